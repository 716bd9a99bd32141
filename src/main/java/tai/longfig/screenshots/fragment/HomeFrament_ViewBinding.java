package tai.longfig.screenshots.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.b.b;
import butterknife.b.c;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import my.album.library.R;

/**
 * Sets topBar and flFeed and forwards clicks from all nine buttons to HomeFrament.onClick. Each
 * listener only passes the view on, and onClick tells the buttons apart by id, so the wiring order
 * here does not matter.
 */
public class HomeFrament_ViewBinding implements Unbinder {
    @UiThread
    public HomeFrament_ViewBinding(HomeFrament homeFrament, View view) {
        homeFrament.topBar = c.c(view, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
        homeFrament.flFeed = c.c(view, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
        View findRequiredView = c.b(view, R.id.qib1, "method 'onClick'");
        findRequiredView.setOnClickListener(new b() { 
            @Override 
            public void a(View view2) {
                homeFrament.onClick(view2);
            }
        });
        View findRequiredView2 = c.b(view, R.id.qib2, "method 'onClick'");
        findRequiredView2.setOnClickListener(new b() { 
            @Override 
            public void a(View view2) {
                homeFrament.onClick(view2);
            }
        });
        View findRequiredView3 = c.b(view, R.id.qib3, "method 'onClick'");
        findRequiredView3.setOnClickListener(new b() { 
            @Override 
            public void a(View view2) {
                homeFrament.onClick(view2);
            }
        });
        View findRequiredView4 = c.b(view, R.id.qib4, "method 'onClick'");
        findRequiredView4.setOnClickListener(new b() { 
            @Override 
            public void a(View view2) {
                homeFrament.onClick(view2);
            }
        });
        // qib_start is wired between qib4 and qib5. This is harmless because onClick switches on
        // the view id, not on the order of wiring.
        View findRequiredView5 = c.b(view, R.id.qib_start, "method 'onClick'");
        findRequiredView5.setOnClickListener(new b() { 
            @Override 
            public void a(View view2) {
                homeFrament.onClick(view2);
            }
        });
        View findRequiredView6 = c.b(view, R.id.qib5, "method 'onClick'");
        findRequiredView6.setOnClickListener(new b() { 
            @Override 
            public void a(View view2) {
                homeFrament.onClick(view2);
            }
        });
        View findRequiredView7 = c.b(view, R.id.qib6, "method 'onClick'");
        findRequiredView7.setOnClickListener(new b() { 
            @Override 
            public void a(View view2) {
                homeFrament.onClick(view2);
            }
        });
        View findRequiredView8 = c.b(view, R.id.qib7, "method 'onClick'");
        findRequiredView8.setOnClickListener(new b() { 
            @Override 
            public void a(View view2) {
                homeFrament.onClick(view2);
            }
        });
        // An id handled in HomeFrament.onClick but not wired here would never reach it.
        View findRequiredView9 = c.b(view, R.id.qib8, "method 'onClick'");
        findRequiredView9.setOnClickListener(new b() { 
            @Override 
            public void a(View view2) {
                homeFrament.onClick(view2);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
