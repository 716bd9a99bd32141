/*
 * Drives the home tab, where nine buttons lead either straight to a tool screen or to an image
 * picker and then an editor, each after an ad step. onClick turns the tapped id into a code in
 * pendingRequestCode and calls showAd. onFirstShow then posts dispatchPendingRequest on the feed
 * container. Codes 1, 7, 8 and 10 start a screen directly, while 2, 3, 4, 5 and 6 launch the
 * picker with the code as the request code. The callback registered in onAttach uses that code to
 * choose which editor gets the picked images.
 */
package tai.longfig.screenshots.fragment;

import android.content.Context;
import android.content.Intent;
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

import tai.longfig.screenshots.activity.CalculatorActivity;
import tai.longfig.screenshots.activity.FlashlightActivity;
import tai.longfig.screenshots.activity.PsActivity;
import tai.longfig.screenshots.activity.PsCropActivity;
import tai.longfig.screenshots.activity.PsFilterActivity;
import tai.longfig.screenshots.activity.PsStickerActivity;
import tai.longfig.screenshots.activity.PuzzleModelActivity;
import tai.longfig.screenshots.activity.SplicingActivity;
import tai.longfig.screenshots.activity.WebActivity;
import tai.longfig.screenshots.ad.AdFragment;

public class HomeFrament extends AdFragment {

    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.fl_feed)
    FrameLayout flFeed;

    private ActivityResultLauncher<PickerRequest> pickerLauncher;
    /**
     * -1 means nothing is pending. Values 2 to 6 double as picker request codes and must match the
     * cases in the result callback.
     */
    private int pendingRequestCode = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_ui;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The launcher is registered in onAttach because AndroidX requires result launchers to
        // exist before the fragment is created.
        pickerLauncher = registerForActivityResult(new PickerMediaContract(), new ActivityResultCallback<PickerResult>() {
            @Override
            public void onActivityResult(PickerResult pickResult) {
                // Without a pick no editor opens. The pending code was already cleared when the
                // picker was launched.
                if (!pickResult.isPicked()) {
                    return;
                }
                switch (pickResult.getRequestCode()) {
                    case 6:
                        PsStickerActivity.Companion.start(HomeFrament.this.mContext, pickResult.getMediaList().get(0).getPath());
                        break;
                    case 5:
                        PsFilterActivity.Companion.start(HomeFrament.this.mContext, pickResult.getMediaList().get(0).getPath());
                        break;
                    case 3:
                        PsCropActivity.Companion.start(HomeFrament.this.mContext, pickResult.getMediaList().get(0).getPath());
                        break;
                    case 4:
                        // Code 4 comes from the multi-image request, so the whole list goes to the
                        // splicing screen. Every other case here uses only the first path.
                        SplicingActivity.Companion.start(mActivity, pickResult.getMediaList());
                        break;
                    case 2:
                        PsActivity.Companion.start(mActivity, pickResult.getMediaList().get(0).getPath());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void initViews() {
        topBar.setTitle("首页").setTextSize(QMUIDisplayHelper.dp2px(mContext, 20));
    }

    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.qib1:
                pendingRequestCode = 1;
                break;
            case R.id.qib2:
                pendingRequestCode = 2;
                break;
            case R.id.qib3:
                pendingRequestCode = 3;
                break;
            case R.id.qib4:
                pendingRequestCode = 4;
                break;
            case R.id.qib5:
                pendingRequestCode = 5;
                break;
            case R.id.qib6:
                pendingRequestCode = 6;
                break;
            case R.id.qib7:
                pendingRequestCode = 7;
                break;
            case R.id.qib8:
                pendingRequestCode = 8;
                break;
            case R.id.qib_start:
                // The start button uses code 10, outside the 1 to 8 range of the numbered buttons.
                pendingRequestCode = 10;
                break;
            default:
                break;
        }
        showAd();
    }

    @Override
    protected void onFirstShow() {
        flFeed.post(this::dispatchPendingRequest);
    }

    private void dispatchPendingRequest() {
        if (pendingRequestCode != -1) {
            switch (pendingRequestCode) {
                // Example: a tap on qib1 stores 1, and this case opens the puzzle model screen
                // without the picker.
                case 1: {
                    Intent intent = new Intent(mActivity, PuzzleModelActivity.class);
                    startActivity(intent);
                    break;
                }
                case 2:
                case 3:
                case 6:
                // These four codes share one single-image request, and only the request code
                // differs. For example, qib5 stores 5, and the result with code 5 opens the filter
                // editor.
                case 5: {
                    PickerRequest request = new PickerRequest();
                    request.image();
                    request.setRequestCode(pendingRequestCode);
                    pickerLauncher.launch(request);
                    break;
                }
                case 4: {
                    PickerRequest request = new PickerRequest();
                    request.image();
                    // The splicing pick asks the picker for at least 2 and at most 50 images.
                    request.setMinCount(2);
                    request.setMaxCount(50);
                    request.setRequestCode(pendingRequestCode);
                    pickerLauncher.launch(request);
                    break;
                }
                case 7: {
                    Intent intent = new Intent(mActivity, FlashlightActivity.class);
                    startActivity(intent);
                    break;
                }
                case 8: {
                    Intent intent = new Intent(mActivity, CalculatorActivity.class);
                    startActivity(intent);
                    break;
                }
                case 10: {
                    Intent intent = new Intent(mActivity, WebActivity.class);
                    startActivity(intent);
                    break;
                }
                default:
                    break;
            }
        }
        // The code is reset after every dispatch, so a later onFirstShow without a new tap starts
        // nothing.
        pendingRequestCode = -1;
    }
}
