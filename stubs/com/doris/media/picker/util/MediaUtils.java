/* Stand-in for the media picker library (not served by any registry): picks images or videos really stored on the device. */
package com.doris.media.picker.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

public final class MediaUtils {
    /** Registers a new file with the media store. */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /** Drops a deleted file's rows from the media store. */
    public static void notifyDeleted(Context context, String path) {
        context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                MediaStore.MediaColumns.DATA + " = ?", new String[]{path});
    }
}
