/* Stand-in for the quexin media picker (not served by any registry): opens the same picker screen and echoes the request code. */
package com.quexin.pickmedialib;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;

import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;

public class PickerMediaContract extends ActivityResultContract<PickerRequest, PickerResult> {
    private final MediaPickerContract picker = new MediaPickerContract();

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, PickerRequest input) {
        return picker.createIntent(context, input.parameter);
    }

    @Override
    public PickerResult parseResult(int resultCode, Intent intent) {
        MediaPickerResult r = picker.parseResult(resultCode, intent);
        return new PickerResult(r.getRequestCode(), r.getData());
    }
}
