/*
 * Initializes and starts the ad SDK and passes the result to a caller's callback. It also keeps a
 * stored personalized-ads switch in step with the SDK config. init calls TTAdSdk.init only while
 * the static initialized flag is false, then startSdk either reports success at once if the SDK is
 * already ready, or starts it and forwards success or failure. The stored switch feeds the first
 * config, and setAdEnabled rewrites it and pushes it to the SDK. isReady needs both the local flag
 * and the SDK's own readiness.
 */
package tai.longfig.screenshots.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.json.JSONArray;
import org.json.JSONObject;

import tai.longfig.screenshots.App;

public class AdSdkHelper {

    /**
     * Holds the return value of TTAdSdk.init, so after a failed init the next init call tries
     * again.
     */
    private static boolean initialized = false;

    /**
     * The personal-ads data is read from the stored switch when the config is built, so a later
     * change reaches the SDK only through setAdEnabled.
     */
    private static TTAdConfig buildConfig() {
        return new TTAdConfig.Builder()
                .appId(AdIds.getAppId())
                .directDownloadNetworkType()
                //是否允许sdk展示通知栏提示
                .allowShowNotify(true)
                .debug(false)
                .data(buildPersonalAdsData(isAdEnabled()))
                //是否支持多进程，true支持
                .supportMultiProcess(false)
                .build();
    }

    private static void initWithCallback(TTAdSdk.Callback callback) {
        if (!initialized) {
            initialized = TTAdSdk.init(App.getContext(), buildConfig());
        }
        // startSdk is called whether or not TTAdSdk.init succeeded.
        startSdk(callback);
    }

    private static void startSdk(final TTAdSdk.Callback callback) {
        //启动sdk
        if (TTAdSdk.isSdkReady()) {
            if (callback != null) {
                callback.success();
            }
        } else {
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    if (callback != null) {
                        callback.success();
                    }
                }

                @Override
                public void fail(int code, String msg) {
                    if (callback != null) {
                        callback.fail(code, msg);
                    }
                }
            });
        }
    }

    public static void init(TTAdSdk.Callback callback) {
        initWithCallback(callback);
    }

    /**
     * @return true可以获得广告
     */
    public static boolean isReady() {
        return initialized && TTAdSdk.isSdkReady();
    }


    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }

    /**
     * Builds a JSON array with one name/value entry, e.g. enable=true gives
     * [{"name":"personal_ads_type","value":"1"}]. If JSON building throws, it returns an empty
     * string.
     */
    private static String buildPersonalAdsData(boolean enable) {
        try {
            JSONArray array = new JSONArray();

            JSONObject personal = new JSONObject();
            personal.put("name", "personal_ads_type"); // 隐私控制，获取个性化广告服务
            personal.put("value", enable ? "1" : "0");

            array.put(personal);
            return array.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isAdEnabled() {

        // With no stored value this returns true, so personal ads are on by default.
        SharedPreferences sharedPreferences = App.getContext().getSharedPreferences("ADNotice", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isOpen", true);

    }

    /**
     * Saves the switch first, then sends the running SDK a config that carries only the new
     * personal-ads data, so the next buildConfig and the live SDK agree.
     */
    public static void setAdEnabled(boolean enabled) {
        SharedPreferences sharedPreferences = App.getContext().getSharedPreferences("ADNotice", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("isOpen", enabled).apply();
        TTAdSdk.updateAdConfig(new TTAdConfig.Builder()
                .data(buildPersonalAdsData(enabled))
                .build());
    }
}
