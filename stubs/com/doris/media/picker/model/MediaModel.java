/* Stand-in for the media picker library (not served by any registry): picks images or videos really stored on the device. */
package com.doris.media.picker.model;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;

public class MediaModel implements Serializable {
    private final String path;
    private final String name;
    private final long size;

    public MediaModel(File file) {
        path = file.getAbsolutePath();
        name = file.getName();
        size = file.length();
    }

    public String getPath() { return path; }

    public String getName() { return name; }

    public long getSize() { return size; }

    public String getSizeTransform() {
        if (size < 1024) return size + "B";
        if (size < 1024 * 1024) return String.format(Locale.CHINA, "%.1fKB", size / 1024f);
        return String.format(Locale.CHINA, "%.1fMB", size / 1024f / 1024f);
    }
}
