package tai.longfig.screenshots.activity

import android.graphics.Bitmap
import android.widget.ImageView
import com.quexin.pickmedialib.MediaUtils
import tai.longfig.screenshots.App
import tai.longfig.screenshots.R
import tai.longfig.screenshots.ad.AdActivity
import tai.longfig.screenshots.util.FileUtils
import tai.longfig.screenshots.util.ThisUtils
import java.io.FileOutputStream

/**
 * Writes ThisUtils.cropBitmap into the app's picture folder, registers it with the gallery, shows
 * it and answers RESULT_OK.
 */
class PsSaveActivity : AdActivity() {

    override fun getLayoutId(): Int = R.layout.activity_ps_save

    override fun init() {
        mTopBar.setTitle("保存成功")
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }
        val bitmap = ThisUtils.cropBitmap ?: run { finish(); return }
        val path = save(bitmap)
        MediaUtils.refreshGallery(this, path)
        findViewById<ImageView>(R.id.img).setImageBitmap(bitmap)
        setResult(RESULT_OK)
    }

    companion object {
        /** Writes a bitmap as a PNG file into the app's picture folder and gives its path. */
        fun save(bitmap: Bitmap): String {
            val path = App.getContext().imagePath + "/" + FileUtils.createFileName() + ".png"
            FileOutputStream(path).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            return path
        }
    }
}
