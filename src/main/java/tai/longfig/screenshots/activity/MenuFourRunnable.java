package tai.longfig.screenshots.activity;

import org.greenrobot.eventbus.EventBus;

import tai.longfig.screenshots.entity.RefshEvent;

/**
 * Handler for the copy menu item. It posts RefshEvent code 4.
 */
final class MenuFourRunnable implements Runnable {
    public static final MenuFourRunnable INSTANCE = new MenuFourRunnable();

    MenuFourRunnable() {
    }

    public final void run() {
        EventBus.getDefault().post(new RefshEvent(4));
    }
}
