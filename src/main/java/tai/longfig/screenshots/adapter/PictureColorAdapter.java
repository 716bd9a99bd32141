/*
 * Color swatch adapter: each Integer is drawn as a background color, and the checked swatch shows
 * an extra marker view. The first swatch starts checked in both constructors.
 */
package tai.longfig.screenshots.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import my.album.library.R;

public class PictureColorAdapter extends BaseCheckPositionAdapter<Integer, BaseViewHolder> {

    public PictureColorAdapter() {
        super(R.layout.item_picture_color);
        checkedPosition = 0;
    }

    public PictureColorAdapter(List<Integer> data) {
        super(R.layout.item_picture_color, data);
        checkedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setBackgroundColor(R.id.qiv2_item2,item);

        // With repeated color values the position lookup returns the first match, so every copy
        // shares one checked state.
        helper.setVisible(R.id.qiv2_item1,getItemPosition(item) == checkedPosition);
    }

}
