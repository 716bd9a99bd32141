/*
 * Robolectric tests for compression tab 3: image compression at a chosen scale and quality, and
 * video compression. The video output must carry both track byte runs, and an audio-only file must
 * fail. A third test lists the app's own output files, newest first, and opens and deletes them.
 * Each screen is reached by clicking a tab button, taking the intent it starts and building that
 * activity. Picker results come from EditingTest.pickFirst. Output is checked in the app's image
 * and video folders, where each run must leave exactly one new file.
 */
package tai.longfig.screenshots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaFormat;
import android.os.Environment;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.doris.media.picker.activity.PreviewVideoActivity;
import com.doris.media.picker.model.MediaModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import tai.longfig.screenshots.activity.AllFileActivity;
import tai.longfig.screenshots.activity.CompressImageActivity;
import tai.longfig.screenshots.activity.CompressVidActivity;
import tai.longfig.screenshots.activity.ImgPreviewActivity;
import tai.longfig.screenshots.adapter.HomeFileAdapter;

/** The compression tab: images, videos and the app's files. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompressTest {

    /** A noisy picture, so that the JPEG quality tells in its size. */
    private static File noise(File file) throws Exception {
        // Seeding Random with 1 gives the same pixels every run, and PNG stores them losslessly,
        // so JPEG sizes compare reliably.
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Random r = new Random(1);
        for (int x = 0; x < 200; x++) for (int y = 0; y < 100; y++) b.setPixel(x, y, 0xFF000000 | r.nextInt(0xFFFFFF));
        file.getParentFile().mkdirs();
        try (java.io.FileOutputStream os = new java.io.FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return file;
    }

    /**
     * Returns the intent the button starts. With count 0 that is the picker itself; otherwise
     * count items are picked and the next started intent is returned.
     */
    private static Intent open(int button, int count) {
        MainActivity main = Ui.main();
        Fragment tab = Ui.tab(main, 3);
        tab.requireView().findViewById(button).performClick();
        Ui.idle();
        Intent pick = shadowOf(main).getNextStartedActivity();
        if (count == 0) return pick;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, EditingTest.pickFirst(pick, count));
        Ui.idle();
        return shadowOf(main).getNextStartedActivity();
    }

    private static File compress(Intent intent, int pixel, int quality) {
        CompressImageActivity activity = Robolectric.buildActivity(CompressImageActivity.class, intent).setup().get();
        ((SeekBar) activity.findViewById(R.id.sb_pixel)).setProgress(pixel);
        ((SeekBar) activity.findViewById(R.id.sb_quality)).setProgress(quality);
        // Each label shows progress plus 10: progress 40 reads 50%.
        assertEquals((pixel + 10) + "%", ((TextView) activity.findViewById(R.id.tv_pixel)).getText().toString());
        assertEquals((quality + 10) + "%", ((TextView) activity.findViewById(R.id.tv_quality)).getText().toString());
        Ui.click(activity.findViewById(R.id.topBar), "压缩");
        // The activity finishes itself after writing, which marks the end of compression.
        Ui.waitFor(activity::isFinishing);
        assertEquals("压缩完成~", ShadowToast.getTextOfLatestToast());
        File[] out = new File(App.getContext().getImagePath()).listFiles();
        // The image folder must hold exactly one file, so callers move or delete earlier output
        // first.
        assertEquals(1, out.length);
        return out[0];
    }

    @Test
    public void compressImageScalesAndEncodesAtTheChosenQuality() throws Exception {
        File picture = noise(new File(Environment.getExternalStorageDirectory(), "DCIM/n.png"));
        Intent intent = open(R.id.qib1, 1);
        assertEquals(picture.getPath(), intent.getStringExtra("picPath"));
        // Progress 40 is 50% scale, so the 200x100 picture comes out 100x50.
        File high = compress(intent, 40, 90);
        Bitmap b = BitmapFactory.decodeFile(high.getPath());
        assertEquals(100, b.getWidth());
        assertEquals(50, b.getHeight());
        // Moving the first output into the cache folder empties the image folder for the next
        // single-file check.
        File kept = new File(App.getContext().getCacheDir(), "high.jpg");
        assertTrue(high.renameTo(kept));
        File low = compress(intent, 40, 0);
        // At the same scale, quality progress 0 (10%) must give a smaller file than progress 90
        // (100%).
        assertTrue(low.length() < kept.length());
        low.delete();
        File full = compress(intent, 90, 0);
        // Progress 90 is 100% scale, which keeps the full width of 200.
        assertEquals(200, BitmapFactory.decodeFile(full.getPath()).getWidth());
    }

    /** Compresses the video picked from the 压缩 tab and gives the result line. */
    private static String compressVideo(Intent intent) {
        CompressVidActivity activity = Robolectric.buildActivity(CompressVidActivity.class, intent).setup().get();
        Ui.click(activity.findViewById(R.id.topBar), "压缩");
        TextView result = activity.findViewById(R.id.tv_result);
        // The result text stays empty until compression reports, so its length signals completion.
        Ui.waitFor(() -> result.getText().length() > 0);
        return result.getText().toString();
    }

    @Test
    public void compressVideoWritesACopyWithItsSound() throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4");
        video.getParentFile().mkdirs();
        // The file holds 2048 zero bytes, shown as 2.0KB; the track data comes from the extractor
        // shadow registered for its path.
        Files.write(video.toPath(), new byte[2048]);
        byte[] frames = new byte[3000];
        Arrays.fill(frames, (byte) 'v');
        byte[] sound = new byte[500];
        Arrays.fill(sound, (byte) 'a');
        DataSource source = DataSource.toDataSource(video.getPath());
        // The frames are filled with 'v' and the sound with 'a', so both runs can be found
        // verbatim in the output.
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 48), frames);
        ShadowMediaExtractor.addTrack(source, MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1), sound);
        Intent intent = open(R.id.qib2, 1);
        CompressVidActivity activity = Robolectric.buildActivity(CompressVidActivity.class, intent).setup().get();
        assertEquals("clip.mp4", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2.0KB", ((TextView) activity.findViewById(R.id.tv_size)).getText().toString());
        String result = compressVideo(intent);
        File[] out = new File(App.getContext().getVideoPath()).listFiles();
        assertEquals(1, out.length);
        assertEquals("压缩完成，新大小：" + new MediaModel(out[0]).getSizeTransform(), result);
        // ISO-8859-1 maps each byte to one char, so byte runs can be searched as substrings.
        String copy = new String(Files.readAllBytes(out[0].toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(copy.contains(new String(frames, StandardCharsets.ISO_8859_1)));
        assertTrue(copy.contains(new String(sound, StandardCharsets.ISO_8859_1)));

        File silent = new File(Environment.getExternalStorageDirectory(), "Movies/sound.mp4");
        Files.write(silent.toPath(), new byte[16]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(silent.getPath()),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1), sound);
        // Replacing the Media extra points the same intent at a file with only an audio track.
        intent.putExtra("Media", new MediaModel(silent));
        assertEquals("压缩失败：文件中没有视频轨道", compressVideo(intent));
        // The failed run writes nothing, so the folder still holds only the first copy.
        assertEquals(1, new File(App.getContext().getVideoPath()).listFiles().length);
    }

    @Test
    public void filesListsTheAppsFilesNewestFirstOpensAndDeletes() throws Exception {
        App app = App.getContext();
        File older = Ui.image(new File(app.getImagePath(), "old.png"), 10, 10, Color.RED);
        // Modification times of 1, 3 and 2 million ms give the expected order v.mp4, new.png,
        // old.png.
        older.setLastModified(1_000_000L);
        File video = new File(app.getVideoPath(), "v.mp4");
        Files.write(video.toPath(), new byte[16]);
        video.setLastModified(3_000_000L);
        File newer = Ui.image(new File(app.getImagePath(), "new.png"), 10, 10, Color.BLUE);
        newer.setLastModified(2_000_000L);
        MainActivity main = Ui.main();
        Ui.tab(main, 3).requireView().findViewById(R.id.qib3).performClick();
        Ui.idle();
        Intent files = shadowOf(main).getNextStartedActivity();
        AllFileActivity activity = Robolectric.buildActivity(AllFileActivity.class, files).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        HomeFileAdapter adapter = (HomeFileAdapter) list.getAdapter();
        assertEquals("v.mp4", adapter.getData().get(0).getFileName());
        assertEquals("new.png", adapter.getData().get(1).getFileName());
        assertEquals("old.png", adapter.getData().get(2).getFileName());

        Ui.clickItem(list, 0);
        // A video opens the video preview, and an image opens the image preview with its own path
        // first in Paths.
        assertEquals(PreviewVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Ui.clickItem(list, 1);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImgPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(newer.getPath(), preview.getStringArrayListExtra("Paths").get(0));
        ImgPreviewActivity shown = Robolectric.buildActivity(ImgPreviewActivity.class, preview).setup().get();
        Ui.click(shown.findViewById(R.id.topBar), "删除");
        // The preview's result code is handed back by hand; the deleted entry is then gone from
        // the list.
        shadowOf(activity).receiveResult(preview, shadowOf(shown).getResultCode(), null);
        assertEquals(2, adapter.getData().size());
        Ui.idle();

        // After that deletion, position 1 is old.png; a long click asks for confirmation, and 确定
        // deletes the file and its list entry.
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView.performLongClick());
        Ui.idle();
        Ui.clickInDialog("确定");
        assertFalse(older.exists());
        assertEquals(1, adapter.getData().size());
    }
}
