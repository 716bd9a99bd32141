/*
 * Lets the user crop a picture kept in the shared static ThisUtils.pictureBitmap, then either
 * forwards the crop to PsSaveActivity or hands it back to the caller. init builds the top bar,
 * calls loadPicture, wires the aspect-ratio radio buttons and shows banner ads; when a path extra
 * is given, Glide loads it into the shared bitmap before the crop view is sized. The save button
 * only calls showVideoAd; the crop itself is taken in the adCloseCallBack override.
 * hasPictureExtra, set once by loadPicture, decides both how the picture arrives and which exit
 * path runs.
 */
package tai.longfig.screenshots.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

import tai.longfig.screenshots.R;
import tai.longfig.screenshots.ad.AdActivity;
import tai.longfig.screenshots.util.ThisUtils;
import tai.longfig.screenshots.view.crop.CropImageView;

public final class PsCropActivity extends AdActivity {
    /**
     * Single instance through which other screens call start with a picture path.
     */
    public static final Companion Companion = new Companion();
    /**
     * Registered only when a path extra exists and stays null otherwise, which is why
     * adCloseCallBack checks it before launching.
     */
    private ActivityResultLauncher<Intent> saveLauncher;
    /**
     * True only for a non-null, non-empty "Picture" extra, so an empty string counts as absent.
     */
    private boolean hasPictureExtra;
    /**
     * Created lazily by findCachedViewById and maps view ids to looked-up views.
     */
    private HashMap<Integer, View> viewCache;

    // Shows the picture bitmap in the crop view, fitted inside the picture frame
    private final void setupCropImage() {
        ((FrameLayout) findCachedViewById(R.id.fl_picture)).post(new Runnable() {
            @Override
            public final void run() {
                CropImageView cropImage = (CropImageView) findCachedViewById(R.id.crop_image);
                ViewGroup.LayoutParams layoutParams = cropImage.getLayoutParams();
                // Width-to-height ratio of the bitmap, e.g. 1080x2160 gives 0.5.
                float ratio = (float) ThisUtils.pictureBitmap.getWidth() / ThisUtils.pictureBitmap.getHeight();
                FrameLayout flPicture = (FrameLayout) findCachedViewById(R.id.fl_picture);
                // A picture relatively wider than the frame is bound by the frame's width.
                // Example: ratio 0.5 against a 1000x1500 frame (0.667) fails this test, so the
                // else branch sets width 0.5*1500 = 750 and height 1500.
                if (ratio > (float) flPicture.getWidth() / flPicture.getHeight()) {
                    layoutParams.width = flPicture.getWidth();
                    // The int cast truncates, so the view can be up to one pixel short of the
                    // exact ratio.
                    layoutParams.height = (int) (flPicture.getWidth() / ratio);
                } else {
                    layoutParams.width = (int) (ratio * flPicture.getHeight());
                    layoutParams.height = flPicture.getHeight();
                }
                cropImage.setLayoutParams(layoutParams);
                cropImage.setImageBitmap(ThisUtils.pictureBitmap);
            }
        });
    }

