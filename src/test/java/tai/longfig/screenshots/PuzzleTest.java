/*
 * Checks the puzzle screens end to end under Robolectric with native graphics. One-colour pictures
 * are written to external storage, a main-screen button opens the media picker, and the picked
 * files are handed back. The activity the app then starts is built and driven until it saves one
 * image, and that image's pixels are checked. pictures must run before the picker opens, because
 * the file times set the pick order. saved expects exactly one file in the app's image folder, so
 * each test saves once. The last test checks the layout table itself, without any screen.
 */
package tai.longfig.screenshots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import androidx.fragment.app.Fragment;

import com.doris.media.picker.activity.MediaPickerActivity;
import com.doris.media.picker.model.MediaPickerParameter;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.PuzzleUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;

import tai.longfig.screenshots.activity.PuzzleActivity;
import tai.longfig.screenshots.activity.PuzzleModelActivity;
import tai.longfig.screenshots.activity.SplicingActivity;

/** Puzzles from the puzzle tab and the template list, and the long image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleTest {
    /**
     * Entry i is the colour of picture i.png, so red is 0.png.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    /** Three one-colour pictures, the picker's newest first in this order. */
    private static void pictures(int w, int h) throws Exception {
        for (int i = 0; i < 3; i++) {
            File f = Ui.image(new File(Environment.getExternalStorageDirectory(), "DCIM/" + i + ".png"), w, h, COLORS[i]);
            // The times are 3,000,000 for red, 2,999,000 for green and 2,998,000 for blue, so red
            // is newest and the order is red, green, blue.
            f.setLastModified(3_000_000L - i * 1000L);
        }
    }

    /**
     * Reads the picker intent the host just started and checks that it asks for at least count
     * items. It answers with the first count pictures as an OK result, then drains the looper so
     * the host can react, and returns the next activity the host starts. getNextStartedActivity
     * consumes intents in order, so call this right after the click that opens the picker.
     */
    private static Intent pickInto(Activity host, int count) {
        Intent pick = shadowOf(host).getNextStartedActivity();
        assertEquals(count, ((MediaPickerParameter) pick.getSerializableExtra(MediaPickerActivity.PARAMETER)).min);
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, EditingTest.pickFirst(pick, count));
        Ui.idle();
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * Expects exactly one file in the image folder, so a second save in the same test fails here.
     */
    private static Bitmap saved() {
        File[] files = new File(App.getContext().getImagePath()).listFiles();
        assertEquals(1, files.length);
        return BitmapFactory.decodeFile(files[0].getPath());
    }

    /**
     * Tab 2's qib3 button asks for three pictures and opens PuzzleActivity with Count 3 and Index
     * 4. Recycler item 1 is tapped, and then the layout is saved.
     */
    @Test
    public void puzzleTabPlacesThePicturesInTheLayoutAndSaves() throws Exception {
        pictures(30, 30);
        MainActivity main = Ui.main();
        Fragment tab = Ui.tab(main, 2);
        tab.requireView().findViewById(R.id.qib3).performClick();
        Ui.idle();
        Intent puzzle = pickInto(main, 3);
        assertEquals(PuzzleActivity.class.getName(), puzzle.getComponent().getClassName());
        assertEquals(3, puzzle.getIntExtra("Count", 0));
        assertEquals(4, puzzle.getIntExtra("Index", -1));
        PuzzleActivity activity = Robolectric.buildActivity(PuzzleActivity.class, puzzle).setup().visible().get();
        Ui.clickItem(activity.findViewById(R.id.recycler_view), 1);
        Ui.click(activity.findViewById(R.id.topBar), "保存");
        Bitmap b = saved();
        int w = b.getWidth(), h = b.getHeight();
        // (w/4, h/2) lies in the left half. (3w/4, h/4) and (3w/4, 3h/4) lie in the top and bottom
        // of the right half. So the layout holds one left piece beside two stacked right pieces,
        // filled red, green, blue in picker order.
        assertEquals(Color.RED, b.getPixel(w / 4, h / 2));
        assertEquals(Color.GREEN, b.getPixel(w * 3 / 4, h / 4));
        assertEquals(Color.BLUE, b.getPixel(w * 3 / 4, h * 3 / 4));
        // (1, 1) must be black, not a picture colour, at the very edge.
        assertEquals(Color.BLACK, b.getPixel(1, 1));
    }

    /**
     * After item 3 of the template list is tapped, the picker must ask for as many pictures as
     * layout 3 of getAllPuzzleLayouts has areas. The puzzle intent's Count and Index, passed to
     * getPuzzleLayout with 1 first, must rebuild the same areas. This proves the list positions
     * and the count-and-index addressing agree.
     */
    @Test
    public void templateListPicksThatLayoutsCount() throws Exception {
        pictures(30, 30);
        MainActivity main = Ui.main();
        Ui.tab(main, 0).requireView().findViewById(R.id.qib1).performClick();
        Ui.idle();
        Intent templates = shadowOf(main).getNextStartedActivity();
        PuzzleModelActivity activity = Robolectric.buildActivity(PuzzleModelActivity.class, templates).setup().get();
        Ui.clickItem(activity.findViewById(R.id.recycler_view), 3);
        PuzzleLayout chosen = PuzzleUtils.getAllPuzzleLayouts().get(3);
        Intent puzzle = pickInto(activity, chosen.getAreaCount());
        PuzzleLayout opened = PuzzleUtils.getPuzzleLayout(1, puzzle.getIntExtra("Count", 0), puzzle.getIntExtra("Index", -1));
        assertEquals(chosen.getAreas(), opened.getAreas());
    }

    @Test
    public void longImageStacksThePicturesAtOneWidth() throws Exception {
        pictures(40, 20);
        // An 80x20 yellow picture with time 1000 is the oldest, so picking four takes it last.
        Ui.image(new File(Environment.getExternalStorageDirectory(), "DCIM/wide.png"), 80, 20, Color.YELLOW).setLastModified(1_000L);
        MainActivity main = Ui.main();
        Ui.tab(main, 0).requireView().findViewById(R.id.qib4).performClick();
        Ui.idle();
        Intent pick = shadowOf(main).getNextStartedActivity();
        MediaPickerParameter p = (MediaPickerParameter) pick.getSerializableExtra(MediaPickerActivity.PARAMETER);
        // The long-image picker must allow between 2 and 50 items.
        assertEquals(Arrays.asList(2, 50), Arrays.asList(p.min, p.max));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, EditingTest.pickFirst(pick, 4));
        Ui.idle();
        Intent splice = shadowOf(main).getNextStartedActivity();
        SplicingActivity activity = Robolectric.buildActivity(SplicingActivity.class, splice).setup().get();
        Ui.click(activity.findViewById(R.id.topBar), "保存");
        Bitmap b = saved();
        // A width of 40 and a height of 70 mean each picture is scaled to width 40 with its aspect
        // kept. The 80x20 yellow picture becomes 40x10, giving 3*20 + 10.
        assertEquals(40, b.getWidth());
        assertEquals(20 * 3 + 10, b.getHeight());
        // y=30 falls in the second row (20 to 39), which is green. y=65 falls in the last 10 rows
        // (60 to 69), which is yellow.
        assertEquals(Color.GREEN, b.getPixel(20, 30));
        assertEquals(Color.YELLOW, b.getPixel(20, 65));
    }

    /**
     * Every count-and-index pair the puzzle tab may ask for must give exactly count areas. Their
     * width-times-height fractions must add up to the whole image within 0.001.
     */
    @Test
    public void everyLayoutThePuzzleTabAsksForExists() {
        int[][] asked = {{2, 0}, {3, 2}, {3, 4}, {3, 5}, {4, 2}, {4, 4}, {5, 9}};
        for (int[] a : asked) {
            PuzzleLayout layout = PuzzleUtils.getPuzzleLayout(1, a[0], a[1]);
            assertEquals(a[0], layout.getAreaCount());
            float area = 0;
            for (android.graphics.RectF r : layout.getAreas()) area += r.width() * r.height();
            assertEquals(1f, area, 0.001f);
        }
        // More than 30 layouts must exist, the list the template test indexes.
        assertTrue(PuzzleUtils.getAllPuzzleLayouts().size() > 30);
    }
}
