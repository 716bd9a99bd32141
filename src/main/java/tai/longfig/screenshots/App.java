package tai.longfig.screenshots;

import android.app.Application;
import android.os.Environment;

import com.doris.media.picker.model.MediaPickerParameter;

import org.litepal.LitePal;

import java.io.File;

import tai.longfig.screenshots.ad.AdSdkHelper;

/**
 * The application: starts LitePal and the ad SDK, and names the app's folders.
 */
public class App extends Application {
    private static App context;

    public static App getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        LitePal.initialize(this);
        AdSdkHelper.init(null);
    }

    private static String dir(File parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The app's public folder; moved-out private files land here. */
    public String getRootDir() {
        return dir(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES), "PhotoToolbox");
    }

    public String getPublicDir() {
        return getRootDir();
    }

    public String getAlbumPath() {
        return dir(new File(getRootDir()), "album");
    }

    public String getExtraAlbumPath() {
        return dir(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM), "PhotoToolbox");
    }

    /** Compressed images, saved edits, puzzles and long images. */
    public String getImagePath() {
        return dir(new File(getRootDir()), "image");
    }

    public String getVideoPath() {
        return dir(new File(getRootDir()), "video");
    }

    /** Private pictures, stored as "<name>.p"; removed with the app. */
    public String getPicDir() {
        return dir(getExternalFilesDir(null), "private_pic");
    }

    /** Private videos, stored as "<name>.p"; removed with the app. */
    public String getPrivateVideoDir() {
        return dir(getExternalFilesDir(null), "private_video");
    }

    public MediaPickerParameter getPickerParameter() {
        return new MediaPickerParameter();
    }
}
