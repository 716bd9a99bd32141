/*
 * Loads the picture into a GraffitiView. The colour strip sets the colour for the next stroke, and
 * 保存 bakes the strokes into a copy of the picture for PsSaveActivity. GraffitiView maps each touch
 * back into picture coordinates and records strokes there. It draws them through the image matrix
 * on screen, and straight onto the bitmap in result.
 */
package tai.longfig.screenshots.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.startActivity
import tai.longfig.screenshots.R
import tai.longfig.screenshots.ad.AdActivity
import tai.longfig.screenshots.adapter.PictureColorAdapter
import tai.longfig.screenshots.util.ThisUtils

/**
 * Drawing on the picture with a finger in the colour chosen on the colour strip; 保存 saves it.
 */
class PsGraffitiActivity : AdActivity() {

    override fun getLayoutId(): Int = R.layout.activity_ps_graffiti

    override fun init() {
        val picture = ThisUtils.decode(intent.getStringExtra("Picture")) ?: run { finish(); return }
        val graffiti = findViewById<GraffitiView>(R.id.img)
        graffiti.setImageBitmap(picture)
        mTopBar.setTitle("涂鸦")
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }
        mTopBar.addRightTextButton("保存", R.id.top_bar_right_text).setOnClickListener {
            ThisUtils.cropBitmap = graffiti.result(picture)
            startActivity(Intent(this, PsSaveActivity::class.java))
        }
        val adapter = PictureColorAdapter(COLORS)
        adapter.setOnItemClickListener { _, _, position ->
            adapter.setCheckedPosition(position)
            graffiti.color = COLORS[position]
        }
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            this.adapter = adapter
        }
    }

    /** Keeps the strokes in the picture's own pixels, so they land where they were drawn. */
    class GraffitiView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
        var color = COLORS[0]
        /**
         * Each stroke keeps the colour that was current when it began, so a later colour change
         * leaves earlier strokes unchanged.
         */
        private val strokes = mutableListOf<Pair<Path, Int>>()
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            // The width is in picture pixels, so it scales with the image on screen and matches
            // the saved result.
            strokeWidth = 12f
            strokeCap = Paint.Cap.ROUND
        }

        private fun toPicture(e: MotionEvent): FloatArray {
            val inverse = Matrix()
            // imageMatrix maps picture pixels to view pixels, and its inverse maps back. With
            // scale 2 and an x offset of 10, a touch at (110, 10) becomes (50, 5).
            imageMatrix.invert(inverse)
            return floatArrayOf(e.x, e.y).also { inverse.mapPoints(it) }
        }

        override fun onTouchEvent(e: MotionEvent): Boolean {
            val (x, y) = toPicture(e).let { it[0] to it[1] }
            when (e.action) {
                MotionEvent.ACTION_DOWN -> strokes.add(Path().apply { moveTo(x, y) } to color)
                // A move with no stroke begun yet is ignored.
                MotionEvent.ACTION_MOVE -> strokes.lastOrNull()?.first?.lineTo(x, y)
            }
            invalidate()
            // Claiming the down event is what brings the move events that follow.
            return true
        }

        private fun drawStrokes(canvas: Canvas) {
            // The single paint is recoloured for each stroke before it is drawn.
            for ((path, c) in strokes) canvas.drawPath(path, paint.apply { color = c })
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            canvas.save()
            // Strokes are stored in picture coordinates, so they are drawn through the same matrix
            // as the image.
            canvas.concat(imageMatrix)
            drawStrokes(canvas)
            canvas.restore()
        }

        /**
         * Draws on a mutable ARGB_8888 copy, so the passed bitmap stays untouched. The strokes are
         * already in picture pixels, so no matrix is needed here.
         */
        fun result(picture: Bitmap): Bitmap =
            picture.copy(Bitmap.Config.ARGB_8888, true).also { drawStrokes(Canvas(it)) }
    }

    companion object {
        val COLORS = listOf(Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE, Color.BLACK, Color.WHITE)

        fun start(context: Context?, picture: String) {
            context?.startActivity<PsGraffitiActivity>("Picture" to picture)
        }
    }
}
