/*
 * Shows the collage tab, where each of seven buttons selects a layout and then asks for exactly
 * the number of images that layout holds, after an ad step. onClick writes puzzleMode, pieceCount
 * and puzzleIndex and calls showAd. onFirstShow then posts launchPuzzlePicker on the feed
 * container, which requests pieceCount images. The result callback passes those three fields and
 * the picked list to the puzzle screen. The fields must therefore still hold the tapped button's
 * values when the result arrives.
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
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.PuzzleUtils;

import java.util.List;

import my.album.library.R;

import tai.longfig.screenshots.activity.PuzzleActivity;
import tai.longfig.screenshots.ad.AdFragment;

public class PuzzleFrament extends AdFragment {

    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.fl_feed)
    FrameLayout flFeed;

    /**
     * Filled with every puzzle layout from PuzzleUtils when the fragment is constructed.
     */
    private List<PuzzleLayout> layouts;
    private ActivityResultLauncher<PickerRequest> pickerLauncher;
    /**
     * These three fields start at -1 and onClick sets them together. A pieceCount of -1 means no
     * button has been tapped yet.
     */
    private int puzzleMode;
    private int pieceCount;
    private int puzzleIndex;

    public PuzzleFrament() {
        this.layouts = PuzzleUtils.getAllPuzzleLayouts();
        this.puzzleMode = -1;
        this.pieceCount = -1;
        this.puzzleIndex = -1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_puzzle;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        pickerLauncher = registerForActivityResult(new PickerMediaContract(), new ActivityResultCallback<PickerResult>() {
            @Override
            public void onActivityResult(PickerResult pickResult) {
                if (pickResult.isPicked()) {
                    // The fields are read when the result arrives, not when the picker is
                    // launched. Nothing here clears them after launch, so they still describe the
                    // last tap.
                    PuzzleActivity.Companion.start(PuzzleFrament.this.mContext, puzzleMode, pieceCount, puzzleIndex, pickResult.getMediaList());
                }
            }
        });
    }

    @Override
    protected void initViews() {
        topBar.setTitle("照片拼接").setTextSize(QMUIDisplayHelper.dp2px(mContext, 20));
    }

    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            // Each case sets a piece count and a layout index. For example, qib3 sets 3 pieces at
            // index 4, while qib5 uses index 4 with 4 pieces.
            case R.id.qib2:
                puzzleMode = 1;
                pieceCount = 2;
                puzzleIndex = 0;
                break;
            case R.id.qib3:
                puzzleMode = 1;
                pieceCount = 3;
                puzzleIndex = 4;
                break;
            case R.id.qib4:
                puzzleMode = 1;
                pieceCount = 3;
                puzzleIndex = 5;
                break;
            case R.id.qib5:
                puzzleMode = 1;
                pieceCount = 4;
                puzzleIndex = 4;
                break;
            case R.id.qib6:
                puzzleMode = 1;
                pieceCount = 3;
                puzzleIndex = 2;
                break;
            case R.id.qib7:
                puzzleMode = 1;
                pieceCount = 4;
                puzzleIndex = 2;
                break;
            case R.id.qib8:
                puzzleMode = 1;
                pieceCount = 5;
                puzzleIndex = 9;
                break;
            default:
                break;
        }
        showAd();
    }

    @Override
    protected void onFirstShow() {
        flFeed.post(this::launchPuzzlePicker);
    }

    private void launchPuzzlePicker() {
        if (pieceCount != -1) {
            PickerRequest request = new PickerRequest();
            request.image();
            // Min and max are both pieceCount, so a tap on qib8 asks for exactly 5 images.
            request.setMinCount(pieceCount);
            request.setMaxCount(pieceCount);
            pickerLauncher.launch(request);
        }
    }
}
