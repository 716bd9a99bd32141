/* Stand-in for the quexin media picker (not served by any registry): opens the same picker screen and echoes the request code. */
package com.quexin.pickmedialib;

import com.doris.media.picker.model.MediaPickerParameter;

public class PickerRequest {
    final MediaPickerParameter parameter = new MediaPickerParameter();

    public void image() { parameter.video = false; }

    public void video() { parameter.video = true; }

    public void setMinCount(int min) { parameter.min = min; }

    public void setMaxCount(int max) { parameter.max = max; }

    public void setRequestCode(int requestCode) { parameter.requestCode = requestCode; }
}
