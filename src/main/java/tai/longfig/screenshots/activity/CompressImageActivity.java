/*
 * Shows a picture whose path comes in the "picPath" extra and lets the user pick a pixel scale and
 * a JPEG quality with two seek bars. The right title button writes a compressed copy on a worker
 * thread, then the UI thread hides the progress indicator, shows a toast and closes the screen.
 * The seek-bar listeners and the compress task share the scale, quality and format fields, which
 * the task reads when it runs.
 */
package tai.longfig.screenshots.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.ImageUtils;
import com.quexin.pickmedialib.MediaUtils;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.internals.AnkoInternals;

import tai.longfig.screenshots.App;
import tai.longfig.screenshots.R;
import tai.longfig.screenshots.ad.AdActivity;
import tai.longfig.screenshots.util.FileUtils;

public final class CompressImageActivity extends AdActivity {
    /**
     * Single entry point for opening this screen with a picture path.
     */
    public static final Launcher LAUNCHER = new Launcher();

    public static final class Launcher {
        private Launcher() {
        }

        /**
         * Passes the path as the "picPath" extra; init reads it and fails at once if it is
         * missing.
         */
        public final void start(Context context, String picPath) {
            AnkoInternals.internalStartActivity(context, CompressImageActivity.class, new Pair[]{TuplesKt.to("picPath", picPath)});
        }
    }

    /**
     * Views cached by id, so getView calls findViewById only once per found view.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return my.album.library.R.layout.activity_compress_image;
    }

    public View getView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View)this.viewCache.get(i);
        // A null lookup is stored but still reads back as null, so that id is searched again on
        // the next call.
        if (view == null) {
            view = this.findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }

    /**
     * Pixel scale as a fraction: seek-bar progress p maps to (p+10)/100, e.g. p = 40 gives 0.5.
     */
    private float scale = 0.5F;
    /**
     * JPEG quality: progress p maps to p+10, e.g. p = 40 gives 50.
     */
    private int quality = 50;
    /**
     * Not changed anywhere in this class, which matches the ".jpg" output name.
     */
    private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    private String picPath = "";
    @Override
    protected void init() {
        ((QMUITopBarLayout) getView(R.id.topBar)).setTitle("图片压缩");
        ((QMUITopBarLayout) getView(R.id.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CompressImageActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) getView(R.id.topBar)).addRightTextButton("压缩", my.album.library.R.id.qmui_dialog_edit_right_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CompressImageActivity.this.compress();
            }
        });
        String stringExtra = getIntent().getStringExtra("picPath");
        Intrinsics.checkNotNull(stringExtra);
        this.picPath = stringExtra;
        Glide.with(this).load(this.picPath).into((ImageView)getView(R.id.img));
        showBannerAd((FrameLayout)getView(R.id.bannerView), (FrameLayout)getView(R.id.bannerView2));
        ((SeekBar)getView(R.id.sb_pixel)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // The label shows the same offset value as a percentage, e.g. "50%".
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                CompressImageActivity.this.scale = ((float)(progress + 10)) / 100.0F;
                TextView textView = (TextView)CompressImageActivity.this.getView(R.id.tv_pixel);
                textView.setText((progress + 10) + "%");
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        ((SeekBar)getView(R.id.sb_quality)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                CompressImageActivity.this.quality = progress + 10;
                TextView textView = (TextView)CompressImageActivity.this.getView(R.id.tv_quality);
                textView.setText(CompressImageActivity.this.quality + "%");
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * The progress indicator appears before the worker starts and is hidden only in the UI-thread
     * callback.
     */
    private final void compress() {
        showLoading("压缩中...");
        new Thread(new Runnable() {
            @Override
            public final void run() {
                App app = App.getContext();
                // Each run writes a new file in the app's image folder, named by FileUtils.
                String outPath = app.getImagePath() + "/" + FileUtils.createFileName() + ".jpg";
                ImageUtils.compress(CompressImageActivity.this.picPath, CompressImageActivity.this.scale, CompressImageActivity.this.format, CompressImageActivity.this.quality, outPath);
                // The gallery is told about the new file so it shows up outside the app.
                MediaUtils.refreshGallery(CompressImageActivity.this, outPath);
                // Hiding the indicator, the toast and finish all touch the UI, so they are posted
                // to the main thread.
                CompressImageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        CompressImageActivity.this.hideLoading();
                        // The screen closes once the file is written.
                        Toast.makeText(CompressImageActivity.this, "压缩完成~", Toast.LENGTH_SHORT).show();
                        CompressImageActivity.this.finish();
                    }
                });
            }
        }).start();
    }
}
