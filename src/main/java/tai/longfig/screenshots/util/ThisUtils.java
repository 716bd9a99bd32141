package tai.longfig.screenshots.util;

import android.graphics.Bitmap;

/**
 * The picture being edited, shared by the editing screens, and the last crop.
 */
public class ThisUtils {
    public static Bitmap pictureBitmap;
    public static Bitmap cropBitmap;

    /** Loads a picture file, at most about 2048 pixels a side. */
    public static Bitmap decode(String path) {
        android.graphics.BitmapFactory.Options o = new android.graphics.BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, o);
        o.inSampleSize = 1;
        while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > 2048) o.inSampleSize *= 2;
        o.inJustDecodeBounds = false;
        return android.graphics.BitmapFactory.decodeFile(path, o);
    }

    /** What a view shows, drawn into a bitmap of its size. */
    public static Bitmap viewBitmap(android.view.View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(b));
        return b;
    }
}
