/*
 * Shows media items as a thumbnail with their size text, plus a pick marker. The marker is visible
 * only while selectMode is set, and its icon depends on whether the item is in selectedItems. The
 * constructor is protected, so instances come from subclasses or from this package.
 */
package tai.longfig.screenshots.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.doris.media.picker.model.MediaModel;

import java.util.ArrayList;

import my.album.library.R;

public final class ImgSizeAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {

    private final ArrayList<MediaModel> selectedItems = new ArrayList<>();
    private boolean selectMode;

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        Glide.with(getContext()).load(item.getPath()).into((ImageView) helper.getView(R.id.iv_item1));
        helper.setText(R.id.tv_item, item.getSizeTransform());
        helper.setVisible(R.id.iv_item2, selectMode);
        helper.setImageResource(R.id.iv_item2, selectedItems.contains(item) ? R.mipmap.ic_img_picker_sel : R.mipmap.ic_img_picker_nor);
    }

    protected ImgSizeAdapter() {
        super(R.layout.item_img_size);
    }

}
