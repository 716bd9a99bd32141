/*
 * Fills four view fields of a SettingFragment from its inflated view and sends clicks on four rows
 * to its viewClick method. Nothing is undone in unbind, so the fields and listeners stay in place.
 */
package tai.longfig.screenshots.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import my.album.library.R;

/**
 * Sets the four bound views and sends clicks from the four rows to SettingFragment.viewClick.
 */
public class SettingFragment_ViewBinding implements Unbinder {
    @UiThread
    public SettingFragment_ViewBinding(SettingFragment settingFragment, View view) {
        // Each lookup throws when the id is missing or the view has another type, naming the field
        // in the message.
        settingFragment.qib_user_notice = Utils.findRequiredViewAsType(view, R.id.qib_user_notice, "field 'qib_user_notice'", ImageView.class);
        settingFragment.topBar = Utils.findRequiredViewAsType(view, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
        settingFragment.flFeed = Utils.findRequiredViewAsType(view, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
        settingFragment.tvProvider = Utils.findRequiredViewAsType(view, R.id.tv_provider, "field 'tvProvider'", TextView.class);
        // qib_user_notice is both a bound field and one of the clickable rows.
        for (int id : new int[]{R.id.qib_advice, R.id.qib_private, R.id.qib_user, R.id.qib_user_notice}) {
            // The debouncing listener drops further clicks until the first has been handled, so
            // one tap cannot run viewClick twice.
            Utils.findRequiredView(view, id, "method 'viewClick'").setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view2) {
                    settingFragment.viewClick(view2);
                }
            });
        }
    }

    @Override
    public void unbind() {
    }
}
