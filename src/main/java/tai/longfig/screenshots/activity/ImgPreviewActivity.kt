/*
 * Fills an ImgPreviewAdapter from the "Paths" extra and opens the pager at the "Index" extra,
 * which defaults to 0. The delete button acts on whichever page is current and sets RESULT_OK, so
 * a launcher such as AllFileActivity reloads.
 */
package tai.longfig.screenshots.activity

import android.content.Context
import android.content.Intent
import androidx.viewpager2.widget.ViewPager2
import com.doris.media.picker.util.MediaUtils
import tai.longfig.screenshots.R
import tai.longfig.screenshots.ad.AdActivity
import tai.longfig.screenshots.adapter.ImgPreviewAdapter
import tai.longfig.screenshots.util.FileUtils

/**
 * Swipes through the given paths from the given index. 删除 deletes the image shown, and the
 * screen then answers RESULT_OK so that its caller reloads.
 */
class ImgPreviewActivity : AdActivity() {

    override fun getLayoutId(): Int = R.layout.activity_img_preview

    override fun init() {
        val adapter = ImgPreviewAdapter()
        adapter.setList(intent.getStringArrayListExtra("Paths"))
        val pager = findViewById<ViewPager2>(R.id.pager)
        pager.adapter = adapter
        pager.setCurrentItem(intent.getIntExtra("Index", 0), false)
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }
        mTopBar.addRightTextButton("删除", R.id.top_bar_right_text).setOnClickListener {
            // The path on the page shown now. After remove, the pager shows a neighbouring image.
            val path = adapter.getItem(pager.currentItem)
            FileUtils.deleteFile(path)
            MediaUtils.notifyDeleted(this, path)
            adapter.remove(path)
            setResult(RESULT_OK)
            // With no images left to show, the screen closes.
            if (adapter.data.isEmpty()) finish()
        }
    }

    companion object {
        /**
         * Each entry goes through toString, so File objects and strings both become path strings.
         */
        fun newIntent(context: Context, paths: List<Any>, index: Int): Intent =
            Intent(context, ImgPreviewActivity::class.java)
                .putStringArrayListExtra("Paths", ArrayList(paths.map { it.toString() }))
                .putExtra("Index", index)
    }
}
