/*
 * Decodes the picture once and never changes it. Each tap runs the chosen filter on that original,
 * shows the output and keeps it in filtered. 保存 passes filtered to PsSaveActivity through
 * ThisUtils.cropBitmap.
 */
package tai.longfig.screenshots.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.startActivity
import tai.longfig.screenshots.R
import tai.longfig.screenshots.ad.AdActivity
import tai.longfig.screenshots.adapter.FilterAdapter
import tai.longfig.screenshots.util.ThisUtils

/**
 * The picture and the filter strip; a tap shows the picture through that filter, 保存 saves it.
 */
class PsFilterActivity : AdActivity() {
    private lateinit var picture: Bitmap
    private var filtered: Bitmap? = null

    override fun getLayoutId(): Int = R.layout.activity_ps_edit

    override fun init() {
        // A path that fails to decode closes the screen.
        picture = ThisUtils.decode(intent.getStringExtra("Picture")) ?: run { finish(); return }
        // Starts as the original, so saving before any tap saves the picture unchanged.
        filtered = picture
        mTopBar.setTitle("滤镜")
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }
        mTopBar.addRightTextButton("保存", R.id.top_bar_right_text).setOnClickListener {
            ThisUtils.cropBitmap = filtered
            startActivity(Intent(this, PsSaveActivity::class.java))
        }
        val img = findViewById<ImageView>(R.id.img)
        img.setImageBitmap(picture)
        val adapter = FilterAdapter()
        adapter.setOnItemClickListener { _, _, position ->
            adapter.setCheckedPosition(position)
            // The filter is applied to the original each time, so a new filter replaces the
            // previous one instead of stacking on it.
            filtered = adapter.getItem(position).apply(picture)
            img.setImageBitmap(filtered)
        }
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            this.adapter = adapter
        }
    }

    companion object {
        fun start(context: Context?, picture: String) {
            context?.startActivity<PsFilterActivity>("Picture" to picture)
        }
    }
}
