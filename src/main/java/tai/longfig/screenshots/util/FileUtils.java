/*
 * Static helpers over the file system: image detection by file ending, folder creation, recursive
 * delete, copy, flat listings and album discovery. getFolders combines a directory listing with
 * the deleted-album names stored through LitePal, and counts each folder's images with getImages.
 * Listings follow File.listFiles, whose order is not defined, so first means first in that order.
 */
package tai.longfig.screenshots.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.litepal.LitePal;

import tai.longfig.screenshots.entity.DelModel;
import tai.longfig.screenshots.entity.FolderModel;

public class FileUtils {
    /**
     * Lower-case endings; names are lowered before comparison, so A.JPG matches.
     */
    private static final String[] IMAGE_ENDINGS = {".jpg", ".jpeg", ".png", ".webp", ".gif", ".bmp"};

    public static boolean isImage(String name) {
        // Locale.ROOT keeps lower-casing independent of the device language.
        String lower = name.toLowerCase(Locale.ROOT);
        for (String ending : IMAGE_ENDINGS) {
            if (lower.endsWith(ending)) return true;
        }
        return false;
    }

    public static void createDir(String path) {
        // The result is ignored; an existing folder is fine.
        new File(path).mkdirs();
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        // null for a plain file or on an I/O error, and such a file goes straight to delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        // Children go first so the folder is empty; the result tells only whether this file itself
        // was removed.
        return file.delete();
    }

    /** Copies src to dst, making dst's folder; false when nothing was copied. */
    public static boolean copyFile(String src, String dst) {
        File out = new File(dst);
        // A bare file name has no parent folder to create.
        if (out.getParentFile() != null) out.getParentFile().mkdirs();
        // Both streams close on success and on failure.
        try (InputStream in = new FileInputStream(src); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The files (not folders) directly in dir. */
    public static List<String> listFiles(String dir) {
        List<String> out = new ArrayList<>();
        // null when dir is missing or not a folder, which gives an empty list.
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) out.add(f.getAbsolutePath());
            }
        }
        return out;
    }

    /** The images directly in dir. */
    public static List<String> getImages(String dir) {
        List<String> out = new ArrayList<>();
        for (String path : listFiles(dir)) {
            if (isImage(path)) out.add(path);
        }
        return out;
    }

    /** The first image of a folder, or "" when it has none. */
    public static String getImagePath(String dir) {
        List<String> images = getImages(dir);
        return images.isEmpty() ? "" : images.get(0);
    }

    /** The album folders in dir, less those recorded as deleted. */
    public static List<FolderModel> getFolders(String dir) {
        Set<String> deleted = new HashSet<>();
        // Matched by folder name only, so any folder with a deleted album's name is skipped.
        for (DelModel del : LitePal.findAll(DelModel.class)) deleted.add(del.getName());
        List<FolderModel> out = new ArrayList<>();
        File[] folders = new File(dir).listFiles(File::isDirectory);
        if (folders != null) {
            for (File folder : folders) {
                if (deleted.contains(folder.getName())) continue;
                FolderModel model = new FolderModel();
                model.setName(folder.getName());
                // img holds the folder's path, not an image path.
                model.setImg(folder.getAbsolutePath());
                // Only images directly in the folder are counted.
                model.setSize(getImages(folder.getAbsolutePath()).size());
                out.add(model);
            }
        }
        return out;
    }

    public static String createFileName() {
        // Digits from year to millisecond joined by underscores, so names sort by time; two calls
        // in the same millisecond give the same name.
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date());
    }
}
