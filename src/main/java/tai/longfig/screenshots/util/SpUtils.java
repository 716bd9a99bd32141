/*
 * Wraps one private SharedPreferences file, named by the caller, for string reads and writes;
 * writes use apply, so they are saved asynchronously.
 */
package tai.longfig.screenshots.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    private final SharedPreferences preferences;

    public SpUtils(Context context, String fileName) {
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}
