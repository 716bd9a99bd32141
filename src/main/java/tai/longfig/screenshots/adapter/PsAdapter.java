/*
 * Strip of image cells, each bound from a drawable resource id. addItemSpacing adds a right-hand
 * gap after every item except the last.
 */
package tai.longfig.screenshots.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.List;

import my.album.library.R;

public class PsAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public PsAdapter(List<Integer> data) {
        super(R.layout.item_ps,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.qib_item, item);
    }

    /**项目间隔区域*/
    public void addItemSpacing(int dpSpacing) {
        // The given value is in dp and converted to pixels before use.
        int spacingPx = QMUIDisplayHelper.dp2px(getContext(),dpSpacing);
        // Needs the adapter attached to a RecyclerView, since it uses getRecyclerView. Each call
        // adds one more decoration, and RecyclerView sums the offsets of all decorations, so
        // repeated calls widen the gap.
        getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // e.g. with 4 items, positions 0 to 2 get spacingPx on the right and position 3
                // gets none.
                if (parent.getChildAdapterPosition(view) != getItemCount() - 1) {
                    outRect.right = spacingPx;
                }
            }
        });
    }

}
