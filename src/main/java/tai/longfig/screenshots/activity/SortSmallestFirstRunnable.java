package tai.longfig.screenshots.activity;

import org.greenrobot.eventbus.EventBus;

import tai.longfig.screenshots.entity.RefshEvent;

/**
 * Handler for the smallest-first sort item. It posts RefshEvent code 5.
 */
final class SortSmallestFirstRunnable implements Runnable {
    public static final SortSmallestFirstRunnable INSTANCE = new SortSmallestFirstRunnable();

    SortSmallestFirstRunnable() {
    }

    public final void run() {
        EventBus.getDefault().post(new RefshEvent(5));
    }
}
