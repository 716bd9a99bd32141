package tai.longfig.screenshots.ad;

/**
 * The ad SDK's app id and the code ids of the ad spaces.
 */
public class AdIds {
    public static final String BANNER = "banner";
    public static final String FEED = "feed";
    public static final String VIDEO = "video";

    public static String getAppId() {
        return "photo_toolbox";
    }
}
