/*
 * Drives the settings tab, which is tab 5 of the main screen, and the screens it opens.
 * fromSettings clicks a button there and returns the intent it started, and each test builds that
 * intent into the activity under check. The other tests read toasts, the ad SDK's data string and
 * the personalised-ads flag. They also check that the feed ad container stays empty and show a
 * dislike dialog built from nested filter words.
 */
package tai.longfig.screenshots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tai.longfig.screenshots.activity.FeedbackActivity;
import tai.longfig.screenshots.activity.PrivacyActivity;
import tai.longfig.screenshots.ad.AdSdkHelper;
import tai.longfig.screenshots.ad.DislikeDialog;

/** The settings tab, feedback, privacy texts, personalised ads and the ad stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Re-opens tab 5 on every call, so one main activity can serve several calls, as the privacy
     * test needs. The drain lets the click's start request land before it is read.
     */
    private static Intent fromSettings(MainActivity main, int id) {
        Ui.tab(main, 5).requireView().findViewById(id).performClick();
        Ui.idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Submitting empty content only toasts. With content and a contact, the screen starts a
     * chooser and finishes.
     */
    @Test
    public void feedbackNeedsTextThenGoesToAMailApp() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, fromSettings(Ui.main(), R.id.qib_advice)).setup().get();
        Ui.click(activity.findViewById(R.id.topBar), "提交");
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_content)).setText("很好用");
        ((EditText) activity.findViewById(R.id.et_contact)).setText("qq 123");
        Ui.click(activity.findViewById(R.id.topBar), "提交");
        // The started intent wraps the mail intent, so the mail is read from EXTRA_INTENT.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + activity.getString(R.string.feedback_email), mail.getData().toString());
        // The contact is appended after the content on its own line.
        assertEquals("很好用\n联系方式：qq 123", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privacyPolicyAndUserAgreement() {
        MainActivity main = Ui.main();
        // Each row pairs a settings button with the page's expected title and the string resource
        // its text must equal.
        Object[][] rows = {{R.id.qib_private, "隐私政策", R.string.privacy_policy}, {R.id.qib_user, "用户协议", R.string.user_agreement}};
        for (Object[] row : rows) {
            PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, fromSettings(main, (Integer) row[0])).setup().get();
            assertEquals(row[1], ((QMUITopBarLayout) page.findViewById(R.id.topBar)).getTitleView().getText().toString());
            assertEquals(page.getString((Integer) row[2]), ((TextView) page.findViewById(R.id.tv_text)).getText().toString());
        }
    }

    /**
     * The toggle starts on, so the SDK data holds value 1. One tap clears isAdEnabled and writes
     * 0, and a second tap restores both.
     */
    @Test
    public void personalisedAdsToggleFlipsTheFlagAndTellsTheSdk() {
        Fragment settings = Ui.tab(Ui.main(), 5);
        View toggle = settings.requireView().findViewById(R.id.qib_user_notice);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        assertEquals("粤ICP备00000000号-1", ((TextView) settings.requireView().findViewById(R.id.tv_provider)).getText().toString());
        assertTrue(TTAdSdk.getData().contains("\"value\":\"1\""));
        toggle.performClick();
        assertEquals("个性化推荐已关闭", ShadowToast.getTextOfLatestToast());
        assertEquals(false, AdSdkHelper.isAdEnabled());
        assertTrue(TTAdSdk.getData().contains("\"value\":\"0\""));
        // Lets work posted by the first tap finish before the second tap.
        Ui.idle();
        toggle.performClick();
        assertEquals("个性化推荐已开启", ShadowToast.getTextOfLatestToast());
        assertTrue(AdSdkHelper.isAdEnabled() && TTAdSdk.getData().contains("\"value\":\"1\""));
    }

    /**
     * The ad helper is ready after startup, yet no ad arrives, so the settings feed container has
     * no children.
     */
    @Test
    public void adsStartAndTheirSpacesStayEmptyWithoutAnAd() {
        MainActivity main = Ui.main();
        assertTrue(AdSdkHelper.isReady());
        Fragment settings = Ui.tab(main, 5);
        assertEquals(0, ((android.view.ViewGroup) settings.requireView().findViewById(R.id.fl_feed)).getChildCount());
    }

    /**
     * B has the options B1 and B2, and B2 has B2a. The dialog lists only leaves: A, B1, B2a. Any
     * word with options is replaced by its options at every depth.
     */
    @Test
    public void dislikeDialogListsTheFlattenedWordsAndHandsOnTheTappedOne() {
        FilterWord b = new FilterWord("B");
        b.addOption(new FilterWord("B1"));
        FilterWord b2 = new FilterWord("B2");
        b2.addOption(new FilterWord("B2a"));
        b.addOption(b2);
        DislikeDialog dialog = new DislikeDialog(Ui.main(), new DislikeInfo(Arrays.asList(new FilterWord("A"), b), null));
        List<String> tapped = new ArrayList<>();
        dialog.setOnFilterSelectedListener(word -> tapped.add(word.getName()));
        dialog.show();
        ListView list = dialog.findViewById(R.id.lv_dislike_custom);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) shown.add(((FilterWord) list.getAdapter().getItem(i)).getName());
        assertEquals(Arrays.asList("A", "B1", "B2a"), shown);
        // Position 1 is the second shown word, B1. It reaches the listener and the dialog closes.
        list.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList("B1"), tapped);
        assertTrue(!dialog.isShowing());
    }
}
