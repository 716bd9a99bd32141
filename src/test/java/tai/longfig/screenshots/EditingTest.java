/*
 * Robolectric tests, run with native graphics, that drive the photo-editing screens. Each test
 * opens a picker or an editor activity, with the picture path in the "Picture" extra, acts on its
 * views, and then checks the intents started, the shared ThisUtils bitmaps or the pixels of the
 * file that was saved. setUp clears the static ThisUtils bitmaps before each test, because they
 * carry pictures from one screen to the next and would otherwise leak between tests. run chains a
 * tab button, the picker's result and the editor launch. save runs the PsSaveActivity an editor
 * starts, and savedPixel reads back the one file it wrote.
 */
package tai.longfig.screenshots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.doris.media.picker.activity.MediaPickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import tai.longfig.screenshots.activity.PsActivity;
import tai.longfig.screenshots.activity.PsCropActivity;
import tai.longfig.screenshots.activity.PsFilterActivity;
import tai.longfig.screenshots.activity.PsGraffitiActivity;
import tai.longfig.screenshots.activity.PsSaveActivity;
import tai.longfig.screenshots.activity.PsStickerActivity;
import tai.longfig.screenshots.util.ThisUtils;
import tai.longfig.screenshots.view.crop.CropImageView;

/** Photo editing: the picker, crop, save, the PS editor, filter, sticker and graffiti. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditingTest {
    /**
     * The 200 by 100 red file under DCIM made in setUp. The editor tests open it by path, and some
     * compare saved pixels against its red.
     */
    private File picture;

    @Before
    public void setUp() throws Exception {
        // These statics pass bitmaps between editor screens. Clearing them lets the crop test
        // treat a non-null pictureBitmap as proof that this test's picture has loaded.
        ThisUtils.pictureBitmap = null;
        ThisUtils.cropBitmap = null;
        picture = Ui.image(new File(Environment.getExternalStorageDirectory(), "DCIM/p.png"), 200, 100, Color.RED);
    }

    /** Ticks the first n items of the picker screen that intent opens and gives its result. */
    static Intent pickFirst(Intent intent, int n) {
        // The picker is built and laid out for the given intent. The grid is taken as the second
        // child of the content root, so this depends on the picker's view order.
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        RecyclerView grid = (RecyclerView) root.getChildAt(1);
        for (int i = 0; i < n; i++) Ui.clickItem(grid, i);
        // When the picker refuses the selection it sets no result, so the returned intent is null,
        // as pickerRefusesACountOutsideItsRange checks.
        Ui.click(root, "确定");
        return shadowOf(picker).getResultIntent();
    }

    /**
     * Clicks a tool button on a tab, answers the picker it starts with the first count items, and
     * returns the next activity the host starts. That activity is expected to be the editor.
     */
    private static Intent run(Activity host, Fragment tab, int buttonId, int count) {
        tab.requireView().findViewById(buttonId).performClick();
        // The picker launch can come after the click returns, so a started activity must exist
        // before it is taken.
        Ui.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent pick = shadowOf(host).getNextStartedActivity();
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, pickFirst(pick, count));
        // The host handles the picker result on the main looper, and only then has it started the
        // editor read on the next line.
        Ui.idle();
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void toolsAndEditTabsOpenTheirEditorOnThePickedPicture() {
        MainActivity main = Ui.main();
        // Each row holds a tab index, a button id on that tab and the expected editor class. Tabs
        // 0 and 1 both reach PsFilterActivity and PsCropActivity, through different buttons.
        Object[][] tools = {{0, R.id.qib2, PsActivity.class}, {0, R.id.qib3, PsCropActivity.class}, {0, R.id.qib5, PsFilterActivity.class},
                {0, R.id.qib6, PsStickerActivity.class}, {1, R.id.qib1, PsGraffitiActivity.class}, {1, R.id.qib2, PsFilterActivity.class},
                {1, R.id.qib3, PsCropActivity.class}};
        for (Object[] tool : tools) {
            Intent editor = run(main, Ui.tab(main, (Integer) tool[0]), (Integer) tool[1], 1);
            assertEquals(((Class<?>) tool[2]).getName(), editor.getComponent().getClassName());
            // Picking the first item must hand the editor the path of the picture setUp placed
            // under DCIM.
            assertEquals(picture.getPath(), editor.getStringExtra("Picture"));
        }
    }

    @Test
    public void pickerRefusesACountOutsideItsRange() throws Exception {
        // A second picture is needed because the request below demands exactly two items.
        Ui.image(new File(Environment.getExternalStorageDirectory(), "DCIM/q.png"), 10, 10, Color.BLUE);
        com.quexin.pickmedialib.PickerRequest request = new com.quexin.pickmedialib.PickerRequest();
        request.image();
        // With min and max both 2, ticking one item must be refused and ticking two accepted.
        request.setMinCount(2);
        request.setMaxCount(2);
        request.setRequestCode(4);
        Intent intent = new com.quexin.pickmedialib.PickerMediaContract().createIntent(App.getContext(), request);
        // A refused pick yields no result intent, and the count rule shows up as the latest toast.
        assertEquals(null, pickFirst(intent, 1));
        assertEquals("请选择2个", ShadowToast.getTextOfLatestToast());
        // parseResult must give back the request code 4 set above and both picked items.
        com.quexin.pickmedialib.PickerResult result = new com.quexin.pickmedialib.PickerMediaContract().parseResult(Activity.RESULT_OK, pickFirst(intent, 2));
        assertEquals(4, result.getRequestCode());
        assertEquals(2, result.getMediaList().size());
    }

    /**
     * Opens PsCropActivity on a path and makes it visible, so the crop view is laid out and can
     * build its frame.
     */
    private PsCropActivity crop(String path) {
        Intent intent = new Intent(App.getContext(), PsCropActivity.class).putExtra("Picture", path);
        return Robolectric.buildActivity(PsCropActivity.class, intent).setup().visible().get();
    }

    @Test
    public void cropSavesTheFramedRegionThenCloses() {
        PsCropActivity activity = crop(picture.getPath());
        // The frame can only be read once the picture is in ThisUtils.pictureBitmap and the view
        // has a frame, so both must be non-null before a ratio button is pressed.
        Ui.waitFor(() -> ThisUtils.pictureBitmap != null && ((CropImageView) activity.findViewById(R.id.crop_image)).getFrame() != null);
        CropImageView view = activity.findViewById(R.id.crop_image);
        // rb_crop2 is an id from the album library's resources. The check below expects it to fix
        // a 1:1 frame.
        activity.findViewById(my.album.library.R.id.rb_crop2).performClick();
        RectF frame = view.getFrame();
        // The frame's width and height may differ by up to one pixel.
        assertEquals(frame.width(), frame.height(), 1f);
        Ui.click(activity.findViewById(R.id.topBar), "保存");
        Ui.idle();
        Bitmap crop = ThisUtils.cropBitmap;
        // The saved crop must be square too, here within 2 pixels.
        assertEquals(crop.getWidth(), crop.getHeight(), 2);
        Intent save = shadowOf(activity).getNextStartedActivity();
        assertEquals(PsSaveActivity.class.getName(), save.getComponent().getClassName());
        // A RESULT_OK returned from the save screen is what makes the crop screen finish.
        shadowOf(activity).receiveResult(save, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cropOfAPictureThatFailsToLoadSaysSo() {
        // The file does not exist, so loading fails, and the crop screen must report the "图片错误"
        // toast.
        crop(new File(Environment.getExternalStorageDirectory(), "none.png").getPath());
        Ui.waitFor(() -> "图片错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cropFrameKeepsItsRatioWhenResizedAndStaysInside() {
        // The view is used alone, on a 400 by 300 bitmap, and is laid out at that same size.
        ThisUtils.pictureBitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        CropImageView view = new CropImageView(App.getContext(), null);
        view.setImageBitmap(ThisUtils.pictureBitmap);
        view.layout(0, 0, 400, 300);
        // The ratios are square, equal to the bitmap, taller and wider. For each one the frame's
        // width over height must match within 0.01; for example, 4 over 5 must give 0.8.
        float[][] ratios = {{1, 1}, {4, 3}, {4, 5}, {3, 2}, {2, 1}};
        for (float[] r : ratios) {
            view.setFixedAspectRatio(true);
            view.setAspectRatio((int) r[0], (int) r[1]);
            assertEquals(r[0] / r[1], view.getFrame().width() / view.getFrame().height(), 0.01);
        }
        view.setAspectRatio(1, 1);
        RectF f = view.getFrame();
        // A press on the bottom-right corner, then a drag 100 left and 40 up, asks for an uneven
        // shrink. The frame must still come out square.
        touch(view, MotionEvent.ACTION_DOWN, f.right, f.bottom);
        touch(view, MotionEvent.ACTION_MOVE, f.right - 100, f.bottom - 40);
        assertEquals(view.getFrame().width(), view.getFrame().height(), 0.01);
        // Releasing ends the corner gesture, so the next press starts a new one.
        touch(view, MotionEvent.ACTION_UP, 0, 0);
        float cx = view.getFrame().centerX(), cy = view.getFrame().centerY();
        // A press at the centre and a drag 1000 pixels to the left overshoots the view. The frame
        // must stop with its left edge at 0.
        touch(view, MotionEvent.ACTION_DOWN, cx, cy);
        touch(view, MotionEvent.ACTION_MOVE, cx - 1000, cy);
        assertEquals(0, view.getFrame().left, 0.01);
        Bitmap cropped = view.getCroppedImage();
        // Because view and bitmap are the same size, the cropped width equals the frame width,
        // rounded.
        assertEquals(Math.round(view.getFrame().width()), cropped.getWidth());
    }

    /**
     * Feeds one synthetic event straight to onTouchEvent, skipping dispatch. Down time and event
     * time are the same instant, and meta state is 0.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * Requires exactly one file in the app's image directory, so it can only follow a single save.
     * It returns that file's centre pixel.
     */
    private static int savedPixel() {
        File[] saved = new File(App.getContext().getImagePath()).listFiles();
        assertEquals(1, saved.length);
        Bitmap b = BitmapFactory.decodeFile(saved[0].getPath());
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /**
     * Presses the editor's save label, then builds the PsSaveActivity it started. That screen must
     * finish with RESULT_OK before the saved file is read.
     */
    private static void save(Activity editor) {
        Ui.click(editor.findViewById(R.id.topBar), "保存");
        Intent save = shadowOf(editor).getNextStartedActivity();
        PsSaveActivity saved = Robolectric.buildActivity(PsSaveActivity.class, save).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(saved).getResultCode());
    }

    private <T extends Activity> T editor(Class<T> type) {
        // Opens any editor class on the test picture, made visible so its views are measured and
        // drawn.
        return Robolectric.buildActivity(type, new Intent(App.getContext(), type).putExtra("Picture", picture.getPath())).setup().visible().get();
    }

    @Test
    public void filterShowsThePictureThroughTheTappedFilterAndSavesIt() {
        PsFilterActivity activity = editor(PsFilterActivity.class);
        Ui.clickItem(activity.findViewById(R.id.recycler_view), 1);
        save(activity);
        int pixel = savedPixel();
        // The filter at item 1 must turn the red picture grey-looking. The saved centre pixel must
        // have equal red and green, with red below the original 255.
        assertEquals(Color.red(pixel), Color.green(pixel));
        assertNotEquals(255, Color.red(pixel));
    }

    @Test
    public void stickerPutsTheTappedStickerOnThePicture() {
        PsStickerActivity activity = editor(PsStickerActivity.class);
        Ui.clickItem(activity.findViewById(R.id.recycler_view), 0);
        ViewGroup frame = activity.findViewById(R.id.fl_picture);
        // The second child of the picture frame is the sticker added over the picture.
        assertEquals(2, frame.getChildCount());
        // The frame is measured and laid out by hand at 400 by 200, so the sticker has a size and
        // a place before saving.
        frame.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 400, 200);
        save(activity);
        // Any centre colour other than pure red shows that the sticker went into the saved image.
        assertNotEquals(Color.RED, savedPixel());
    }

    @Test
    public void graffitiDrawsInTheChosenColour() {
        PsGraffitiActivity activity = editor(PsGraffitiActivity.class);
        Ui.clickItem(activity.findViewById(R.id.recycler_view), 3);
        View canvas = activity.findViewById(R.id.img);
        // The canvas is given the picture's own 200 by 100 size, so touch coordinates fall on
        // picture pixels.
        canvas.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        canvas.layout(0, 0, 200, 100);
        // A stroke from (60, 50) to (140, 50) crosses the centre (100, 50) that savedPixel reads.
        // That pixel must therefore be the colour chosen at item 3, blue.
        touch(canvas, MotionEvent.ACTION_DOWN, 60, 50);
        touch(canvas, MotionEvent.ACTION_MOVE, 140, 50);
        save(activity);
        assertEquals(Color.BLUE, savedPixel());
    }

    @Test
    public void psEditorCropsInPlaceAndSaves() {
        PsActivity activity = editor(PsActivity.class);
        Ui.clickItem(activity.findViewById(R.id.recycler_view), 0);
        // Item 0 starts the crop screen with no "Picture" extra, so that screen works on the
        // shared bitmap.
        Intent cropIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(null, cropIntent.getStringExtra("Picture"));
        // Replacing the shared bitmap with its top-left 50 by 50 part before returning RESULT_OK
        // lets the check below see the editor show the new size.
        ThisUtils.pictureBitmap = Bitmap.createBitmap(ThisUtils.pictureBitmap, 0, 0, 50, 50);
        shadowOf(activity).receiveResult(cropIntent, Activity.RESULT_OK, null);
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) ((ImageView) activity.findViewById(R.id.img)).getDrawable()).getBitmap();
        assertEquals(50, shown.getWidth());
        // The filter screen's result is never sent back, so the save below keeps the cropped red
        // picture.
        Ui.clickItem(activity.findViewById(R.id.recycler_view), 1);
        assertEquals(PsFilterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        save(activity);
        assertEquals(Color.RED, savedPixel());
        assertNotNull(picture);
    }
}