    // Loads the picture passed by path, if any; the crop is then saved in PsSaveActivity
    private final void loadPicture() {
        String picture = getIntent().getStringExtra("Picture");
        hasPictureExtra = !(picture == null || picture.length() == 0);
        if (hasPictureExtra) {
            // The callback finishes this screen only when the save screen returns RESULT_OK; any
            // other result leaves the user back in cropping.
            saveLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                @Override
                public final void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        PsCropActivity.this.finish();
                    }
                }
            });
            // Both Glide callbacks below hide this indicator, on success or on failure.
            showLoading("");
            Glide.with(this).asBitmap().load(picture).into(new CustomTarget<Bitmap>() {
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    PsCropActivity.this.hideLoading();
                    // On failure a tip is shown on the top bar and the screen stays open with no
                    // picture in the crop view.
                    PsCropActivity.this.showTip(findCachedViewById(R.id.topBar), "\u56fe\u7247\u9519\u8bef");
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {}

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    PsCropActivity.this.hideLoading();
                    // Replaces the shared bitmap first, because setupCropImage reads it from
                    // ThisUtils rather than taking a parameter.
                    ThisUtils.pictureBitmap = resource;
                    setupCropImage();
                }
            });
        }
    }

    @Override
    protected void init() {
        QMUITopBarLayout topBar = (QMUITopBarLayout) findCachedViewById(R.id.topBar);
        topBar.setTitle("\u56fe\u7247\u7f16\u8f91");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PsCropActivity.this.finish();
            }
        });
        // This button does not crop by itself; it starts the video ad, and cropping happens in
        // adCloseCallBack.
        topBar.addRightTextButton("\u4fdd\u5b58", my.album.library.R.id.top_bar_right_image)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PsCropActivity.this.showVideoAd();
            }
        });
        loadPicture();
        // Without a path, the caller must already have set the shared bitmap; if it is null, the
        // screen closes and returns before the listeners and banner are set up.
        if (!hasPictureExtra) {
            if (ThisUtils.pictureBitmap == null) {
                finish();
                return;
            }
            setupCropImage();
        }
        ((RadioGroup) findCachedViewById(R.id.rg_crop)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup group, int checkedId) {
                CropImageView cropImage = (CropImageView) findCachedViewById(R.id.crop_image);
                // rb_crop1 leaves the frame free; every other button fixes it to a ratio, with
                // 10:10 giving a square.
                switch (checkedId) {
                    case my.album.library.R.id.rb_crop1:
                        cropImage.setFixedAspectRatio(false);
                        break;
                    case my.album.library.R.id.rb_crop2:
                        cropImage.setFixedAspectRatio(true);
                        cropImage.setAspectRatio(10, 10);
                        break;
                    case my.album.library.R.id.rb_crop3:
                        cropImage.setFixedAspectRatio(true);
                        cropImage.setAspectRatio(4, 3);
                        break;
                    case my.album.library.R.id.rb_crop4:
                        cropImage.setFixedAspectRatio(true);
                        cropImage.setAspectRatio(4, 5);
                        break;
                    case my.album.library.R.id.rb_crop5:
                        cropImage.setFixedAspectRatio(true);
                        cropImage.setAspectRatio(3, 2);
                        break;
                    case my.album.library.R.id.rb_crop6:
                        cropImage.setFixedAspectRatio(true);
                        cropImage.setAspectRatio(2, 1);
                        break;
                    default:
                        break;
                }
            }
        });
        // Banner ads are placed into both containers from the layout.
        showBannerAd((FrameLayout) findCachedViewById(R.id.bannerView),
                (FrameLayout) findCachedViewById(R.id.bannerView2));
    }

    // Stores the cropped image: sent on to PsSaveActivity, or handed back to the caller
    @Override
    protected void adCloseCallBack() {
        super.adCloseCallBack();
        ((QMUITopBarLayout) findCachedViewById(R.id.topBar)).post(new Runnable() {
            @Override
            public final void run() {
                CropImageView cropImage = (CropImageView) findCachedViewById(R.id.crop_image);
                if (hasPictureExtra) {
                    // Stored separately from pictureBitmap, so the uncropped picture stays
                    // available while PsSaveActivity reads cropBitmap.
                    ThisUtils.cropBitmap = cropImage.getCroppedImage();
                    if (saveLauncher != null) {
                        saveLauncher.launch(new Intent(PsCropActivity.this, PsSaveActivity.class));
                    }
                } else {
                    // Overwrites the shared picture with the crop; the caller reads it from
                    // ThisUtils after receiving RESULT_OK.
                    ThisUtils.pictureBitmap = cropImage.getCroppedImage();
                    PsCropActivity.this.setResult(RESULT_OK);
                    PsCropActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return my.album.library.R.layout.activity_ps_crop;
    }

    /**
     * The first lookup of an id goes to findViewById and later ones return the cached view; a null
     * result is stored but looked up again next time, because get then returns null.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public static final class Companion {

        /**
         * A null context is ignored with no error; the path is sent as the "Picture" extra, and a
         * null or empty path makes the screen use the shared bitmap instead.
         */
        public final void start(Context ctx, String picture) {
            if (ctx != null) {
                AnkoInternals.internalStartActivity(ctx, PsCropActivity.class, new Pair[]{TuplesKt.to("Picture", picture)});
            }
        }

        /**
         * Private, so the static Companion field is the only instance.
         */
        private Companion() {
        }
    }
}
