/*
 * Checks a set of permissions and runs a callback once every one of them is held, asking the user
 * only when at least one is missing. requestPermission registers a one-off launcher under a fresh
 * key with the activity's result registry. When the system permission dialog or the all-files
 * settings page returns, the launcher unregisters itself and checks the permissions again. The
 * callback therefore runs only if the grant really happened, and nothing is called on denial.
 */
package tai.longfig.screenshots.util;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import lib.permission.util.PermissionChecker;

/**
 * Asks for permissions and calls back once all are granted. All-files access goes through its
 * settings page.
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onGranted();
    }

    /**
     * True only when each listed permission is granted; with no permissions given the loop does
     * nothing and the result is true.
     */
    private static boolean granted(ComponentActivity activity, String... permissions) {
        for (String p : permissions) {
            if (!PermissionChecker.isGranted(activity, p)) return false;
        }
        return true;
    }

    public static void requestPermission(ComponentActivity activity, PermissionCallback callback, String... permissions) {
        if (granted(activity, permissions)) {
            callback.onGranted();
            return;
        }
        // Each call gets its own key from the current nanosecond time, so two requests in a row
        // register under different keys.
        String key = "permission" + System.nanoTime();
        // A one-element array lets the lambda below reach the launcher, which is created only
        // after the lambda.
        ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        Runnable done = () -> {
            launcher[0].unregister();
            if (granted(activity, permissions)) callback.onGranted();
        };
        // An empty list already returned above, so permissions[0] exists here. On API 30+ with
        // MANAGE_EXTERNAL_STORAGE first, only the settings page is opened; any other permissions
        // in the call are just re-checked afterwards.
        if (Build.VERSION.SDK_INT >= 30 && permissions[0].equals(Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            // Registering without a lifecycle owner is allowed at any time but must be undone by
            // hand, which the done runnable does.
            ActivityResultLauncher<Intent> l = activity.getActivityResultRegistry().register(key,
                    new ActivityResultContracts.StartActivityForResult(), r -> done.run());
            launcher[0] = l;
            l.launch(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
        } else {
            ActivityResultLauncher<String[]> l = activity.getActivityResultRegistry().register(key,
                    new ActivityResultContracts.RequestMultiplePermissions(), r -> done.run());
            launcher[0] = l;
            l.launch(permissions);
        }
    }
}
