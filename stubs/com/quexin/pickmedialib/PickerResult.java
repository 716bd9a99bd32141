/* Stand-in for the quexin media picker (not served by any registry): opens the same picker screen and echoes the request code. */
package com.quexin.pickmedialib;

import com.doris.media.picker.model.MediaModel;

import java.util.List;

public class PickerResult {
    private final int requestCode;
    private final List<MediaModel> mediaList;

    PickerResult(int requestCode, List<MediaModel> mediaList) {
        this.requestCode = requestCode;
        this.mediaList = mediaList;
    }

    public boolean isPicked() { return !mediaList.isEmpty(); }

    public int getRequestCode() { return requestCode; }

    public List<MediaModel> getMediaList() { return mediaList; }
}
