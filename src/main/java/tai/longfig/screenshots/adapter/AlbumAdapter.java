/*
 * Grid adapter for image paths, where position 0 is a fixed add tile and the rest are photos that
 * can be picked in select mode. In select mode, tapping a photo toggles its path in selectedPaths,
 * redraws that cell and reports the new count. Any other tap, including on the add tile, goes to
 * the listener's onItemClick. convert draws the add icon at position 0 and otherwise the image,
 * with a check mark shown only in select mode.
 */
package tai.longfig.screenshots.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

import my.album.library.R;

/**
 * 选择媒体的Adapter
 */
public final class AlbumAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private final SelectionListener listener;

    private final ArrayList<String> selectedPaths = new ArrayList<>();

    public AlbumAdapter(SelectionListener listener) {
        super(R.layout.item_album, null);
        this.listener = listener;
        setOnItemClickListener((baseQuickAdapter, view, i) -> {
            if (i != 0 && selectMode) {
                String item = getItem(i);
                // remove returns false when the path was not selected, so one call both deselects
                // and signals that the path should be added; e.g. tapping the same photo twice
                // leaves the count unchanged.
                if (!selectedPaths.remove(item)) {
                    selectedPaths.add(item);
                }
                notifyItemChanged(i);
                getListener().onSelectCountChanged(selectedPaths.size());
            } else {
                getListener().onItemClick(i);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // convert gets no index, so the position is looked up from the item itself.
        if (getItemPosition(item) == 0) {
            helper.setImageResource(R.id.iv_item1, R.mipmap.ic_album_add);
            helper.setVisible(R.id.iv_item2, false);
        } else {
            Glide.with(getContext()).load(item).into((ImageView) helper.getView(R.id.iv_item1));
            helper.setVisible(R.id.iv_item2, selectMode);
            helper.setImageResource(R.id.iv_item2, selectedPaths.contains(item) ? R.mipmap.ic_img_picker_sel : R.mipmap.ic_img_picker_nor);
        }

    }

    public final SelectionListener getListener() {
        return this.listener;
    }

    /**
     * The data must hold at least the add tile, because subList(1, size) throws on an empty list.
     * With data [add, a, b] this selects a and b and reports 2.
     */
    public final void selectAll() {
        selectedPaths.clear();
        // Position 0 is the add tile, never a selection.
        selectedPaths.addAll(getData().subList(1, getData().size()));
        notifyItemRangeChanged(0, getItemCount());
        listener.onSelectCountChanged(selectedPaths.size());
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it changes the adapter's
     * selection.
     */
    public final ArrayList<String> getSelectedItems() {
        return selectedPaths;
    }

    public final int getSelectedCount() {
        return selectedPaths.size();
    }

    public final void setSelectMode(boolean selectMode) {
        // Setting the same mode does nothing. A real switch always clears the selection and
        // redraws every cell, so check marks appear or vanish.
        if (this.selectMode == selectMode) return;
        this.selectMode = selectMode;
        selectedPaths.clear();
        notifyItemRangeChanged(0, getItemCount());
        listener.onSelectCountChanged(selectedPaths.size());
    }

    private boolean selectMode = false;

}
