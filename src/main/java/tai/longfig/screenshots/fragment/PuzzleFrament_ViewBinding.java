/*
 * Connects PuzzleFrament to its layout. It assigns the top bar and the feed container and routes
 * taps on seven buttons, qib2 to qib8, to onClick. onClick reads the tapped id to choose a collage
 * layout and piece count.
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

public class PuzzleFrament_ViewBinding implements Unbinder {
    @UiThread
    public PuzzleFrament_ViewBinding(PuzzleFrament puzzleFrament, View view) {
        puzzleFrament.topBar = Utils.findRequiredViewAsType(view, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
        // flFeed is required because PuzzleFrament posts launchPuzzlePicker through it. A missing
        // id stops binding with an error naming the field.
        puzzleFrament.flFeed = Utils.findRequiredViewAsType(view, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
        // Buttons are bound from qib2 upward. A missing id stops binding with an error naming
        // onClick.
        View findRequiredView = Utils.findRequiredView(view, R.id.qib2, "method 'onClick'");
        // The debouncing listener drops quick repeated taps before they reach onClick.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() { 
            @Override 
            public void doClick(View view2) {
                puzzleFrament.onClick(view2);
            }
        });
        View findRequiredView2 = Utils.findRequiredView(view, R.id.qib3, "method 'onClick'");
        findRequiredView2.setOnClickListener(new DebouncingOnClickListener() { 
            @Override 
            public void doClick(View view2) {
                puzzleFrament.onClick(view2);
            }
        });
        View findRequiredView3 = Utils.findRequiredView(view, R.id.qib4, "method 'onClick'");
        findRequiredView3.setOnClickListener(new DebouncingOnClickListener() { 
            @Override 
            public void doClick(View view2) {
                puzzleFrament.onClick(view2);
            }
        });
        // qib6 is bound before qib5. The order does not matter because one onClick serves all
        // buttons and switches on the id.
        View findRequiredView4 = Utils.findRequiredView(view, R.id.qib6, "method 'onClick'");
        findRequiredView4.setOnClickListener(new DebouncingOnClickListener() { 
            @Override 
            public void doClick(View view2) {
                puzzleFrament.onClick(view2);
            }
        });
        View findRequiredView5 = Utils.findRequiredView(view, R.id.qib5, "method 'onClick'");
        findRequiredView5.setOnClickListener(new DebouncingOnClickListener() { 
            @Override 
            public void doClick(View view2) {
                puzzleFrament.onClick(view2);
            }
        });
        View findRequiredView6 = Utils.findRequiredView(view, R.id.qib7, "method 'onClick'");
        findRequiredView6.setOnClickListener(new DebouncingOnClickListener() { 
            @Override 
            public void doClick(View view2) {
                puzzleFrament.onClick(view2);
            }
        });
        // qib8 selects the five-piece layout, the largest count onClick sets.
        View findRequiredView7 = Utils.findRequiredView(view, R.id.qib8, "method 'onClick'");
        findRequiredView7.setOnClickListener(new DebouncingOnClickListener() { 
            @Override 
            public void doClick(View view2) {
                puzzleFrament.onClick(view2);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
