/*
 * Connects CompressFragment to its inflated layout. It assigns the top bar field and routes taps
 * on the three buttons qib1, qib2 and qib3 to the fragment's onClick. The tapped view is passed
 * along so onClick can read its id.
 */
package tai.longfig.screenshots.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import my.album.library.R;

public class CompressFragment_ViewBinding implements Unbinder {
    @UiThread
    public CompressFragment_ViewBinding(CompressFragment compressFragment, View view) {
        // findRequiredViewAsType stops with an error naming the field if the layout lacks this id
        // or the view has another type. The layout and the fragment must therefore stay in step.
        compressFragment.topBar = Utils.findRequiredViewAsType(view, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
        View findRequiredView = Utils.findRequiredView(view, R.id.qib1, "method 'onClick'");
        // The debouncing listener filters rapid repeated taps before forwarding them to onClick.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() { 
            @Override 
            public void doClick(View view2) {
                compressFragment.onClick(view2);
            }
        });
        View findRequiredView2 = Utils.findRequiredView(view, R.id.qib2, "method 'onClick'");
        findRequiredView2.setOnClickListener(new DebouncingOnClickListener() { 
            @Override 
            public void doClick(View view2) {
                compressFragment.onClick(view2);
            }
        });
        View findRequiredView3 = Utils.findRequiredView(view, R.id.qib3, "method 'onClick'");
        findRequiredView3.setOnClickListener(new DebouncingOnClickListener() { 
            @Override 
            public void doClick(View view2) {
                compressFragment.onClick(view2);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
