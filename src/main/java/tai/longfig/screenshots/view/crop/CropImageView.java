/*
 * Draws a bitmap stretched to the view's size, with a crop frame over it and the area outside
 * shaded. The frame is kept in view coordinates and made lazily, covering the whole view, on first
 * use once the view has a width. Touches move the frame or resize it by a corner. Aspect settings
 * reshape the current frame at once through applyRatio. getCroppedImage maps the frame back to
 * bitmap pixels by the ratio of bitmap size to view size.
 */
package tai.longfig.screenshots.view.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows a bitmap stretched over the view with a crop frame on it. Dragging inside the frame moves
 * it, dragging near a corner resizes it; a fixed aspect ratio keeps its shape.
 */
public class CropImageView extends AppCompatImageView {
    /**
     * TOUCH is the distance in pixels on each axis within which a press grabs a corner; MIN is the
     * smallest width or height a resize allows.
     */
    private static final float TOUCH = 48, MIN = 60;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shade = new Paint();
    private Bitmap bitmap;
    private RectF frame;
    private boolean fixedAspectRatio;
    private int aspectX = 1, aspectY = 1;
    private float lastX, lastY;
    /**
     * Held corner: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right, or -1 for none; an odd
     * value means a right corner and 2 or more a bottom one.
     */
    private int corner = -1;
    private boolean moving;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
        framePaint.setColor(Color.WHITE);
        shade.setColor(0x88000000);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        // Clearing the frame makes getFrame rebuild it over the full view for the new picture.
        frame = null;
        super.setImageBitmap(bm);
    }

    public RectF getFrame() {
        // Before layout the width is 0, so null comes back and drawing and touches skip the frame.
        if (frame == null && getWidth() > 0) {
            frame = new RectF(0, 0, getWidth(), getHeight());
            applyRatio();
        }
        return frame;
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        applyRatio();
    }

    public void setAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
        applyRatio();
    }

    /** Shrinks the frame about its centre to the ratio, as large as fits in the view. */
    private void applyRatio() {
        if (frame == null || !fixedAspectRatio) {
            invalidate();
            return;
        }
        // Example: 4:3 in a 1000x600 view gives w 1000 and h 750, which is too tall, so h becomes
        // 600 and w 800.
        float ratio = (float) aspectX / aspectY;
        float w = getWidth(), h = w / ratio;
        if (h > getHeight()) {
            h = getHeight();
            w = h * ratio;
        }
        // The old centre is clamped so that the resized frame stays inside the view.
        float cx = Math.min(Math.max(frame.centerX(), w / 2), getWidth() - w / 2);
        float cy = Math.min(Math.max(frame.centerY(), h / 2), getHeight() - h / 2);
        frame.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF f = getFrame();
        if (f == null) return;
        // Four non-overlapping bands shade above, below, left and right of the frame.
        canvas.drawRect(0, 0, getWidth(), f.top, shade);
        canvas.drawRect(0, f.bottom, getWidth(), getHeight(), shade);
        canvas.drawRect(0, f.top, f.left, f.bottom, shade);
        canvas.drawRect(f.right, f.top, getWidth(), f.bottom, shade);
        canvas.drawRect(f, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        RectF f = getFrame();
        if (f == null) return false;
        float x = e.getX(), y = e.getY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The order matches the corner encoding. On a small frame several corners can be
                // within TOUCH, and the highest index wins.
                float[][] corners = {{f.left, f.top}, {f.right, f.top}, {f.left, f.bottom}, {f.right, f.bottom}};
                corner = -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(x - corners[i][0]) < TOUCH && Math.abs(y - corners[i][1]) < TOUCH) corner = i;
                }
                // A press outside the frame and away from corners neither moves nor resizes, but
                // the event is still consumed.
                moving = corner < 0 && f.contains(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (corner >= 0) resize(x, y);
                else if (moving) {
                    // Clamping the step keeps the frame inside the view. Example: with left at 10,
                    // a drag of -30 moves it only -10.
                    float dx = Math.min(Math.max(x - lastX, -f.left), getWidth() - f.right);
                    float dy = Math.min(Math.max(y - lastY, -f.top), getHeight() - f.bottom);
                    f.offset(dx, dy);
                }
                invalidate();
                break;
            // Up, cancel and any other action end the gesture.
            default:
                corner = -1;
                moving = false;
        }
        // Saved after every event, so each MOVE uses the distance since the previous event.
        lastX = x;
        lastY = y;
        return true;
    }

    /** Moves the held corner to (x, y); the opposite corner stays. */
    private void resize(float x, float y) {
        RectF f = frame;
        // The anchor is the opposite corner: the right edge for a left corner, and the bottom edge
        // for corners 0 and 1.
        float ax = (corner & 1) == 0 ? f.right : f.left, ay = corner < 2 ? f.bottom : f.top;
        // The touch is clamped to the view, and the size is kept at least MIN.
        float w = Math.max(MIN, Math.abs(Math.min(Math.max(x, 0), getWidth()) - ax));
        float h = Math.max(MIN, Math.abs(Math.min(Math.max(y, 0), getHeight()) - ay));
        if (fixedAspectRatio) {
            float ratio = (float) aspectX / aspectY;
            // Shrinks the longer side to fit the ratio inside the dragged box. Example: w 300 and
            // h 100 at ratio 1 give w 100.
            if (w / h > ratio) w = h * ratio; else h = w / ratio;
        }
        float left = (corner & 1) == 0 ? ax - w : ax, top = corner < 2 ? ay - h : ay;
        // A box leaving the view is rejected whole, keeping the old frame. MIN can cause this: an
        // anchor at x 30 with a left corner gives left -30.
        if (left < 0 || top < 0 || left + w > getWidth() || top + h > getHeight()) return;
        f.set(left, top, left + w, top + h);
    }

    /** The part of the bitmap under the frame, in the bitmap's own pixels. */
    public Bitmap getCroppedImage() {
        RectF f = getFrame();
        // Returns null with no bitmap, and the whole bitmap before layout.
        if (bitmap == null || f == null) return bitmap;
        // FIT_XY stretches each axis separately, so x and y get their own scale. Example: a
        // 2000-pixel-wide bitmap in a 1000-pixel view gives sx 2, so a frame left of 100 becomes
        // pixel 200.
        float sx = (float) bitmap.getWidth() / getWidth(), sy = (float) bitmap.getHeight() / getHeight();
        int left = Math.round(f.left * sx), top = Math.round(f.top * sy);
        // Width is at least 1 and trimmed so that left plus width stays within the bitmap despite
        // rounding; height likewise.
        int w = Math.min(bitmap.getWidth() - left, Math.max(1, Math.round(f.width() * sx)));
        int h = Math.min(bitmap.getHeight() - top, Math.max(1, Math.round(f.height() * sy)));
        return Bitmap.createBitmap(bitmap, left, top, w, h);
    }
}
