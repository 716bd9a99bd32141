/*
 * Shows the compression tab and turns a tap on one of three buttons into a compression task, with
 * an ad step in between. onClick stores the tapped view id in pendingAction and calls showAd. When
 * onFirstShow fires, dispatchPendingAction is posted through the top bar. It opens the media
 * picker for an image (request code 0) or a video (request code 1), or it opens the file list
 * screen directly. The picker result reaches handlePickResult, which uses that same request code
 * to send the first picked item to the image or video compressor.
 */
package tai.longfig.screenshots.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.PickerMediaContract;
import com.quexin.pickmedialib.PickerRequest;
import com.quexin.pickmedialib.PickerResult;

import my.album.library.R;

import tai.longfig.screenshots.activity.AllFileActivity;
import tai.longfig.screenshots.activity.CompressImageActivity;
import tai.longfig.screenshots.activity.CompressVidActivity;
import tai.longfig.screenshots.ad.AdFragment;

public class CompressFragment extends AdFragment {

    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;

    private ActivityResultLauncher<PickerRequest> pickerLauncher;
    /**
     * Id of the last tapped button, or -1 when nothing is waiting. It is reset to -1 after each
     * dispatch, so one tap starts at most one screen.
     */
    private int pendingAction = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_compress;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The launcher is registered here because AndroidX requires result launchers to be
        // registered before the fragment is created. dispatchPendingAction later launches through
        // this instance.
        pickerLauncher = registerForActivityResult(
                new PickerMediaContract(),
                result -> handlePickResult(result)
        );
    }

    @Override
    protected void initViews() {
        topBar.setTitle("压缩").setTextSize(QMUIDisplayHelper.dp2px(mContext, 20));
    }

    @OnClick
    public void onClick(View view) {
        pendingAction = view.getId();
        showAd();
    }

    @Override
    protected void onFirstShow() {
        super.onFirstShow();
        // Posting runs the dispatch on a later pass of the UI thread's message queue, not inside
        // the onFirstShow callback.
        topBar.post(this::dispatchPendingAction);
    }

    private void dispatchPendingAction() {
        if (pendingAction == -1) {
            return;
        }
        switch (pendingAction) {
            case R.id.qib1:
                PickerRequest imageRequest = new PickerRequest();
                imageRequest.image();
                imageRequest.setRequestCode(0);
                pickerLauncher.launch(imageRequest);
                break;
            case R.id.qib2:
                PickerRequest videoRequest = new PickerRequest();
                videoRequest.video();
                videoRequest.setRequestCode(1);
                pickerLauncher.launch(videoRequest);
                break;
            case R.id.qib3:
                startActivity(new Intent(mContext, AllFileActivity.class));
                break;
            default:
                break;
        }
        pendingAction = -1;
    }

    private void handlePickResult(PickerResult pickResult) {
        // A cancelled pick leaves nothing to compress, so no screen opens.
        if (!pickResult.isPicked()) {
            return;
        }
        switch (pickResult.getRequestCode()) {
            case 0:
                // Request code 0 was set for image picks, so the path of the first item goes to
                // the image compressor. Code 1 passes the whole first media item to the video
                // compressor instead.
                CompressImageActivity.LAUNCHER.start(mContext, pickResult.getMediaList().get(0).getPath());
                break;
            case 1:
                CompressVidActivity.Companion.start(mContext, pickResult.getMediaList().get(0));
                break;
            default:
                break;
        }
    }
}
