/* Stand-in for the media picker library (not served by any registry): picks images or videos really stored on the device. */
package com.doris.media.picker.result;

import com.doris.media.picker.model.MediaModel;

import java.util.ArrayList;
import java.util.List;

public class MediaPickerResult {
    private final int requestCode;
    private final List<MediaModel> data;

    public MediaPickerResult(int requestCode, List<MediaModel> data) {
        this.requestCode = requestCode;
        this.data = data == null ? new ArrayList<>() : data;
    }

    public boolean isPicker() { return !data.isEmpty(); }

    public int getRequestCode() { return requestCode; }

    public List<MediaModel> getData() { return data; }
}
