package tai.longfig.screenshots.activity;

import org.greenrobot.eventbus.EventBus;

import tai.longfig.screenshots.entity.RefshEvent;

/**
 * Handler for the add menu item. It posts RefshEvent code 7.
 */
final class AddMediaRunnable implements Runnable {
    public static final AddMediaRunnable INSTANCE = new AddMediaRunnable();

    AddMediaRunnable() {
    }

    public final void run() {
        EventBus.getDefault().post(new RefshEvent(7));
    }
}
