/*
 * Pager adapter backed by a list of BaseFragment pages; a null list gives an empty pager. Page
 * titles come from titles only when that list exists and its size matches the number of pages.
 * Otherwise the default title from FragmentPagerAdapter is used.
 */
package tai.longfig.screenshots.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import tai.longfig.screenshots.base.BaseFragment;

/**
 * 基础fragment适配器
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    /**
     * 页卡内容
     */
    private ArrayList<BaseFragment> fragments;
    /**
     * 页卡标题
     */
    private ArrayList<String> titles;

    public FragmentAdapter(@NonNull FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        if (this.fragments == null) {
            this.fragments = new ArrayList<>();
        }

    }


    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // position must be inside the list, as get throws otherwise.
        return fragments.get(position);
    }


    /**
     * 获取页卡标题
     */
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The size match keeps the title index in range for every page position.
        if (titles != null && titles.size() == fragments.size()) {
            return titles.get(position);
        }
        return super.getPageTitle(position);
    }
}
