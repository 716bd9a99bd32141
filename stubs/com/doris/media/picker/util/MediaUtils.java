/* Stand-in for the media picker library (not served by any registry): picks images or videos really stored on the device. */
package com.doris.media.picker.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

public final class MediaUtils {
    /** Registers a new file with the media store. */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /** Removes a file and has the media scanner drop its row. */
    public static void notifyDeleted(Context context, String path) {
        new File(path).delete();
        scanFile(context, path);
    }
}
