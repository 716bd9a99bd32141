/*
 * Robolectric tests of the private album. They cover the password sheets opened from the home tab
 * at index 4, and AlbumPrivateActivity with its picture and video pages. They also cover moving
 * files between public storage and the app's private directories. Each test drives views, dialogs
 * and popup menus, then checks toasts, started intents, the password stored in the "AlbumPrivate"
 * preferences, and which files exist. album, page, grid, menu and pick are the shared steps, and
 * after runs 250 ms of the main looper so work posted after a menu tap has taken effect.
 */
package tai.longfig.screenshots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.doris.media.picker.activity.MediaPickerActivity;
import com.doris.media.picker.activity.PreviewVideoActivity;
import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tai.longfig.screenshots.activity.AlbumPrivateActivity;
import tai.longfig.screenshots.activity.ImgPreviewActivity;
import tai.longfig.screenshots.adapter.AlbumAdapter;
import tai.longfig.screenshots.entity.RefshEvent;
import tai.longfig.screenshots.fragment.HomeFragment;

/** The private album: password sheets, the private album screen, private pictures and videos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrivateAlbumTest {
    /**
     * The application, used for its public, picture and private-video directories.
     */
    private App app;

    @org.junit.Before
    public void setUp() {
        app = App.getContext();
    }

    /**
     * Reads the password straight from the preferences the sheets write. The result is an empty
     * string when none is set.
     */
    private static String password() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("AlbumPrivate", Context.MODE_PRIVATE)
                .getString("AlbumPrivate_Password", "");
    }

    private static void type(Dialog sheet, int id, String text) {
        ((EditText) sheet.findViewById(id)).setText(text);
    }

    /**
     * Clicks a control on the sheet before any check reads its toast or the next dialog.
     */
    private static void tap(Dialog sheet, int id) {
        sheet.findViewById(id).performClick();
        Ui.idle();
    }

    @Test
    public void setPasswordThenOpenThePictures() {
        MainActivity main = Ui.main();
        HomeFragment home = Ui.tab(main, 4);
        home.requireView().findViewById(R.id.iv_album_private1).performClick();
        Ui.idle();
        Dialog sheet = Ui.dialog();
        // With both fields empty the sheet must refuse with a toast. Then fields that differ,
        // "1234" and "4321", must be refused too.
        tap(sheet, R.id.qtv_set_password);
        assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
        type(sheet, R.id.et_set_password1, "1234");
        type(sheet, R.id.et_set_password2, "4321");
        tap(sheet, R.id.qtv_set_password);
        assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
        // The toggle on the first field shows the text on one tap and masks it again on the next.
        tap(sheet, R.id.iv_set_password_op1);
        assertFalse(((EditText) sheet.findViewById(R.id.et_set_password1)).getTransformationMethod() instanceof PasswordTransformationMethod);
        tap(sheet, R.id.iv_set_password_op1);
        assertTrue(((EditText) sheet.findViewById(R.id.et_set_password1)).getTransformationMethod() instanceof PasswordTransformationMethod);
        type(sheet, R.id.et_set_password2, "1234");
        tap(sheet, R.id.qtv_set_password);
        // A matching pair leads to a confirm dialog. After "确定" the password is stored and the
        // pictures screen starts with Type 0.
        Ui.clickInDialog("确定");
        assertEquals("1234", password());
        assertEquals("密码设置成功~", ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumPrivateActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("Type", -1));
    }

    @Test
    public void checkAndUpdateThePassword() {
        // commit writes synchronously, so the stored 1234 is already in place when the home tab
        // builds. The second entry then shows the check sheet.
        RuntimeEnvironment.getApplication().getSharedPreferences("AlbumPrivate", Context.MODE_PRIVATE).edit()
                .putString("AlbumPrivate_Password", "1234").commit();
        MainActivity main = Ui.main();
        HomeFragment home = Ui.tab(main, 4);
        home.requireView().findViewById(R.id.iv_album_private2).performClick();
        Ui.idle();
        Dialog check = Ui.dialog();
        tap(check, R.id.qtv_check_password);
        assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
        type(check, R.id.et_check_password, "9999");
        tap(check, R.id.qtv_check_password);
        assertEquals("密码不正确！", ShadowToast.getTextOfLatestToast());
        type(check, R.id.et_check_password, "1234");
        tap(check, R.id.qtv_check_password);
        Intent started = shadowOf(main).getNextStartedActivity();
        // The video entry starts the album with Type 1, where the pictures entry gave 0.
        assertEquals(1, started.getIntExtra("Type", -1));

        home.requireView().findViewById(R.id.iv_album_private2).performClick();
        Ui.idle();
        // From the check sheet, this link opens a separate update sheet.
        tap(Ui.dialog(), R.id.qtv_to_update_password);
        Dialog update = Ui.dialog();
        type(update, R.id.et_update_password, "0000");
        // The update sheet checks three things in order, each with its own toast: the old
        // password, then that the new fields are filled, then that they match.
        tap(update, R.id.qtv_update_password);
        assertEquals("密码不正确！", ShadowToast.getTextOfLatestToast());
        type(update, R.id.et_update_password, "1234");
        tap(update, R.id.qtv_update_password);
        assertEquals("请输入新密码！", ShadowToast.getTextOfLatestToast());
        type(update, R.id.et_update_password1, "5678");
        type(update, R.id.et_update_password2, "5679");
        tap(update, R.id.qtv_update_password);
        assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
        type(update, R.id.et_update_password2, "5678");
        tap(update, R.id.qtv_update_password);
        assertEquals("密码重置成功~", ShadowToast.getTextOfLatestToast());
        assertEquals("5678", password());
    }

    /**
     * Builds the album with the given Type, 0 for pictures and 1 for videos, and lets its pages be
     * created.
     */
    private static AlbumPrivateActivity album(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumPrivateActivity.class).putExtra("Type", type);
        AlbumPrivateActivity activity = Robolectric.buildActivity(AlbumPrivateActivity.class, intent).setup().get();
        Ui.idle();
        return activity;
    }

    /** Page 0 shows the pictures, page 1 the videos. */
    private static Fragment page(AlbumPrivateActivity activity, int i) {
        // The page is found by class, not by position, so the fragment manager's ordering does not
        // matter.
        Class<?> type = i == 0 ? tai.longfig.screenshots.fragment.PicFragment.class : tai.longfig.screenshots.fragment.VedioFragment.class;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        throw new AssertionError("no page " + i);
    }

    private static AlbumAdapter grid(Fragment page) {
        // The adapter's data holds the paths shown. Its first entry is the add item that opens the
        // picker, so an empty album has size 1 and two hidden pictures give 3.
        return (AlbumAdapter) ((RecyclerView) page.requireView().findViewById(R.id.recycler_album)).getAdapter();
    }

    private static View menu(AlbumPrivateActivity activity) {
        // Opens the top bar's popup and returns its content view. Sort marks must be read from a
        // newly opened popup.
        activity.findViewById(R.id.top_bar_right_image).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void after() {
        // Runs the main looper 250 ms ahead, so work posted with a delay after a menu tap has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    @Test
    public void albumScreenTitlesPagesAndMenu() {
        AlbumPrivateActivity pictures = album(0);
        assertEquals("私密相册", ((com.qmuiteam.qmui.widget.QMUITopBarLayout) pictures.findViewById(R.id.topBar)).getTitleView().getText().toString());
        Ui.waitFor(() -> grid(page(pictures, 0)).getData().size() == 1);
        // With no pictures, the multi-select item is refused with a toast.
        Ui.click(menu(pictures), "多选");
        after();
        assertEquals("暂无可选择图片", ShadowToast.getTextOfLatestToast());
        Ui.click(menu(pictures), "从大到小");
        after();
        // Reopening the menu after the size order was chosen shows that order's mark and hides the
        // time-descending one.
        View marks = menu(pictures);
        assertEquals(View.VISIBLE, marks.findViewById(R.id.iv_menu_size_asc).getVisibility());
        assertEquals(View.GONE, marks.findViewById(R.id.iv_menu_time_desc).getVisibility());

        AlbumPrivateActivity videos = album(1);
        assertEquals("私密视频", ((com.qmuiteam.qmui.widget.QMUITopBarLayout) videos.findViewById(R.id.topBar)).getTitleView().getText().toString());
        Ui.waitFor(() -> grid(page(videos, 1)).getData().size() == 1);
        // The add item on the video page must open the media picker in video mode.
        Ui.click(menu(videos), "添加");
        after();
        Intent pick = shadowOf(videos).getNextStartedActivity();
        assertTrue(((MediaPickerParameter) pick.getSerializableExtra(MediaPickerActivity.PARAMETER)).video);
    }

    /**
     * Answers the picker the activity just started with the given files. They go under
     * MediaPickerActivity's PARAMETER and RESULT keys, with a default parameter.
     */
    private static void pick(Activity activity, File... files) {
        Intent pick = shadowOf(activity).getNextStartedActivity();
        List<MediaModel> picked = new ArrayList<>();
        for (File f : files) picked.add(new MediaModel(f));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra(MediaPickerActivity.PARAMETER, new MediaPickerParameter())
                .putExtra(MediaPickerActivity.RESULT, new ArrayList<>(picked)));
    }

    @Test
    public void picturesAddMoveOutDeleteAndPreview() throws Exception {
        File original = Ui.image(new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera/a.png"), 20, 20, 0xFFFF0000);
        File second = Ui.image(new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera/b.png"), 20, 20, 0xFF00FF00);
        // ba.png already in the public directory must survive hiding the camera pictures.
        File movedOut = Ui.image(new File(app.getPublicDir(), "ba.png"), 4, 4, 0xFF0000FF);
        AlbumPrivateActivity activity = album(0);
        Fragment pictures = page(activity, 0);
        Ui.waitFor(() -> grid(pictures).getData().size() == 1);
        // Position 0 is the add entry, which starts the picker answered by pick.
        Ui.clickItem(pictures.requireView().findViewById(R.id.recycler_album), 0);
        pick(activity, original, second);
        Ui.waitFor(() -> grid(pictures).getData().size() == 3);
        // A hidden picture is kept in the picture directory under its name plus ".p", and the
        // camera original is removed.
        File hidden = new File(app.getPicDir(), "a.png.p");
        assertTrue(hidden.exists() && movedOut.exists());
        assertFalse(original.exists());

        RecyclerView recycler = pictures.requireView().findViewById(R.id.recycler_album);
        // The preview's path list leaves out the add entry, so the grid position at maps to index
        // at - 1.
        int at = grid(pictures).getData().indexOf(hidden.getPath());
        Ui.clickItem(recycler, at);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImgPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(hidden.getPath(), preview.getStringArrayListExtra("Paths").get(at - 1));

        // A copy that fails keeps the private picture.
        File blocked = new File(app.getPublicDir(), "a.png");
        // A directory taking the public target name makes the copy back fail.
        blocked.mkdirs();
        recycler.findViewHolderForAdapterPosition(at).itemView.performLongClick();
        Ui.idle();
        Ui.clickInDialog("移出私密相册");
        assertTrue(hidden.exists());
        assertEquals("移出失败，请联系客服解决", ShadowToast.getTextOfLatestToast());
        // With the directory gone, the second attempt succeeds: the hidden file goes, a.png
        // returns to the public directory, and the grid drops to the add entry plus b.
        blocked.delete();
        recycler.findViewHolderForAdapterPosition(at).itemView.performLongClick();
        Ui.idle();
        Ui.clickInDialog("移出私密相册");
        Ui.waitFor(() -> grid(pictures).getData().size() == 2);
        assertFalse(hidden.exists());
        assertTrue(new File(app.getPublicDir(), "a.png").exists());
        assertEquals("移出成功", ShadowToast.getTextOfLatestToast());

        Ui.clickItem(recycler, 1);
        // The preview this tap starts is taken off the queue, so later checks of started
        // activities do not see it.
        shadowOf(activity).getNextStartedActivity();
        recycler.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        Ui.idle();
        Ui.clickInDialog("彻底删除图片");
        // Permanent deletion needs a second confirmation, and then the b picture's hidden file is
        // gone.
        Ui.clickInDialog("确定");
        assertFalse(new File(app.getPicDir(), "b.png.p").exists());
        assertEquals(1, grid(pictures).getData().size());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // A later sort brings neither back.
        java.util.function.BooleanSupplier sorted = Ui.reloaded(grid(pictures));
        Ui.click(menu(activity), "时间升序");
        after();
        Ui.waitFor(sorted);
        assertEquals(1, grid(pictures).getData().size());
    }

    @Test
    public void videosAddAndPlay() throws Exception {
        File video = new File(android.os.Environment.getExternalStorageDirectory(), "Movies/clip.mp4");
        video.getParentFile().mkdirs();
        // Four bytes are written so the file exists with content. Nothing here decodes it as
        // video.
        java.nio.file.Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        // myclip.mp4 already in the public directory must survive hiding clip.mp4.
        File movedOut = new File(app.getPublicDir(), "myclip.mp4");
        java.nio.file.Files.write(movedOut.toPath(), new byte[]{0, 0, 0, 24});
        AlbumPrivateActivity activity = album(1);
        Fragment videos = page(activity, 1);
        Ui.waitFor(() -> grid(videos).getData().size() == 1);
        // A copy that fails keeps the picked video, here one moved out before.
        File again = new File(app.getPublicDir(), "again.mp4");
        java.nio.file.Files.write(again.toPath(), new byte[]{0, 0, 0, 24});
        // A directory at the private target name makes the import fail. again.mp4 stays public,
        // and the grid then lists the blocked path.
        File blocked = new File(app.getPrivateVideoDir(), "again.mp4.p");
        blocked.mkdirs();
        Ui.clickItem(videos.requireView().findViewById(R.id.recycler_album), 0);
        pick(activity, again);
        Ui.waitFor(() -> grid(videos).getData().contains(blocked.getPath()));
        assertTrue(again.exists());
        // Removing that directory lets the next import go through.
        blocked.delete();
        Ui.clickItem(videos.requireView().findViewById(R.id.recycler_album), 0);
        pick(activity, video);
        File hidden = new File(app.getPrivateVideoDir(), "clip.mp4.p");
        Ui.waitFor(() -> grid(videos).getData().contains(hidden.getPath()));
        assertTrue(hidden.exists() && movedOut.exists());
        assertFalse(video.exists());
        RecyclerView recycler = videos.requireView().findViewById(R.id.recycler_album);
        Ui.clickItem(recycler, 1);
        // Tapping a video starts the picker library's video preview.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewVideoActivity.class.getName(), play.getComponent().getClassName());
        // Moving out, a copy that fails keeps the private video.
        new File(app.getPublicDir(), "clip.mp4").mkdirs();
        recycler.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        Ui.idle();
        Ui.clickInDialog("移出私密相册");
        assertTrue(hidden.exists());
        assertEquals("移出失败，请联系客服解决", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sortReachesBothPagesSelectDeleteAndAddOnlyThePageOnShow() throws Exception {
        // Each kind has a small, older file and a large, newer file, so time and size orders
        // agree: a and u come first in ascending order, b and w in descending.
        File a = Ui.image(new File(app.getPicDir(), "a.png.p"), 4, 4, 0xFF000000);
        File b = Ui.image(new File(app.getPicDir(), "b.png.p"), 100, 100, 0xFF00FF00);
        File u = Ui.image(new File(app.getPrivateVideoDir(), "u.mp4.p"), 4, 4, 0xFF000000);
        File w = Ui.image(new File(app.getPrivateVideoDir(), "w.mp4.p"), 100, 100, 0xFF00FF00);
        // Times of 1,000,000 and 2,000,000 ms put a and u before b and w when sorted by time
        // ascending.
        for (File f : new File[]{a, u}) f.setLastModified(1_000_000L);
        for (File f : new File[]{b, w}) f.setLastModified(2_000_000L);
        AlbumPrivateActivity activity = album(0);
        Fragment pictures = page(activity, 0);
        Fragment videos = page(activity, 1);
        Ui.waitFor(() -> grid(pictures).getData().size() == 3 && grid(videos).getData().size() == 3);
        // The default order puts the newer b at index 1, right after the add entry.
        assertEquals(b.getPath(), grid(pictures).getData().get(1));
        // Each order is chosen on one page and sorts both; the other page's menu shows its mark.
        String[] orders = {"时间升序", "从小到大", "从大到小", "时间降序"};
        int[] marks = {R.id.iv_menu_time_asc, R.id.iv_menu_size_desc, R.id.iv_menu_size_asc, R.id.iv_menu_time_desc};
        for (int i = 0; i < orders.length; i++) {
            // Even steps choose the order on the picture tab and odd steps on the video tab. The
            // other tab's menu is checked afterwards.
            activity.findViewById(i % 2 == 0 ? R.id.pictabBtn : R.id.vediotabBtn).performClick();
            Ui.click(menu(activity), orders[i]);
            after();
            // The first two orders, time ascending and small to large, put the small old files
            // first. The last two put the large new ones first.
            boolean smallFirst = i < 2;
            Ui.waitFor(() -> grid(pictures).getData().get(1).equals((smallFirst ? a : b).getPath())
                    && grid(videos).getData().get(1).equals((smallFirst ? u : w).getPath()));
            activity.findViewById(i % 2 == 0 ? R.id.vediotabBtn : R.id.pictabBtn).performClick();
            assertEquals(View.VISIBLE, menu(activity).findViewById(marks[i]).getVisibility());
            // Dismisses the popup opened for the check, so the next menu call opens a fresh one.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        }
        activity.findViewById(R.id.pictabBtn).performClick();
        Ui.click(menu(activity), "多选");
        after();
        // In select mode the left text of the top bar selects everything on the page shown. That
        // gives both pictures, not the add entry, and 0 on the video page.
        activity.findViewById(R.id.top_bar_left_text).performClick();
        assertEquals(2, grid(pictures).getSelectedCount());
        assertEquals(0, grid(videos).getSelectedCount());
        pictures.requireView().findViewById(R.id.qib_delete).performClick();
        Ui.clickInDialog("确定");
        Ui.waitFor(() -> grid(pictures).getData().size() == 1);
        assertFalse(a.exists() || b.exists());
        // The bar leaves select mode with the page: back and more again, no select-all.
        assertTrue(activity.findViewById(R.id.top_bar_left_text) == null && activity.findViewById(R.id.top_bar_right_image) != null);
        // A RefshEvent with 7 posted on the bus must start the picker for the page on show. It
        // asks for pictures, because the picture tab is shown.
        EventBus.getDefault().post(new RefshEvent(7));
        Ui.idle();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertFalse(((MediaPickerParameter) pick.getSerializableExtra(MediaPickerActivity.PARAMETER)).video);
    }
}
