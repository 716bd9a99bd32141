/*
 * Base for list adapters that highlight one checked position. Subclasses compare against
 * checkedPosition in convert. setCheckedPosition moves it and redraws the old and new cells, so
 * only one shows as checked. checkedPosition is 0 by Java default unless a subclass sets it.
 */
package tai.longfig.screenshots.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class BaseCheckPositionAdapter<T, VH extends BaseViewHolder>
        extends BaseQuickAdapter<T, VH> {
    protected int checkedPosition;

    public BaseCheckPositionAdapter(int layoutResId) {
        super(layoutResId);
    }

    public BaseCheckPositionAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public int getCheckedPosition() {
        return checkedPosition;
    }

    public T getCheckedItem() {
        // Returns null for any position outside the data, such as a negative one.
        if (checkedPosition < 0 || checkedPosition >= getItemCount()) {
            return null;
        }
        return getItem(checkedPosition);
    }

    public boolean setCheckedPosition(int checkedPosition) {
        if (this.checkedPosition == checkedPosition) {
            return false;
        }
        // Only the upper bound is checked here; a negative position is stored, and getCheckedItem
        // then returns null.
        if (checkedPosition > getItemCount() - 1) {
            return false;
        }
        int oldPosition = this.checkedPosition;
        this.checkedPosition = checkedPosition;

        notifyItemChanged(oldPosition);
        notifyItemChanged(this.checkedPosition);
        return true;
    }

    public boolean setCheckedItem(T item) {
        // Looks up the item's position and applies the same checks and redraws as
        // setCheckedPosition.
        int checkedPosition = getItemPosition(item);
        return setCheckedPosition(checkedPosition);
    }
}
