package tai.longfig.screenshots.ad;

import android.widget.FrameLayout;

import tai.longfig.screenshots.base.BaseFragment;

/**
 * Base tab: showAd() shows an ad before an action and then runs onFirstShow(), also when no ad
 * comes; banner and feed spaces stay empty without an ad.
 */
public abstract class AdFragment extends BaseFragment {

    protected void showAd() {
        AdActivity.loadVideoAd(mActivity, this::onFirstShow);
    }

    protected void onFirstShow() {
    }

    protected void showFeedAd(FrameLayout container) {
        AdActivity.loadExpressAd(mActivity, AdIds.FEED, container);
    }

    protected void showBanner(FrameLayout container) {
        AdActivity.loadExpressAd(mActivity, AdIds.BANNER, container);
    }
}
