/*
 * Shows a decoded picture with a horizontal strip of sticker images; each tap on the strip adds a
 * new draggable sticker view to the picture's frame and keeps it in stickers. Saving calls
 * compose(), which redraws every sticker into a copy of the picture in the picture's own pixel
 * coordinates by inverting the ImageView's image matrix. The result is handed over through
 * ThisUtils.cropBitmap before PsSaveActivity is started.
 */
package tai.longfig.screenshots.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.startActivity
import tai.longfig.screenshots.R
import tai.longfig.screenshots.ad.AdActivity
import tai.longfig.screenshots.adapter.PsAdapter
import tai.longfig.screenshots.util.ThisUtils

/**
 * The picture and a sticker strip; a tap puts that sticker on the picture, where it can be
 * dragged. 保存 saves the picture with its stickers.
 */
class PsStickerActivity : AdActivity() {
    private lateinit var picture: Bitmap
    private val stickers = mutableListOf<ImageView>()

    override fun getLayoutId(): Int = R.layout.activity_ps_edit

    @SuppressLint("ClickableViewAccessibility")
    override fun init() {
        // The return inside run leaves init itself, so when the picture cannot be decoded the
        // screen finishes without setting up any views.
        picture = ThisUtils.decode(intent.getStringExtra("Picture")) ?: run { finish(); return }
        mTopBar.setTitle("贴纸")
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }
        mTopBar.addRightTextButton("保存", R.id.top_bar_right_text).setOnClickListener {
            // The bitmap is put in the shared field before the next screen starts, not sent as an
            // extra.
            ThisUtils.cropBitmap = compose()
            startActivity(Intent(this, PsSaveActivity::class.java))
        }
        findViewById<ImageView>(R.id.img).setImageBitmap(picture)
        val frame = findViewById<FrameLayout>(R.id.fl_picture)
        val adapter = PsAdapter(STICKERS)
        adapter.setOnItemClickListener { _, _, position ->
            val sticker = ImageView(this).apply { setImageResource(STICKERS[position]) }
            // Each sticker keeps its own last touch position, and it is updated on every event,
            // the down included, so each move adds only the distance since the previous event. For
            // example, a down at rawX 300 followed by a move to 320 shifts translationX by 20. Raw
            // screen coordinates are used because coordinates relative to the sticker shift as the
            // sticker itself moves.
            var lastX = 0f
            var lastY = 0f
            sticker.setOnTouchListener { v, e ->
                if (e.action == MotionEvent.ACTION_MOVE) {
                    v.translationX += e.rawX - lastX
                    v.translationY += e.rawY - lastY
                }
                lastX = e.rawX
                lastY = e.rawY
                // Consuming the down event is what makes the following move events reach this
                // listener.
                true
            }
            stickers.add(sticker)
            // Every new sticker starts in the frame's centre at 200 by 200 pixels, on top of
            // earlier ones.
            frame.addView(sticker, FrameLayout.LayoutParams(STICKER_SIZE, STICKER_SIZE, Gravity.CENTER))
        }
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            this.adapter = adapter
        }
        adapter.addItemSpacing(10)
    }

    /** The picture with each sticker drawn where it stands over the picture. */
    private fun compose(): Bitmap {
        // A mutable copy, so the displayed picture stays unchanged.
        val out = picture.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(out)
        val toPicture = Matrix()
        // The image matrix maps picture pixels to the ImageView's drawing space, and its inverse
        // maps view coordinates back. For example, with a picture shown at half size a 200-pixel
        // sticker box covers 400 pixels of the picture.
        findViewById<ImageView>(R.id.img).imageMatrix.invert(toPicture)
        for (s in stickers) {
            // The sticker's laid-out box in its parent, moved by its drag offset.
            val r = RectF(s.left + s.translationX, s.top + s.translationY, s.right + s.translationX, s.bottom + s.translationY)
            toPicture.mapRect(r)
            s.drawable.setBounds(r.left.toInt(), r.top.toInt(), r.right.toInt(), r.bottom.toInt())
            s.drawable.draw(canvas)
        }
        return out
    }

    companion object {
        /**
         * Layout sizes are in pixels, so a sticker's on-screen size does not follow screen
         * density.
         */
        private const val STICKER_SIZE = 200
        val STICKERS = listOf(R.mipmap.sticker1, R.mipmap.sticker2, R.mipmap.sticker3, R.mipmap.sticker4)

        fun start(context: Context?, picture: String) {
            context?.startActivity<PsStickerActivity>("Picture" to picture)
        }
    }
}
