/*
 * Draws only the top part of the image, with the share of the height given by a reveal fraction.
 * setRevealFraction stores the fraction and calls invalidate so that onDraw runs again, and onDraw
 * clips the canvas to that share before the normal image drawing.
 */
package im.yzer.chat.ui.components.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class TopToBottomRevealingImageView extends AppCompatImageView {
    private Rect mRect = new Rect();
    /**
     * Starts at 1.0, so the whole image shows until a fraction is set.
     */
    private float fraction = 1.0f;

    public TopToBottomRevealingImageView(Context context) {
        super(context);
    }

    public TopToBottomRevealingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopToBottomRevealingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRevealFraction(float fraction) {
        this.fraction = fraction;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.getClipBounds(mRect);
        // For example, a clip 200 pixels tall with fraction 0.25 gives a height of 50, so only
        // rows top to top+50 are drawn.
        int newHeight = Math.round(mRect.height() * fraction);
        mRect.bottom = mRect.top + newHeight;
        canvas.clipRect(mRect);
        super.onDraw(canvas);
    }
}
