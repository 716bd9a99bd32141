/*
 * Checks that MainActivity starts with six tab buttons and that clicking each one moves the
 * ViewPager to the same index. It also checks that the page's fragment there has the expected
 * class and a view. The main looper is idled after each click so the page switch and fragment
 * creation finish before the checks.
 */
package tai.longfig.screenshots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tai.longfig.screenshots.fragment.CompressFragment;
import tai.longfig.screenshots.fragment.EditFrament;
import tai.longfig.screenshots.fragment.HomeFragment;
import tai.longfig.screenshots.fragment.HomeFrament;
import tai.longfig.screenshots.fragment.PuzzleFrament;
import tai.longfig.screenshots.fragment.SettingFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchesWithSixTabsAndOpensEach() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        LinearLayout tabs = activity.findViewById(R.id.tab_bar);
        assertEquals(6, tabs.getChildCount());
        // Expected fragment class for each tab index. HomeFrament and HomeFragment are distinct
        // classes at indices 0 and 4.
        Class<?>[] pages = {HomeFrament.class, EditFrament.class, PuzzleFrament.class, CompressFragment.class,
                HomeFragment.class, SettingFragment.class};
        for (int i = 0; i < 6; i++) {
            tabs.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
            // Indexing the fragment list by tab position relies on the fragments having been added
            // in page order while the tabs were opened.
            Fragment page = activity.getSupportFragmentManager().getFragments().get(i);
            assertEquals(pages[i], page.getClass());
            assertNotNull(page.getView());
        }
        // Visiting every tab must leave the delete button hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_main_delete).getVisibility());
    }
}
