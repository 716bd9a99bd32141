/*
 * Shows the puzzle layouts of PicturePuzzleAdapter in a three-column grid. A tap stores the layout
 * in chosen and opens the media picker for exactly its number of images. When images come back,
 * the result callback turns chosen into a count and an index and starts PuzzleActivity with them.
 */
package tai.longfig.screenshots.activity

import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quexin.pickmedialib.PickerMediaContract
import com.quexin.pickmedialib.PickerRequest
import com.xiaopo.flying.puzzle.PuzzleLayout
import tai.longfig.screenshots.R
import tai.longfig.screenshots.ad.AdActivity
import tai.longfig.screenshots.adapter.PicturePuzzleAdapter

/**
 * Every layout of the puzzle library as a preview; a tap picks exactly that layout's number of
 * images and opens the puzzle in that layout.
 */
class PuzzleModelActivity : AdActivity() {
    private lateinit var chosen: PuzzleLayout
    private lateinit var adapter: PicturePuzzleAdapter
    /**
     * Registered as a field so it exists before the activity starts, as registerForActivityResult
     * requires.
     */
    private val pickerLauncher: ActivityResultLauncher<PickerRequest> = registerForActivityResult(PickerMediaContract()) {
        if (it.isPicked) {
            val count = chosen.areaCount
            // Position among layouts with the same area count. For example, area counts [2, 3, 2,
            // 2] with the last layout chosen give index 2.
            val index = adapter.data.filter { l -> l.areaCount == count }.indexOf(chosen)
            PuzzleActivity.start(this, 1, count, index, it.mediaList)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_puzzle_model

    override fun init() {
        mTopBar.setTitle("拼图模板")
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }
        adapter = PicturePuzzleAdapter()
        adapter.setOnItemClickListener { _, _, position ->
            chosen = adapter.getItem(position)
            pickerLauncher.launch(PickerRequest().apply {
                image()
                // Equal minimum and maximum make the picker return exactly as many images as the
                // layout has areas.
                setMinCount(chosen.areaCount)
                setMaxCount(chosen.areaCount)
            })
        }
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = GridLayoutManager(mContext, 3)
            // Qualified because inside apply a bare adapter would mean the RecyclerView's own
            // property.
            this.adapter = this@PuzzleModelActivity.adapter
        }
    }
}
