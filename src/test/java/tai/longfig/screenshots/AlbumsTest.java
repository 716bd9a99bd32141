/*
 * Robolectric tests with native graphics for the albums list on home tab 4, the album screen and
 * the image preview. Each test first creates folders and images under the app's album paths and
 * DelModel rows in LitePal. It then drives the screens through their views, clicks, dialogs and
 * popup menus, and feeds results back into started intents. Checks cover adapter data, files on
 * disk, remaining DelModel rows, toasts and the intents each screen starts. Loading is
 * asynchronous, so the tests wait on conditions over adapter data before asserting.
 */
package tai.longfig.screenshots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.doris.media.picker.activity.MediaPickerActivity;
import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tai.longfig.screenshots.activity.AlbumMyActivity;
import tai.longfig.screenshots.activity.ImgPreviewActivity;
import tai.longfig.screenshots.adapter.AlbumAdapter;
import tai.longfig.screenshots.adapter.HomeAdapter;
import tai.longfig.screenshots.entity.DelModel;
import tai.longfig.screenshots.entity.FolderModel;
import tai.longfig.screenshots.fragment.HomeFragment;

/** The albums tab: list, create, delete, the album screen and the image preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumsTest {
    private App app;

    @Before
    public void setUp() {
        app = App.getContext();
    }

    /**
     * The cast assumes recycler_home holds a HomeAdapter; it fails with ClassCastException
     * otherwise.
     */
    private static HomeAdapter albums(HomeFragment home) {
        return (HomeAdapter) ((RecyclerView) home.requireView().findViewById(R.id.recycler_home)).getAdapter();
    }

    /**
     * Album names in adapter order, used to find an album's index without relying on sort order.
     */
    private static List<String> names(HomeAdapter adapter) {
        List<String> out = new ArrayList<>();
        for (FolderModel m : adapter.getData()) out.add(m.getName());
        return out;
    }

    @Test
    public void listsAlbumsOfBothFoldersLessDeletedOnes() throws Exception {
        Ui.image(app.getAlbumPath() + "/Trip", "a.png");
        Ui.image(app.getAlbumPath() + "/Trip", "b.png");
        new File(app.getExtraAlbumPath(), "Camera").mkdirs();
        new File(app.getAlbumPath(), "Gone").mkdirs();
        DelModel del = new DelModel();
        del.setName("Gone");
        del.save();
        HomeFragment home = Ui.tab(Ui.main(), 4);
        Ui.waitFor(() -> albums(home).getData().size() == 3);
        HomeAdapter adapter = albums(home);
        assertEquals("", adapter.getData().get(0).getName());
        assertTrue(names(adapter).containsAll(Arrays.asList("Trip", "Camera")));
        FolderModel trip = adapter.getData().get(names(adapter).indexOf("Trip"));
        // Trip holds the two images a.png and b.png, so its size is 2.
        assertEquals(2, trip.getSize());
    }

    @Test
    public void withoutPermissionTheHeaderAsksForItThenLoads() throws Exception {
        new File(app.getAlbumPath(), "Trip").mkdirs();
        Ui.storage(false);
        MainActivity main = Ui.main();
        HomeFragment home = Ui.tab(main, 4);
        assertEquals(0, albums(home).getData().size());
        home.requireView().findViewById(R.id.tvsq).performClick();
        Ui.idle();
        Ui.clickInDialog("授权");
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        Ui.storage(true);
        // The result arrives only after storage is allowed, so a check made on return sees the
        // grant and the list loads entry 0 plus Trip.
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        Ui.waitFor(() -> albums(home).getData().size() == 2);
    }

    /**
     * Recycler position 1 holds adapter entry 0, the create tile; the name is typed into the
     * dialog's field and confirmed.
     */
    private static void createAlbum(HomeFragment home, String name) {
        Ui.clickItem(home.requireView().findViewById(R.id.recycler_home), 1);
        ((EditText) Ui.dialog().findViewById(R.id.et_album_name)).setText(name);
        Ui.dialog().findViewById(R.id.iv_create_album_sure).performClick();
        Ui.idle();
    }

    @Test
    public void createAlbumChecksTheNameAndOpensTheNewAlbum() throws Exception {
        new File(app.getAlbumPath(), "Trip").mkdirs();
        DelModel del = new DelModel();
        del.setName("New");
        del.save();
        MainActivity main = Ui.main();
        HomeFragment home = Ui.tab(main, 4);
        createAlbum(home, "");
        assertEquals("请输入相册名称！", ShadowToast.getTextOfLatestToast());
        Ui.dialog().dismiss();
        createAlbum(home, "Trip");
        assertEquals("相册已存在！", ShadowToast.getTextOfLatestToast());
        Ui.dialog().dismiss();
        createAlbum(home, "New");
        // Advancing the main looper 300 ms lets delayed work after creation run before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertTrue(new File(app.getAlbumPath(), "New").isDirectory());
        // Creating New removes the DelModel row that named it.
        assertTrue(LitePal.findAll(DelModel.class).isEmpty());
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumMyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("New", started.<FolderModel>getParcelableExtra("Model").getName());
        // The started AlbumMyActivity gets a FolderModel whose img is the new folder's path.
        assertEquals(new File(app.getAlbumPath(), "New").getPath(), started.<FolderModel>getParcelableExtra("Model").getImg());
    }

    @Test
    public void deleteRemovesSelectedAlbumsAndRecordsThem() throws Exception {
        MainActivity main = Ui.main();
        HomeFragment home = Ui.tab(main, 4);
        Ui.waitFor(() -> albums(home).getData().size() == 1);
        home.requireView().findViewById(R.id.qib_delete).performClick();
        assertEquals("暂无相册可删除", ShadowToast.getTextOfLatestToast());

        new File(app.getAlbumPath(), "Trip").mkdirs();
        new File(app.getAlbumPath(), "Keep").mkdirs();
        // onResume is called directly to reload the list after the folders are made on disk.
        home.onResume();
        Ui.waitFor(() -> albums(home).getData().size() == 3);
        home.requireView().findViewById(R.id.qib_delete).performClick();
        int trip = names(albums(home)).indexOf("Trip");
        // Recycler positions run one ahead of adapter indexes, hence the +1.
        Ui.clickItem(home.requireView().findViewById(R.id.recycler_home), trip + 1);
        // Selecting an album shows the main activity's delete button; confirming removes only
        // Trip, records it as a DelModel row and hides the button again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_main_delete).getVisibility());
        main.findViewById(R.id.btn_main_delete).performClick();
        Ui.clickInDialog("确定");
        Ui.waitFor(() -> albums(home).getData().size() == 2);
        assertFalse(new File(app.getAlbumPath(), "Trip").exists());
        assertTrue(new File(app.getAlbumPath(), "Keep").exists());
        assertEquals("Trip", LitePal.findAll(DelModel.class).get(0).getName());
        assertEquals(View.GONE, main.findViewById(R.id.btn_main_delete).getVisibility());
    }

    @Test
    public void selectAllLeavesTheAddTileOut() throws Exception {
        new File(app.getAlbumPath(), "Trip").mkdirs();
        HomeFragment home = Ui.tab(Ui.main(), 4);
        Ui.waitFor(() -> albums(home).getData().size() == 2);
        home.requireView().findViewById(R.id.qib_delete).performClick();
        Ui.click(home.requireView().findViewById(R.id.topBar), "全选");
        assertEquals(1, albums(home).getSelectedCount());
        assertEquals("Trip", albums(home).getSelectedItems().get(0).getName());
    }

    /**
     * Opens AlbumMyActivity with a FolderModel built the same way the create flow builds it,
     * driven through setup.
     */
    private AlbumMyActivity album(String name) {
        FolderModel model = new FolderModel();
        model.setName(name);
        model.setImg(app.getAlbumPath() + "/" + name);
        Intent intent = new Intent(app, AlbumMyActivity.class).putExtra("Model", model);
        return Robolectric.buildActivity(AlbumMyActivity.class, intent).setup().get();
    }

    private static AlbumAdapter grid(Activity activity) {
        return (AlbumAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_album)).getAdapter();
    }

    @Test
    public void albumScreenAddsPickedImagesAndOpensThePreview() throws Exception {
        File first = Ui.image(app.getAlbumPath() + "/Trip", "a.png");
        File picked = Ui.image(new File(android.os.Environment.getExternalStorageDirectory(), "Download/x.png"), 10, 10, 0xFF00FF00);
        AlbumMyActivity activity = album("Trip");
        Ui.waitFor(() -> grid(activity).getData().size() == 2);
        Ui.clickItem(activity.findViewById(R.id.recycler_album), 0);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaPickerActivity.class.getName(), pick.getComponent().getClassName());
        // Clicking that entry starts the media picker with a limit of 50 items.
        assertEquals(50, ((MediaPickerParameter) pick.getSerializableExtra(MediaPickerActivity.PARAMETER)).max);
        Intent result = new Intent().putExtra(MediaPickerActivity.PARAMETER, new MediaPickerParameter())
                .putExtra(MediaPickerActivity.RESULT, new ArrayList<>(List.of(new MediaModel(picked))));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, result);
        Ui.waitFor(() -> grid(activity).getData().size() == 3);
        // The picked file is copied into the album folder and the grid grows to three.
        assertTrue(new File(app.getAlbumPath() + "/Trip/x.png").exists());

        Ui.clickItem(activity.findViewById(R.id.recycler_album), 2);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImgPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Paths leave out the leading entry, so grid entry 2 is Paths index 1, which is also the
        // Index extra.
        assertEquals(grid(activity).getData().get(2), preview.getStringArrayListExtra("Paths").get(1));
        assertEquals(1, preview.getIntExtra("Index", -1));
        assertNotNull(first);
    }

    @Test
    public void albumScreenSortsByTheChosenOrderAndMarksIt() throws Exception {
        File small = Ui.image(new File(app.getAlbumPath() + "/Trip", "small.png"), 4, 4, 0xFF0000FF);
        File big = Ui.image(new File(app.getAlbumPath() + "/Trip", "big.png"), 200, 200, 0xFF123456);
        small.setLastModified(2_000_000L);
        big.setLastModified(1_000_000L);
        AlbumMyActivity activity = album("Trip");
        Ui.waitFor(() -> grid(activity).getData().size() == 3);
        // The default order puts the newer file first.
        assertEquals(small.getPath(), grid(activity).getData().get(1));
        String[][] orders = {{"时间升序", big.getPath()}, {"从小到大", small.getPath()}, {"从大到小", big.getPath()}, {"时间降序", small.getPath()}};
        for (String[] order : orders) {
            activity.findViewById(R.id.top_bar_right_image).performClick();
            View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            Ui.click(menu, order[0]);
            // Advances the main looper 250 ms so delayed work from the menu runs before waiting on
            // the new order.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
            Ui.waitFor(() -> grid(activity).getData().get(1).equals(order[1]));
        }
        activity.findViewById(R.id.top_bar_right_image).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // After time descending was chosen last, only its mark is visible in the menu.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.iv_menu_time_desc).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.iv_menu_size_asc).getVisibility());
    }

    @Test
    public void albumScreenSharesAndDeletesTheSelection() throws Exception {
        File a = Ui.image(app.getAlbumPath() + "/Trip", "a.png");
        File b = Ui.image(app.getAlbumPath() + "/Trip", "b.png");
        AlbumMyActivity activity = album("Trip");
        Ui.waitFor(() -> grid(activity).getData().size() == 3);
        activity.findViewById(R.id.top_bar_right_image).performClick();
        Ui.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "多选");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        Ui.click(activity.findViewById(R.id.topBar), "全选");
        // Select all picks both images and leaves the leading entry out.
        assertEquals(2, grid(activity).getSelectedCount());
        Ui.resetFileProvider();
        activity.findViewById(R.id.ib_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser carries the actual send intent as EXTRA_INTENT, and that intent sends
        // several streams.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());

        activity.findViewById(R.id.top_bar_right_image).performClick();
        Ui.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "多选");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        Ui.clickItem(activity.findViewById(R.id.recycler_album), 1);
        String chosen = grid(activity).getSelectedItems().get(0);
        activity.findViewById(R.id.ib_delete).performClick();
        Ui.clickInDialog("确定");
        // Deleting one selected image leaves the leading entry and one image.
        Ui.waitFor(() -> grid(activity).getData().size() == 2);
        assertFalse(new File(chosen).exists());
        // Only one of a and b was selected, so at least one remains on disk.
        assertTrue(a.exists() || b.exists());
        // A later sort keeps the deleted image out.
        java.util.function.BooleanSupplier sorted = Ui.reloaded(grid(activity));
        activity.findViewById(R.id.top_bar_right_image).performClick();
        Ui.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "时间升序");
        Ui.waitFor(sorted);
        assertFalse(grid(activity).getData().contains(chosen));
    }

    @Test
    public void previewSwipesFromTheIndexAndDeletesTheImageShown() throws Exception {
        File a = Ui.image(app.getAlbumPath() + "/Trip", "a.png");
        File b = Ui.image(app.getAlbumPath() + "/Trip", "b.png");
        Intent intent = ImgPreviewActivity.Companion.newIntent(app, Arrays.asList(a.getPath(), b.getPath()), 1);
        ImgPreviewActivity activity = Robolectric.buildActivity(ImgPreviewActivity.class, intent).setup().get();
        // Index 1 makes the pager start on b, so 删除 removes b only and sets RESULT_OK for the
        // caller.
        assertEquals(1, ((ViewPager2) activity.findViewById(R.id.pager)).getCurrentItem());
        Ui.click(activity.findViewById(R.id.topBar), "删除");
        assertFalse(b.exists());
        assertTrue(a.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
