/* Stand-in for the media picker library (not served by any registry): picks images or videos really stored on the device. */
package com.doris.media.picker.model;

import java.io.Serializable;

public class MediaPickerPreviewParameter implements Serializable {
    public String path;
    public String title;

    public MediaPickerPreviewParameter path(String path) { this.path = path; return this; }

    public MediaPickerPreviewParameter title(String title) { this.title = title; return this; }
}
