/*
 * Shows the image editing tab, where a tap on one of three buttons picks an image and then opens
 * an editor for it, with an ad step in between. onClick maps qib1, qib2 and qib3 to request codes
 * 1, 2 and 3 in pendingAction and calls showAd. onFirstShow posts dispatchPendingAction on the
 * feed container, which opens the single-image picker with that code. The result callback
 * registered in onAttach reads the code back and opens the graffiti, filter or crop editor with
 * the first picked path.
 */
package tai.longfig.screenshots.fragment;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultCallback;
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

import tai.longfig.screenshots.activity.PsCropActivity;
import tai.longfig.screenshots.activity.PsFilterActivity;
import tai.longfig.screenshots.activity.PsGraffitiActivity;
import tai.longfig.screenshots.activity.PsStickerActivity;
import tai.longfig.screenshots.activity.SplicingActivity;
import tai.longfig.screenshots.ad.AdFragment;

public class EditFrament extends AdFragment {

    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.fl_feed)
    FrameLayout flFeed;

    private ActivityResultLauncher<PickerRequest> pickerLauncher;
    /**
     * -1 means no pick is waiting. The value also becomes the picker request code, so it must
     * match a case in the result callback.
     */
    private int pendingAction = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Registration happens in onAttach, before the fragment is created, as AndroidX requires
        // for result launchers.
        pickerLauncher = registerForActivityResult(new PickerMediaContract(), new ActivityResultCallback<PickerResult>() {
            @Override
            public void onActivityResult(PickerResult pickResult) {
                if (!pickResult.isPicked()) {
                    return;
                }
                switch (pickResult.getRequestCode()) {
                    // Example: a tap on qib2 stores 2, the picker is launched with code 2, and the
                    // result lands in the filter editor case.
                    case 1:
                        PsGraffitiActivity.Companion.start(EditFrament.this.mContext, pickResult.getMediaList().get(0).getPath());
                        break;
                    case 2:
                        PsFilterActivity.Companion.start(EditFrament.this.mContext, pickResult.getMediaList().get(0).getPath());
                        break;
                    case 3:
                        PsCropActivity.Companion.start(EditFrament.this.mContext, pickResult.getMediaList().get(0).getPath());
                        break;
                    case 4:
                        // Code 4 passes the whole list of picks, not just the first path.
                        SplicingActivity.Companion.start(mActivity, pickResult.getMediaList());
                        break;
                    case 6:
                        PsStickerActivity.Companion.start(EditFrament.this.mContext, pickResult.getMediaList().get(0).getPath());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void initViews() {
        topBar.setTitle("图片编辑").setTextSize(QMUIDisplayHelper.dp2px(mContext, 20));
    }

    @OnClick
    public void onClick(View view) {
        // A tap on an id outside these three cases leaves pendingAction as it was, but showAd is
        // still called.
        switch (view.getId()) {
            case R.id.qib1:
                pendingAction = 1;
                break;
            case R.id.qib2:
                pendingAction = 2;
                break;
            case R.id.qib3:
                pendingAction = 3;
                break;
            default:
                break;
        }
        showAd();
    }

    @Override
    protected void onFirstShow() {
        // The post runs the dispatch later on the UI thread, after onFirstShow returns.
        flFeed.post(this::dispatchPendingAction);
    }

    private void dispatchPendingAction() {
        if (pendingAction != -1) {
            PickerRequest request = new PickerRequest();
            request.image();
            request.setRequestCode(pendingAction);
            pickerLauncher.launch(request);
        }
        // The code is cleared even when nothing was launched, so a later onFirstShow without a new
        // tap does nothing.
        pendingAction = -1;
    }
}
