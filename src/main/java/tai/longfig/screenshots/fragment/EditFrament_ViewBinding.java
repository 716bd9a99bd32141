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
 * Sets topBar and flFeed and forwards clicks from qib1, qib2 and qib3 to EditFrament.onClick.
 * These are the only ids its switch maps to request codes.
 */
public class EditFrament_ViewBinding implements Unbinder {
    @UiThread
    public EditFrament_ViewBinding(EditFrament editFrament, View view) {
        editFrament.topBar = c.c(view, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
        editFrament.flFeed = c.c(view, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
        View findRequiredView = c.b(view, R.id.qib1, "method 'onClick'");
        findRequiredView.setOnClickListener(new b() { 
            @Override 
            public void a(View view2) {
                editFrament.onClick(view2);
            }
        });
        View findRequiredView2 = c.b(view, R.id.qib2, "method 'onClick'");
        findRequiredView2.setOnClickListener(new b() { 
            @Override 
            public void a(View view2) {
                editFrament.onClick(view2);
            }
        });
        View findRequiredView3 = c.b(view, R.id.qib3, "method 'onClick'");
        findRequiredView3.setOnClickListener(new b() { 
            @Override 
            public void a(View view2) {
                editFrament.onClick(view2);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
