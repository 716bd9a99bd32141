/*
 * Keeps the picture being edited in the shared ThisUtils.pictureBitmap. It decodes the "Picture"
 * path into that field, the crop screen works on it, and 保存 copies it into ThisUtils.cropBitmap
 * for PsSaveActivity. The filter, sticker and graffiti screens instead receive a PNG snapshot
 * written by current(), and they are started without waiting for a result.
 */
package tai.longfig.screenshots.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.startActivity
import tai.longfig.screenshots.R
import tai.longfig.screenshots.ad.AdActivity
import tai.longfig.screenshots.adapter.PsAdapter
import tai.longfig.screenshots.util.ThisUtils
import java.io.File
import java.io.FileOutputStream

/**
 * The PS editor: the picture and a tool strip. Crop edits the picture in place; filter, sticker
 * and graffiti open their screens on it; 保存 saves what the editor shows.
 */
class PsActivity : AdActivity() {
    private val cropLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Redisplays the shared bitmap on OK, so a crop made on that screen shows up here.
        if (it.resultCode == RESULT_OK) findViewById<ImageView>(R.id.img).setImageBitmap(ThisUtils.pictureBitmap)
    }

    override fun getLayoutId(): Int = R.layout.activity_ps_edit

    override fun init() {
        // A path that fails to decode closes the screen before anything else is set up.
        ThisUtils.pictureBitmap = ThisUtils.decode(intent.getStringExtra("Picture")) ?: run { finish(); return }
        mTopBar.setTitle("图片编辑")
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }
        mTopBar.addRightTextButton("保存", R.id.top_bar_right_text).setOnClickListener {
            ThisUtils.cropBitmap = ThisUtils.pictureBitmap
            startActivity(Intent(this, PsSaveActivity::class.java))
        }
        findViewById<ImageView>(R.id.img).setImageBitmap(ThisUtils.pictureBitmap)
        val adapter = PsAdapter(TOOLS)
        adapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> cropLauncher.launch(Intent(this, PsCropActivity::class.java))
                1 -> PsFilterActivity.start(this, current())
                2 -> PsStickerActivity.start(this, current())
                3 -> PsGraffitiActivity.start(this, current())
            }
        }
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            this.adapter = adapter
        }
        adapter.addItemSpacing(10)
    }

    /** The picture as it stands now, written to a cache file for the next screen. */
    private fun current(): String {
        // The same cache file is used each time, so each call overwrites the previous snapshot.
        val file = File(cacheDir, "ps.png")
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        FileOutputStream(file).use { ThisUtils.pictureBitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.absolutePath
    }

    companion object {
        val TOOLS = listOf(R.mipmap.ps_crop, R.mipmap.ps_filter, R.mipmap.ps_sticker, R.mipmap.ps_graffiti)

        fun start(context: Context?, picture: String) {
            context?.startActivity<PsActivity>("Picture" to picture)
        }
    }
}
