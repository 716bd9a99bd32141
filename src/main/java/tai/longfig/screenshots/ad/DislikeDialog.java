/*
 * Custom dislike dialog for an ad. It flattens the ad's filter words into one list, shows each as
 * a centered text row in the list view from its layout, and on a tap dismisses itself and hands
 * the tapped word to a listener. The constructor reads the filter words and the personalization
 * prompt from the DislikeInfo. The SDK base class gets the layout and the list view id through
 * getLayoutId and getTTDislikeListViewIds. The adapter reads the outer filterWords field, so the
 * rows are fixed at construction.
 */
package tai.longfig.screenshots.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;

import java.util.ArrayList;
import java.util.List;

import my.album.library.R;

public class DislikeDialog extends TTDislikeDialogAbstract {
    final List<FilterWord> filterWords;
    final DislikeInfo dislikeInfo;
    final PersonalizationPrompt personalizationPrompt;

    /**
     * Recursively replaces every word that has second-level options with those options,
     * depth-first and in order; e.g. [A, B{B1,B2}, C] becomes [A, B1, B2, C]. A null list yields
     * an empty list, never null.
     */
    private List<FilterWord> flattenFilterWords(List<FilterWord> filterWords) {
        List<FilterWord> out = new ArrayList<>();

        if (filterWords != null) {

            for (FilterWord filterWord : filterWords) {
                if (filterWord.hasSecondOptions()) {
                    out.addAll(flattenFilterWords(filterWord.getOptions()));
                } else {
                    out.add(filterWord);
                }
            }
        }

        return out;
    }


    public DislikeDialog(@NonNull Context context, DislikeInfo dislikeInfo) {
        super(context);
        this.dislikeInfo = dislikeInfo;
        // dislikeInfo must not be null here; a null filter-word list just leaves filterWords
        // empty.
        this.filterWords = flattenFilterWords(dislikeInfo.getFilterWords());
        this.personalizationPrompt = dislikeInfo.getPersonalizationPrompt();
    }

    /**
     * Receives the tapped word, which is null if reading it from the adapter threw.
     */
    public interface FilterSelectListener {
        void onFilterSelected(FilterWord selectedFilterWord);
    }

    public interface DismissListener {

    }

    private FilterSelectListener onFilterSelectedListener;

    public void setOnFilterSelectedListener(FilterSelectListener l) {
        onFilterSelectedListener = l;
    }

    public void setDismissCallback(DismissListener l) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_dislike_custom;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        // Id of the list view in dlg_dislike_custom that onCreate fills; the base class receives
        // it through this array.
        return new int[]{R.id.lv_dislike_custom};
    }

    class FilterWordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return filterWords == null ? 0 : filterWords.size();
        }

        @Override
        public Object getItem(int position) {
            return filterWords == null ? null : filterWords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterWord filterWord = (FilterWord) getItem(position);
            // A new TextView is built for every row and convertView is not reused; the padding of
            // 40 is in pixels.
            TextView itemTxtView = new TextView(getContext());
            itemTxtView.setPadding(40, 40, 40, 40);
            itemTxtView.setTextColor(Color.BLACK);
            itemTxtView.setGravity(Gravity.CENTER);
            itemTxtView.setText(filterWord.getName());
            return itemTxtView;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate runs first so the content layout exists before findViewById.
        TTDislikeListView view = findViewById(R.id.lv_dislike_custom);
        view.setAdapter(new FilterWordAdapter());
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses before notifying, so the listener runs while the dialog is already
                // closing.
                dismiss();
                if (onFilterSelectedListener != null) {
                    FilterWord selectedItem = null;
                    try {
                        // Any failure in the lookup or the cast is swallowed, and the listener
                        // then gets null.
                        selectedItem = (FilterWord) parent.getAdapter().getItem(position);
                    } catch (Throwable ignored) {

                    }

                    onFilterSelectedListener.onFilterSelected(selectedItem);
                }

            }
        });
    }
}
