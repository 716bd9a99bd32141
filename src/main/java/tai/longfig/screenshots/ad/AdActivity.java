/*
 * Base activity: onCreate sets the layout from getLayoutId(), finds the top bar, binds views and
 * then calls init(), so subclasses build their screens in init with views in place. The static
 * loadVideoAd and loadExpressAd are shared with AdFragment, and neither requests an ad unless
 * AdSdkHelper reports the SDK ready. A video ad leads on to a follow-up action whether the SDK is
 * not ready, the load fails or the ad is closed. Express ads fill a container or leave it as it
 * was.
 */
package tai.longfig.screenshots.ad;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.List;

import butterknife.ButterKnife;
import lib.permission.util.PermissionChecker;
import tai.longfig.screenshots.R;
import tai.longfig.screenshots.util.PermissionHelper;

/**
 * Base screen: sets getLayoutId(), binds the views and runs init(). Ads go before actions:
 * showVideoAd() ends in adCloseCallBack() whether or not an ad was shown.
 */
public abstract class AdActivity extends AppCompatActivity {
    /**
     * Both refer to this activity and are set before init runs.
     */
    protected Context mContext;
    protected Activity mActivity;
    protected QMUITopBarLayout mTopBar;
    /**
     * At most one loading dialog is kept; showLoading dismisses any earlier one first.
     */
    private QMUITipDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void init();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        // The content view must exist before the top bar lookup and the binding, and init comes
        // last so it sees bound views.
        setContentView(getLayoutId());
        mTopBar = findViewById(R.id.topBar);
        ButterKnife.bind(this);
        init();
    }

    protected void showLoading(String msg) {
        hideLoading();
        loadingDialog = new QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg).create();
        loadingDialog.show();
    }

    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * The anchor is not used; the message is a short toast.
     */
    protected void showTip(View anchor, String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showVideoAd() {
        // adCloseCallBack runs after the ad closes, on a load error, or at once when the SDK is
        // not ready.
        loadVideoAd(this, this::adCloseCallBack);
    }

    /**
     * Empty hook; subclasses override it with what follows a video ad.
     */
    protected void adCloseCallBack() {
    }

    protected void showBannerAd(FrameLayout bannerView, FrameLayout bannerView2) {
        // Each container gets its own banner request; a null container is skipped in
        // loadExpressAd.
        loadExpressAd(this, AdIds.BANNER, bannerView);
        loadExpressAd(this, AdIds.BANNER, bannerView2);
    }

    /** Opens the picker once storage may be read, asking for it first. */
    protected void requestPicker() {
        if (PermissionChecker.isGranted(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            openPicker();
        } else {
            // openPicker is passed as the callback for the permission request.
            PermissionHelper.requestPermission(this, this::openPicker, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        }
    }

    protected void openPicker() {
    }

    protected void refreshData() {
    }

    /** Shows a full-screen ad, then runs next; next runs at once when no ad comes. */
    static void loadVideoAd(Activity activity, Runnable next) {
        if (!AdSdkHelper.isReady()) {
            next.run();
            return;
        }
        AdSdkHelper.getAdManager().createAdNative(activity).loadFullScreenVideoAd(new AdSlot.Builder().setCodeId(AdIds.VIDEO).build(),
                new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        next.run();
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                        // After a successful load, next waits for the ad's close instead of
                        // running now.
                        ad.setOnClose(next);
                        ad.showFullScreenVideoAd(activity);
                    }
                });
    }

    /** Puts an express ad into container, which stays empty without one. */
    static void loadExpressAd(Activity activity, String codeId, FrameLayout container) {
        if (container == null || !AdSdkHelper.isReady()) {
            return;
        }
        AdSdkHelper.getAdManager().createAdNative(activity).loadNativeExpressAd(new AdSlot.Builder().setCodeId(codeId)
                .setExpressViewAcceptedSize(container.getWidth(), 0).build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load clears anything the container held.
                container.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result leaves the container unchanged.
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                // Only the first ad is used.
                TTNativeExpressAd ad = ads.get(0);
                DislikeDialog dialog = new DislikeDialog(activity, ad.getDislikeInfo());
                // Picking a dislike reason removes the ad.
                dialog.setOnFilterSelectedListener(word -> container.removeAllViews());
                ad.setDislikeDialog(dialog);
                // Clearing first keeps one ad view in the container.
                container.removeAllViews();
                container.addView(ad.getExpressAdView());
                // Rendered after the view is attached.
                ad.render();
            }
        });
    }
}
