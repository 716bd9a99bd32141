/* Stand-in for the quexin media picker (not served by any registry): opens the same picker screen and echoes the request code. */
package com.quexin.pickmedialib;

import android.content.Context;

public final class MediaUtils {
    /** Registers a new file with the gallery. */
    public static void refreshGallery(Context context, String path) {
        com.doris.media.picker.util.MediaUtils.scanFile(context, path);
    }
}
