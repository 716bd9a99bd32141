/*
 * Decodes the images passed in, scales each to the first image's width keeping its aspect ratio,
 * and stacks them into one bitmap in list order. The result is built once in init and shown. On
 * save it is written through PsSaveActivity.save, scanned into the gallery and reported in a
 * toast.
 */
package tai.longfig.screenshots.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.widget.ImageView
import android.widget.Toast
import com.doris.media.picker.model.MediaModel
import com.quexin.pickmedialib.MediaUtils
import tai.longfig.screenshots.R
import tai.longfig.screenshots.ad.AdActivity
import tai.longfig.screenshots.util.ThisUtils

/**
 * The picked images scaled to one width and stacked top to bottom into one long image, shown and
 * saved into the app's picture folder.
 */
class SplicingActivity : AdActivity() {

    override fun getLayoutId(): Int = R.layout.activity_splicing

    @Suppress("UNCHECKED_CAST")
    override fun init() {
        val images = intent.getSerializableExtra("Images") as ArrayList<MediaModel>
        mTopBar.setTitle("长图拼接")
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }
        // Undecodable images are dropped; splice needs at least one left, since bitmaps[0] throws
        // on an empty list.
        val long = splice(images.mapNotNull { ThisUtils.decode(it.path) })
        findViewById<ImageView>(R.id.img).setImageBitmap(long)
        mTopBar.addRightTextButton("保存", R.id.top_bar_right_text).setOnClickListener {
            // The same bitmap that is on screen is saved, so nothing is recomputed.
            val path = PsSaveActivity.save(long)
            MediaUtils.refreshGallery(this, path)
            Toast.makeText(this, "已保存到$path", Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        /** The images scaled to the first one's width, one under another. */
        fun splice(bitmaps: List<Bitmap>): Bitmap {
            val width = bitmaps[0].width
            // Each height is scaled by the target width over the image's own width, so at width
            // 1080 a 540 by 960 image becomes 1920 tall.
            val heights = bitmaps.map { Math.round(it.height * width.toFloat() / it.width) }
            val out = Bitmap.createBitmap(width, heights.sum(), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(out)
            // White shows behind transparent pixels.
            canvas.drawColor(Color.WHITE)
            var top = 0
            bitmaps.forEachIndexed { i, b ->
                canvas.drawBitmap(b, null, Rect(0, top, width, top + heights[i]), null)
                top += heights[i]
            }
            return out
        }

        fun start(context: Context?, images: List<MediaModel>) {
            context?.startActivity(Intent(context, SplicingActivity::class.java).putExtra("Images", ArrayList(images)))
        }
    }
}
