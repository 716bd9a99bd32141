package tai.longfig.screenshots.activity;

import org.greenrobot.eventbus.EventBus;

import tai.longfig.screenshots.entity.RefshEvent;

/**
 * Handler for the oldest-first sort item. It posts RefshEvent code 4.
 */
final class SortOldestFirstRunnable implements Runnable {
    public static final SortOldestFirstRunnable INSTANCE = new SortOldestFirstRunnable();

    SortOldestFirstRunnable() {
    }

    public final void run() {
        EventBus.getDefault().post(new RefshEvent(4));
    }
}
