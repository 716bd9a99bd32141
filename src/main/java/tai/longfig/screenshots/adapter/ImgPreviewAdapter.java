/*
 * Shows each image path in a preview cell, loading it with Glide into photo_view; the adapter is
 * created with no initial data.
 */
package tai.longfig.screenshots.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import my.album.library.R;

public final class ImgPreviewAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ImgPreviewAdapter() {
        super(R.layout.item_img_preview, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        Glide.with(getContext()).load(item).into((ImageView) helper.getView(R.id.photo_view));
    }

}
