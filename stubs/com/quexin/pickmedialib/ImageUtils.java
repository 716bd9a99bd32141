/* Stand-in for the quexin media picker (not served by any registry): opens the same picker screen and echoes the request code. */
package com.quexin.pickmedialib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageUtils {
    /** Writes the picture at path scaled by scale and encoded at quality into out. */
    public static boolean compress(String path, float scale, Bitmap.CompressFormat format, int quality, String out) {
        Bitmap src = BitmapFactory.decodeFile(path);
        if (src == null) return false;
        Bitmap scaled = Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)),
                Math.max(1, Math.round(src.getHeight() * scale)), true);
        try (FileOutputStream os = new FileOutputStream(out)) {
            return scaled.compress(format, quality, os);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
