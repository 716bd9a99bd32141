/*
 * Connects HomeFrament to its layout. It assigns the top bar and the feed container, then attaches
 * a click listener to each of nine buttons: qib1 to qib8 and qib_start. Every listener forwards
 * the tapped view to the same onClick, which tells the buttons apart by id, so the order in which
 * they are bound here does not change behavior.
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

public class HomeFrament_ViewBinding implements Unbinder {
    @UiThread
    public HomeFrament_ViewBinding(HomeFrament homeFrament, View view) {
        homeFrament.topBar = Utils.findRequiredViewAsType(view, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
        // The feed container is required because HomeFrament posts its pending dispatch through
        // it.
        homeFrament.flFeed = Utils.findRequiredViewAsType(view, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
        // findRequiredView stops with an error naming the onClick method if the id is missing.
        // Each of the nine ids must therefore be present in the home layout.
        View findRequiredView = Utils.findRequiredView(view, R.id.qib1, "method 'onClick'");
        // The debouncing listener drops rapid repeated taps, so quick repeats do not reach
        // onClick.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() { 
            @Override 
            public void doClick(View view2) {
                homeFrament.onClick(view2);
            }
        });
        View findRequiredView2 = Utils.findRequiredView(view, R.id.qib2, "method 'onClick'");
        findRequiredView2.setOnClickListener(new DebouncingOnClickListener() { 
            @Override 
            public void doClick(View view2) {
                homeFrament.onClick(view2);
            }
        });
        View findRequiredView3 = Utils.findRequiredView(view, R.id.qib3, "method 'onClick'");
        findRequiredView3.setOnClickListener(new DebouncingOnClickListener() { 
            @Override 
            public void doClick(View view2) {
                homeFrament.onClick(view2);
            }
        });
        View findRequiredView4 = Utils.findRequiredView(view, R.id.qib4, "method 'onClick'");
        findRequiredView4.setOnClickListener(new DebouncingOnClickListener() { 
            @Override 
            public void doClick(View view2) {
                homeFrament.onClick(view2);
            }
        });
        // qib_start is bound fifth, between qib4 and qib5, and onClick maps it to code 10.
        View findRequiredView5 = Utils.findRequiredView(view, R.id.qib_start, "method 'onClick'");
        findRequiredView5.setOnClickListener(new DebouncingOnClickListener() { 
            @Override 
            public void doClick(View view2) {
                homeFrament.onClick(view2);
            }
        });
        // qib5 and qib6 lead to the single-image picker through codes 5 and 6.
        View findRequiredView6 = Utils.findRequiredView(view, R.id.qib5, "method 'onClick'");
        findRequiredView6.setOnClickListener(new DebouncingOnClickListener() { 
            @Override 
            public void doClick(View view2) {
                homeFrament.onClick(view2);
            }
        });
        View findRequiredView7 = Utils.findRequiredView(view, R.id.qib6, "method 'onClick'");
        findRequiredView7.setOnClickListener(new DebouncingOnClickListener() { 
            @Override 
            public void doClick(View view2) {
                homeFrament.onClick(view2);
            }
        });
        // qib7 and qib8 open their screens without the picker, through codes 7 and 8.
        View findRequiredView8 = Utils.findRequiredView(view, R.id.qib7, "method 'onClick'");
        findRequiredView8.setOnClickListener(new DebouncingOnClickListener() { 
            @Override 
            public void doClick(View view2) {
                homeFrament.onClick(view2);
            }
        });
        View findRequiredView9 = Utils.findRequiredView(view, R.id.qib8, "method 'onClick'");
        findRequiredView9.setOnClickListener(new DebouncingOnClickListener() { 
            @Override 
            public void doClick(View view2) {
                homeFrament.onClick(view2);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
