package tai.longfig.screenshots.entity;

import java.io.File;

/**
 * A file that the app wrote. Flag 9 is an image, shown by its thumbnail; others show their icon.
 */
public class HomeFileModel {
    public static final int IMAGE = 9;

    private final File file;
    private final String time;
    private final int flag;
    private final int icon;

    public HomeFileModel(File file, String time, int flag, int icon) {
        this.file = file;
        this.time = time;
        this.flag = flag;
        this.icon = icon;
    }

    public File getFile() {
        return file;
    }

    public String getFileName() {
        return file.getName();
    }

    public String getTime() {
        return time;
    }

    public int getFlag() {
        return flag;
    }

    public int getIcon() {
        return icon;
    }

    public String getCount() {
        return null;
    }
}
