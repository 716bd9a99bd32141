/*
 * Shows the settings tab: links to feedback and two document screens, a switch for personalized
 * recommendations, a registration number line and a feed ad. initViews sets each view from the
 * current state, and viewClick opens the linked screens or flips the switch. The switch keeps its
 * icon and the AdSdkHelper flag in step. Each tap reads isAdEnabled, writes the opposite value and
 * shows a matching toast.
 */
package tai.longfig.screenshots.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import my.album.library.R;

import tai.longfig.screenshots.activity.FeedbackActivity;
import tai.longfig.screenshots.activity.PrivacyActivity;
import tai.longfig.screenshots.ad.AdFragment;
import tai.longfig.screenshots.ad.AdSdkHelper;

public class SettingFragment extends AdFragment {

    @BindView(R.id.qib_user_notice)
    ImageView qib_user_notice;
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.fl_feed)
    FrameLayout flFeed;
    @BindView(R.id.tv_provider)
    TextView tvProvider;
    /**
     * Shown in tvProvider by initViews. An empty value hides that line instead.
     */
    private String icpNumber = "粤ICP备00000000号-1";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_ui;
    }

    @Override
    protected void initViews() {
        topBar.setTitle("我的").setTextColor(Color.WHITE);
        // The icon is set from the stored flag at view setup, so it matches the state before the
        // first tap.
        qib_user_notice.setImageResource(AdSdkHelper.isAdEnabled() ? R.mipmap.icon_set_notice_open : R.mipmap.icon_set_notice_close);
        // The switch is shown only for two channel values read from string resources. Other
        // channels hide it, so it cannot be toggled from here.
        if ("xiaomi".equals(getString(R.string.channel)) || "baidu".equals(getString(R.string.channel))) {
            qib_user_notice.setVisibility(View.VISIBLE);
        }
        else {
            qib_user_notice.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(icpNumber)) {
            tvProvider.setVisibility(View.GONE);
        }
        else {
            tvProvider.setVisibility(View.VISIBLE);
            tvProvider.setText(icpNumber);
        }
        // The feed ad is placed into flFeed after the other views are set up.
        showFeedAd(flFeed);
    }

    @OnClick
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.qib_advice:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            case R.id.qib_private:
                // The same start call serves two buttons. Its second argument is 0 for this button
                // and 1 for qib_user.
                PrivacyActivity.start(getContext(), 0);
                break;
            case R.id.qib_user:
                PrivacyActivity.start(getContext(), 1);
                break;
            case R.id.qib_user_notice:
                // The icon and the flag are both changed in each branch, so they agree when the
                // branch ends. The toast then reports the new state.
                if (AdSdkHelper.isAdEnabled()) {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
                    AdSdkHelper.setAdEnabled(false);
                    Toast.makeText(getActivity(), "个性化推荐已关闭", Toast.LENGTH_SHORT).show();
                }
                else {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
                    AdSdkHelper.setAdEnabled(true);
                    Toast.makeText(getActivity(), "个性化推荐已开启", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
