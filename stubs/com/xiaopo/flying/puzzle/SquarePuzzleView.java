/* Stand-in for the puzzle library (not served by any registry): layouts computed from row and column splits, and a square view that draws them. */
package com.xiaopo.flying.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A square that draws a layout's cells and their pictures; with touch on, two taps swap two pictures. */
public class SquarePuzzleView extends View {
    private PuzzleLayout layout;
    private final List<Bitmap> pieces = new ArrayList<>();
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cell = new Paint();
    private boolean needDrawLine, needDrawOuterLine, touchEnable = true;
    private int selected = -1;
    private final float gap = 8;

    public SquarePuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(4);
        line.setColor(Color.WHITE);
        cell.setColor(Color.LTGRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public void setPuzzleLayout(PuzzleLayout layout) { this.layout = layout; invalidate(); }

    public PuzzleLayout getPuzzleLayout() { return layout; }

    public void setNeedDrawLine(boolean need) { needDrawLine = need; invalidate(); }

    public void setNeedDrawOuterLine(boolean need) { needDrawOuterLine = need; invalidate(); }

    public void setTouchEnable(boolean enable) { touchEnable = enable; }

    public void addPieces(List<Bitmap> bitmaps) { pieces.addAll(bitmaps); invalidate(); }

    private RectF cellRect(RectF area) {
        int w = getWidth(), h = getHeight();
        return new RectF(area.left * w + gap, area.top * h + gap, area.right * w - gap, area.bottom * h - gap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layout == null) return;
        List<RectF> areas = layout.getAreas();
        for (int i = 0; i < areas.size(); i++) {
            RectF r = cellRect(areas.get(i));
            if (i < pieces.size()) {
                Bitmap b = pieces.get(i);
                float s = Math.max(r.width() / b.getWidth(), r.height() / b.getHeight());
                Matrix m = new Matrix();
                m.setScale(s, s);
                m.postTranslate(r.centerX() - b.getWidth() * s / 2, r.centerY() - b.getHeight() * s / 2);
                canvas.save();
                canvas.clipRect(r);
                canvas.drawBitmap(b, m, null);
                canvas.restore();
            } else {
                canvas.drawRect(r, cell);
            }
            if (needDrawLine) canvas.drawRect(r, line);
        }
        if (needDrawOuterLine) canvas.drawRect(0, 0, getWidth(), getHeight(), line);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In the library, touch lets the user drag and pinch-zoom the pieces; this stub only
        // reacts to a lifted finger, selecting the tapped cell or swapping its picture with the
        // one selected before.
        if (!touchEnable || layout == null || event.getAction() != MotionEvent.ACTION_UP) return touchEnable;
        for (int i = 0; i < layout.getAreaCount(); i++) {
            if (cellRect(layout.getAreas().get(i)).contains(event.getX(), event.getY())) {
                if (selected >= 0 && selected != i && Math.max(selected, i) < pieces.size()) {
                    Collections.swap(pieces, selected, i);
                    selected = -1;
                } else {
                    selected = i;
                }
                invalidate();
            }
        }
        return true;
    }
}
