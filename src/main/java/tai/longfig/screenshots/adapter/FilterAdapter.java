/*
 * Shows each filter type from FilterTypeHelper.TYPES as a thumbnail and a name, with the first
 * type checked at start. The checked cell gets a distinct background, and the base class's
 * setCheckedPosition redraws the old and new cells when the choice changes.
 */
package tai.longfig.screenshots.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zero.magicshow.common.utils.FilterTypeHelper;
import com.zero.magicshow.core.filter.utils.MagicFilterType;

import java.util.Arrays;

import my.album.library.R;

public class FilterAdapter extends BaseCheckPositionAdapter<MagicFilterType, BaseViewHolder> {

    public FilterAdapter() {
        super(R.layout.item_filter, Arrays.asList(FilterTypeHelper.TYPES));
        checkedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, MagicFilterType item) {
        helper.setImageResource(R.id.iv_item, FilterTypeHelper.thumbnail(item));
        helper.setText(R.id.tv_item, FilterTypeHelper.name(item));
        helper.setBackgroundResource(R.id.fl_item, getItemPosition(item) == checkedPosition ? R.mipmap.ic_filter_item_bg1 : R.mipmap.ic_filter_item_bg);
    }
}
