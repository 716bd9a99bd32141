/*
 * Builds a pager of six fragment pages and a row of text tabs made from titles, and links them
 * both ways: tapping a tab moves the pager, and any page change, by tap or swipe, recolours the
 * tabs. The delete-button methods let a page show, hide and wire the activity's one shared delete
 * button.
 */
package tai.longfig.screenshots

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import tai.longfig.screenshots.ad.AdActivity
import tai.longfig.screenshots.adapter.FragmentAdapter
import tai.longfig.screenshots.base.BaseFragment
import tai.longfig.screenshots.fragment.CompressFragment
import tai.longfig.screenshots.fragment.EditFrament
import tai.longfig.screenshots.fragment.HomeFragment
import tai.longfig.screenshots.fragment.HomeFrament
import tai.longfig.screenshots.fragment.PuzzleFrament
import tai.longfig.screenshots.fragment.SettingFragment

/**
 * The launcher: the six tabs in pages with a tab bar, and the delete button that the albums tab
 * shows in select mode.
 */
class MainActivity : AdActivity() {

    /**
     * Tab labels. Index i must match the fragment at index i in init, because tab i jumps to page
     * i.
     */
    private val titles = arrayOf("首页", "图片编辑", "照片拼接", "压缩", "我的空间", "我的")

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun init() {
        val pager = findViewById<ViewPager>(R.id.pager)
        val fragments = arrayListOf<BaseFragment>(HomeFrament(), EditFrament(), PuzzleFrament(),
            CompressFragment(), HomeFragment(), SettingFragment())
        pager.adapter = FragmentAdapter(supportFragmentManager, fragments)
        // Keeps all six pages alive off screen, so a page keeps its state when the user leaves it.
        pager.offscreenPageLimit = fragments.size
        val tabBar = findViewById<LinearLayout>(R.id.tab_bar)
        titles.forEachIndexed { i, title ->
            tabBar.addView(TextView(this).apply {
                text = title
                gravity = Gravity.CENTER
                // Passing false jumps straight to the page without scrolling through the pages in
                // between.
                setOnClickListener { pager.setCurrentItem(i, false) }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        }
        // Colours tab i with the selected colour and every other tab grey.
        val select = { i: Int ->
            for (t in 0 until tabBar.childCount) {
                (tabBar.getChildAt(t) as TextView).setTextColor(if (t == i) getColor(R.color.tab_selected) else Color.GRAY)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = select(position)
        })
        // The listener is not called for the page shown at start, so the first tab is coloured
        // here.
        select(0)
    }

    fun showDeleteButton() {
        findViewById<View>(R.id.btn_main_delete).visibility = View.VISIBLE
    }

    fun hideDeleteButton() {
        findViewById<View>(R.id.btn_main_delete).visibility = View.GONE
    }

    /**
     * Replaces any earlier listener, so the last page to call this owns the button's clicks.
     */
    fun setOnDeleteClickListener(listener: View.OnClickListener) {
        findViewById<View>(R.id.btn_main_delete).setOnClickListener(listener)
    }
}
