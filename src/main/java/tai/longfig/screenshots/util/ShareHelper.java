/*
 * Turns file paths into content URIs through the app's FileProvider and starts a chooser with a
 * send intent. The authority is the package name plus ".fileprovider", and the intent grants the
 * receiving app temporary read access. shareFile sends one stream; shareFiles sends a list of them
 * with a caller-given chooser title.
 */
package tai.longfig.screenshots.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands files to other apps through a chooser.
 */
public class ShareHelper {

    private static Uri uri(Context context, String path) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }

    public static void shareFile(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("*/*")
                .putExtra(Intent.EXTRA_STREAM, uri(context, path)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "分享"));
    }

    public static void shareFiles(Context context, List<?> paths, String title) {
        ArrayList<Uri> uris = new ArrayList<>();
        // Each element is cast to String, so a list holding other types throws ClassCastException
        // here.
        for (Object path : paths) uris.add(uri(context, (String) path));
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, title));
    }
}
