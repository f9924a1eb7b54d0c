/*
 * Draws a progress ring for values 0 to 100, starting at the top and running clockwise. setValue
 * cancels any running animation and animates the drawn value from its current position to the
 * clamped target. reset cancels and jumps straight to zero. The stroke width and the ring bounds
 * are worked out from the view size on every draw.
 */
package im.yzer.chat.ui.components.chat;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import im.yzer.chat.ui.util.MaterialInterpolator;

/**
 * Progress ring for 0..100. A new value is reached with a short animation; reset() jumps to 0.
 */
public class CircularProgressView extends View {

    /**
     * Length of each setValue animation in milliseconds.
     */
    private static final long DURATION = 250;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * The value currently drawn, in 0..100. The animator's updates and reset both write it, and
     * the next animation starts from it, so a new target continues from what is on screen.
     */
    private float shownValue;
    private ValueAnimator animator;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * The animator is cancelled first; otherwise a running animation would keep overwriting
     * shownValue after it is set to zero.
     */
    public void reset() {
        if (animator != null) {
            animator.cancel();
        }
        shownValue = 0;
        invalidate();
    }

    public void setValue(int value) {
        if (animator != null) {
            animator.cancel();
        }
        // Targets are clamped, so setValue(150) animates to 100 and setValue(-5) animates to 0.
        animator = ValueAnimator.ofFloat(shownValue, Math.max(0, Math.min(100, value)));
        animator.setDuration(DURATION);
        animator.setInterpolator(MaterialInterpolator.getInstance());
        animator.addUpdateListener(a -> {
            shownValue = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring fits the smaller side and is centred along the larger one. The stroke is a
        // sixteenth of that side, so a 64 px view gets a 4 px stroke.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 16f;
        paint.setStrokeWidth(stroke);
        float left = (getWidth() - size) / 2f + stroke;
        float top = (getHeight() - size) / 2f + stroke;
        // The oval is inset by a full stroke on each side, which keeps the band centred on the
        // path inside the view.
        oval.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
        // -90 degrees puts the start at the top, and a value of 25 sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360f * shownValue / 100f, false, paint);
    }
}
