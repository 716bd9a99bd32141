/*
 * Connects EditFrament to its layout. It assigns the top bar and the feed container, then sends
 * taps on qib1, qib2 and qib3 to onClick with the tapped view. onClick turns that view's id into a
 * request code.
 */
package tai.longfig.screenshots.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import my.album.library.R;

public class EditFrament_ViewBinding implements Unbinder {
    @UiThread
    public EditFrament_ViewBinding(EditFrament editFrament, View view) {
        editFrament.topBar = Utils.findRequiredViewAsType(view, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
        // flFeed must exist in the layout because onFirstShow posts the dispatch through it. A
        // missing id stops binding with an error naming the field.
        editFrament.flFeed = Utils.findRequiredViewAsType(view, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
        View findRequiredView = Utils.findRequiredView(view, R.id.qib1, "method 'onClick'");
        // Each tap passes through the debouncing listener, which drops rapid repeats, before
        // reaching onClick.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() { 
            @Override 
            public void doClick(View view2) {
                editFrament.onClick(view2);
            }
        });
        View findRequiredView2 = Utils.findRequiredView(view, R.id.qib2, "method 'onClick'");
        findRequiredView2.setOnClickListener(new DebouncingOnClickListener() { 
            @Override 
            public void doClick(View view2) {
                editFrament.onClick(view2);
            }
        });
        View findRequiredView3 = Utils.findRequiredView(view, R.id.qib3, "method 'onClick'");
        findRequiredView3.setOnClickListener(new DebouncingOnClickListener() { 
            @Override 
            public void doClick(View view2) {
                editFrament.onClick(view2);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
