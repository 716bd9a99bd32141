/* Stand-in for Umeng crash reporting (not served by any registry): writes the report to the log. */
package com.umeng.umcrash;

import android.util.Log;

public final class UMCrash {
    public static void generateCustomLog(Throwable e, String type) {
        Log.e("UMCrash", type, e);
    }
}
