package tai.longfig.screenshots.activity;

import org.greenrobot.eventbus.EventBus;

import tai.longfig.screenshots.entity.RefshEvent;

/**
 * Handler for the move menu item. It posts RefshEvent code 5.
 */
final class MenuFiveRunnable implements Runnable {
    public static final MenuFiveRunnable INSTANCE = new MenuFiveRunnable();

    MenuFiveRunnable() {
    }

    public final void run() {
        EventBus.getDefault().post(new RefshEvent(5));
    }
}
