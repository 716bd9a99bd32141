/*
 * File list adapter. Each HomeFileModel shows a name, a time, an optional description, and either
 * an icon or, for flag 9, a centre-cropped thumbnail of the file. Click handlers are rebound in
 * every convert and routed to an ItemActionListener. Plain and long clicks pass the item and its
 * position, while the check icon edits selectedFiles. The check icon's drawable level encodes its
 * state, 1 unchecked and 2 checked. convert sets that level from selectedFiles, so recycled rows
 * show the right state.
 */
package tai.longfig.screenshots.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import my.album.library.R;

import tai.longfig.screenshots.entity.HomeFileModel;

public class HomeFileAdapter extends BaseQuickAdapter<HomeFileModel, BaseViewHolder> {

    private boolean selectMode = false;
    private final ArrayList<HomeFileModel> selectedFiles = new ArrayList<>();
    private ItemActionListener itemActionListener;

    public HomeFileAdapter(List<HomeFileModel> data) {
        super(R.layout.item_home_file, data);
    }


    @Override
    protected void convert(BaseViewHolder holder, HomeFileModel item) {

        //文件名
        holder.setText(R.id.tv_item_home_file_name, item.getFileName());
        //文件时间
        holder.setText(R.id.tv_item_home_file_time, item.getTime());


        ImageView imageView = holder.getView(R.id.iv_item_home_file);
        //文件图标
        if (item.getFlag() != 9) {
            imageView.setImageResource(item.getIcon());
        } else {

            Glide.with(getContext()).load(item.getFile()).placeholder(R.color.default_bg).apply(new RequestOptions().centerCrop()).into(imageView);

        }

        //说明
        TextView textView=holder.getView(R.id.tv_item_home_file_des);
        // A null or empty count hides the description row.
        if (TextUtils.isEmpty(item.getCount())) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(item.getCount());
        }
        //选择按钮
        ImageView checkIcon = holder.getView(R.id.iv_item_home_file_check);
        checkIcon.setVisibility(View.VISIBLE);
        checkIcon.setImageLevel(selectedFiles.contains(item) ? 2 : 1);


        // Listeners are set on every bind so each closure captures the item currently shown in the
        // row.
        holder.getView(R.id.ll_item_home_file).setOnClickListener(view -> onItemClick(item, view));
        holder.getView(R.id.iv_item_home_file_check).setOnClickListener(view -> onCheckClick(item, checkIcon, view));
        holder.getView(R.id.ll_item_home_file).setOnLongClickListener(view -> onItemLongClick(item, view));
    }

    private void onItemClick(HomeFileModel item, View view) {
        if (itemActionListener != null) {
            itemActionListener.onItemClick(item, getItemPosition(item));
        }
    }

    private void onCheckClick(HomeFileModel item, ImageView imageView, View view) {
        // In select mode the check works as a single choice: the list is reduced to just this item
        // and every row redraws.
        if (selectMode) {
            selectedFiles.clear();
            selectedFiles.add(item);
            notifyDataSetChanged();
        } else {
            // Outside select mode, toggling happens only when a listener is set. It flips the icon
            // in place by reading its current level; e.g. level 1 becomes 2 and the item is added.
            if (itemActionListener != null) {
                //点击选择的状态 1（未选中）2(选中)
                int flag = imageView.getDrawable().getLevel() == 1 ? 2 : 1;
                imageView.setImageLevel(flag);
                if (flag == 2) {
                    selectedFiles.add(item);
                } else {
                    selectedFiles.remove(item);
                }
            }
        }
    }

    /**
     * Returns true, consuming the long click, only when a listener received it.
     */
    private boolean onItemLongClick(HomeFileModel item, View view) {
        if (itemActionListener != null) {
            itemActionListener.onItemLongClick(item, getItemPosition(item));
            return true;
        }
        return false;
    }


    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<HomeFileModel> getSelectedFiles() {
        return selectedFiles;
    }

    /**
     * Clears every selection and redraws all rows, so each check icon goes back to level 1.
     */
    public void clearSelection(boolean includeCheck) {
        selectedFiles.clear();
        notifyDataSetChanged();
    }

    public void setItemActionListener(ItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    public interface ItemActionListener {
        void onItemClick(HomeFileModel item, int position);

        void onItemLongClick(HomeFileModel item, int position);
    }

}
