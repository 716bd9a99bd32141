package tai.longfig.screenshots.activity;

import org.greenrobot.eventbus.EventBus;

import tai.longfig.screenshots.entity.RefshEvent;

/**
 * Handler for the move-out menu item. It posts RefshEvent code 3.
 */
final class MenuThreeRunnable implements Runnable {
    public static final MenuThreeRunnable INSTANCE = new MenuThreeRunnable();

    MenuThreeRunnable() {
    }

    public final void run() {
        EventBus.getDefault().post(new RefshEvent(3));
    }
}
