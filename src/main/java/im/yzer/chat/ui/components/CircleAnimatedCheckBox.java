/*
 * Draws a round check box itself: a translucent dark disc, an accent disc whose radius grows with
 * progress, a white ring, and a white check whose opacity follows progress. Once the view is laid
 * out, setChecked animates progress between 0 and 1 over 200 ms. showSelected briefly pulses the
 * view's scale.
 */
package im.yzer.chat.ui.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatCheckBox;

import im.yzer.chat.ui.util.MaterialInterpolator;

/**
 * Round check box: an empty white ring that fills with the accent colour and a check mark when
 * checked.
 */
public class CircleAnimatedCheckBox extends AppCompatCheckBox {

    /**
     * In milliseconds; showSelected spends half of it growing and half shrinking.
     */
    private static final long DURATION = 200;

    private Paint paint;
    private final Path checkPath = new Path();
    private int accentColor;
    private float progress;
    private ValueAnimator animator;

    public CircleAnimatedCheckBox(Context context) {
        super(context);
        init();
    }

    public CircleAnimatedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleAnimatedCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        TypedValue value = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.colorAccent, value, true);
        // With resolveRefs true, value.data holds the resolved colour when the theme gives a
        // colour value.
        accentColor = value.data;
        // Removes the platform button so that only what onDraw paints is visible.
        setButtonDrawable(null);
        // Starts at the final state, so a box created checked shows its check without animating.
        progress = isChecked() ? 1f : 0f;
    }

    @Override
    public void setChecked(boolean checked) {
        // Computed before super, since afterwards isChecked() already equals checked.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        // The super constructor calls this before init has run.
        if (paint == null || !changed) {
            return;
        }
        if (animator != null) {
            // Cancelling leaves progress where it stopped, so the next animation starts from
            // there; unchecking at 0.4 runs from 0.4 to 0.
            animator.cancel();
        }
        // Before layout, the state is set directly and redrawn without animation.
        if (!isLaidOut()) {
            progress = checked ? 1f : 0f;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(progress, checked ? 1f : 0f);
        animator.setDuration(DURATION);
        animator.setInterpolator(MaterialInterpolator.getInstance());
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /**
     * Briefly enlarges the box to confirm a selection made elsewhere than on the box.
     */
    public void showSelected() {
        animate().cancel();
        animate().scaleX(1.2f).scaleY(1.2f).setDuration(DURATION / 2)
                .withEndAction(() -> animate().scaleX(1f).scaleY(1f).setDuration(DURATION / 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Example: a 56 px content square gives a 4 px stroke and a 24 px radius, so the ring's
        // outer edge lands 2 px inside the square.
        float stroke = size / 14f;
        float radius = size / 2f - stroke;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x33000000);
        canvas.drawCircle(cx, cy, radius, paint);
        if (progress > 0f) {
            paint.setColor(accentColor);
            // At progress 0.5 the accent disc reaches half the radius, which is 12 px in the
            // example above.
            canvas.drawCircle(cx, cy, radius * progress, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius, paint);

        if (progress > 0f) {
            float left = cx - radius;
            float top = cy - radius;
            float d = radius * 2f;
            checkPath.reset();
            // The check points are fractions of the ring's diameter, measured from its top-left
            // corner.
            checkPath.moveTo(left + d * 0.28f, top + d * 0.52f);
            checkPath.lineTo(left + d * 0.44f, top + d * 0.67f);
            checkPath.lineTo(left + d * 0.72f, top + d * 0.37f);
            // The alpha follows progress, so 0.5 gives 127; setColor in the next draw resets it.
            paint.setAlpha((int) (255 * progress));
            canvas.drawPath(checkPath, paint);
        }
    }
}
