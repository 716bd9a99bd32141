package tai.longfig.screenshots.activity;

import org.greenrobot.eventbus.EventBus;

import tai.longfig.screenshots.entity.RefshEvent;

/**
 * Handler for the newest-first sort item. It posts RefshEvent code 3.
 */
final class SortNewestFirstRunnable implements Runnable {
    public static final SortNewestFirstRunnable INSTANCE = new SortNewestFirstRunnable();

    SortNewestFirstRunnable() {
    }

    public final void run() {
        EventBus.getDefault().post(new RefshEvent(3));
    }
}
