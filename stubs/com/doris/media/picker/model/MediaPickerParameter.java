/* Stand-in for the media picker library (not served by any registry): picks images or videos really stored on the device. */
package com.doris.media.picker.model;

import java.io.Serializable;

public class MediaPickerParameter implements Serializable {
    public boolean video;
    public int min = 1;
    public int max = 1;
    public int requestCode;

    public MediaPickerParameter max(int max) { this.max = max; return this; }

    public MediaPickerParameter video() { video = true; return this; }
}
