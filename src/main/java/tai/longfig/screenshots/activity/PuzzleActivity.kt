/*
 * Fills a square puzzle view with the images passed in, using a layout chosen by the mode, count
 * and index extras, and lets a colour strip set the view's background. Saving draws the view into
 * a bitmap and writes it through PsSaveActivity.save. The returned path is then scanned into the
 * gallery and shown in a toast.
 */
package tai.longfig.screenshots.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.doris.media.picker.model.MediaModel
import com.quexin.pickmedialib.MediaUtils
import com.xiaopo.flying.puzzle.PuzzleUtils
import com.xiaopo.flying.puzzle.SquarePuzzleView
import tai.longfig.screenshots.R
import tai.longfig.screenshots.ad.AdActivity
import tai.longfig.screenshots.adapter.PictureColorAdapter
import tai.longfig.screenshots.util.ThisUtils

/**
 * The picked images in the cells of one layout, a colour strip for the background between the
 * cells, and 保存, which writes the puzzle into the app's picture folder.
 */
class PuzzleActivity : AdActivity() {

    override fun getLayoutId(): Int = R.layout.activity_puzzle

    @Suppress("UNCHECKED_CAST")
    override fun init() {
        val images = intent.getSerializableExtra("Images") as ArrayList<MediaModel>
        val puzzle = findViewById<SquarePuzzleView>(R.id.item_puzzle)
        // Count and index, as PuzzleModelActivity computes them, pick a layout among those with
        // that many areas. Without extras the count falls back to the number of images and the
        // index to 0.
        puzzle.setPuzzleLayout(PuzzleUtils.getPuzzleLayout(intent.getIntExtra("Mode", 1),
            intent.getIntExtra("Count", images.size), intent.getIntExtra("Index", 0)))
        // Images that fail to decode are dropped, so the view can get fewer pieces than the layout
        // has areas.
        puzzle.addPieces(images.mapNotNull { ThisUtils.decode(it.path) })
        puzzle.setBackgroundColor(COLORS[0])
        mTopBar.setTitle("拼图")
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }
        mTopBar.addRightTextButton("保存", R.id.top_bar_right_text).setOnClickListener {
            // The view is captured as drawn, so the chosen background and the pieces' current
            // state go into the file.
            val path = PsSaveActivity.save(ThisUtils.viewBitmap(puzzle))
            MediaUtils.refreshGallery(this, path)
            Toast.makeText(this, "已保存到$path", Toast.LENGTH_SHORT).show()
        }
        val adapter = PictureColorAdapter(COLORS)
        adapter.setOnItemClickListener { _, _, position ->
            adapter.setCheckedPosition(position)
            puzzle.setBackgroundColor(COLORS[position])
        }
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            this.adapter = adapter
        }
    }

    companion object {
        /**
         * Strip order; a tapped position indexes straight into this list, and index 0 is the
         * starting background.
         */
        val COLORS = listOf(Color.WHITE, Color.BLACK, Color.LTGRAY, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE)

        fun start(context: Context?, mode: Int, count: Int, index: Int, images: List<MediaModel>) {
            // The list is copied into an ArrayList because the extra must be Serializable.
            context?.startActivity(Intent(context, PuzzleActivity::class.java).putExtra("Mode", mode)
                .putExtra("Count", count).putExtra("Index", index).putExtra("Images", ArrayList(images)))
        }
    }
}
