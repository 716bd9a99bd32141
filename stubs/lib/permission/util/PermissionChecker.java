/* Stand-in for the permission-checker library (not served by any registry): answers from the platform's real permission state. */
package lib.permission.util;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

public final class PermissionChecker {
    /** All-files access is an app op from Android 11 on; the rest are runtime permissions. */
    public static boolean isGranted(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= 30 && Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
            return appOps.unsafeCheckOpNoThrow("android:manage_external_storage", Process.myUid(),
                    context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
