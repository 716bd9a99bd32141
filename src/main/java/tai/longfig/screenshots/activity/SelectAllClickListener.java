/*
 * Posts a RefshEvent of type 1 on the default EventBus at every click; since it holds no state,
 * the one INSTANCE can serve any number of views.
 */
package tai.longfig.screenshots.activity;

import android.view.View;

import org.greenrobot.eventbus.EventBus;

import tai.longfig.screenshots.entity.RefshEvent;

/**
 * Select-all button handler. It only posts RefshEvent code 1.
 */
final class SelectAllClickListener implements View.OnClickListener {
    public static final SelectAllClickListener INSTANCE = new SelectAllClickListener();

    SelectAllClickListener() {
    }

    public final void onClick(View view) {
        EventBus.getDefault().post(new RefshEvent(1));
    }
}
