package tai.longfig.screenshots.activity;

import org.greenrobot.eventbus.EventBus;

import tai.longfig.screenshots.entity.RefshEvent;

/**
 * Handler for the new-album menu item. It posts RefshEvent code 7.
 */
final class MenuSevenRunnable implements Runnable {
    public static final MenuSevenRunnable INSTANCE = new MenuSevenRunnable();

    MenuSevenRunnable() {
    }

    public final void run() {
        EventBus.getDefault().post(new RefshEvent(7));
    }
}
