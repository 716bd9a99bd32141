/*
 * Folder list adapter where position 0 is an add entry and the rest are FolderModel folders with a
 * name, an item count and a cover image. In select mode, a tap on a folder toggles it in
 * selectedFolders and reports the new count through SelectionListener; other taps go to
 * onItemClick. convert switches between the add view and the folder card by hiding one of them,
 * and shows the check icon only in select mode.
 */
package tai.longfig.screenshots.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

import my.album.library.R;

import tai.longfig.screenshots.util.FileUtils;
import tai.longfig.screenshots.entity.FolderModel;

public final class HomeAdapter extends BaseQuickAdapter<FolderModel, BaseViewHolder> {

    private final SelectionListener listener;

    private final ArrayList<FolderModel> selectedFolders = new ArrayList<>();

    public HomeAdapter(SelectionListener listener) {
        super(R.layout.item_home, null);
        this.listener = listener;
        setOnItemClickListener((baseQuickAdapter, view, i) -> {
            if (i != 0 && selectMode) {
                FolderModel item = getItem(i);
                // remove returns false when the folder was not selected, so one call both
                // deselects and signals that it should be added.
                if (!selectedFolders.remove(item)) {
                    selectedFolders.add(item);
                }
                notifyItemChanged(i + 1);
                getListener().onSelectCountChanged(selectedFolders.size());
            } else {
                getListener().onItemClick(i);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, FolderModel item) {
        // The add entry shows iv_item1 and hides the card; folders do the opposite.
        if (getItemPosition(item) == 0) {
            helper.setGone(R.id.iv_item1, false);
            helper.setGone(R.id.cl_item, true);
        } else {
            helper.setGone(R.id.iv_item1, true);
            helper.setGone(R.id.cl_item, false);
            helper.setText(R.id.tv_item1, item.getName());
            helper.setText(R.id.tv_item2, String.valueOf(item.getSize()));
            helper.setVisible(R.id.iv_item2, selectMode);
            helper.setImageResource(R.id.iv_item2, selectedFolders.contains(item) ? R.mipmap.ic_album_picker_sel : R.mipmap.ic_album_picker_nor);

            // The cover path goes through FileUtils.getImagePath, and a failed load shows a
            // fallback image instead.
            Glide.with(getContext())
                    .load(FileUtils.getImagePath(item.getImg()))
                    .error(R.mipmap.a_item_ic02)
                    .into(
                            (ImageView) helper.getView(R.id.qiv2_item)
                    );
        }
    }

    public final SelectionListener getListener() {
        return this.listener;
    }

    /**
     * The data must hold at least the add entry, because subList(1, size) throws on an empty list;
     * with [add, f1, f2] the reported count is 2.
     */
    public final void selectAll() {
        selectedFolders.clear();
        // Position 0 is the add tile, never a selection.
        selectedFolders.addAll(getData().subList(1, getData().size()));
        notifyItemRangeChanged(0, getItemCount());
        listener.onSelectCountChanged(selectedFolders.size());
    }

    /**
     * Returns the live list, not a copy.
     */
    public final ArrayList<FolderModel> getSelectedItems() {
        return selectedFolders;
    }

    public final int getSelectedCount() {
        return selectedFolders.size();
    }

    public final void setSelectMode(boolean selectMode) {
        // Setting the same mode does nothing. A real switch always clears the selection and
        // redraws all cells so check icons show or hide.
        if (this.selectMode == selectMode) return;
        this.selectMode = selectMode;
        selectedFolders.clear();
        notifyItemRangeChanged(0, getItemCount());
        listener.onSelectCountChanged(selectedFolders.size());
    }

    private boolean selectMode = false;

}
