/*
 * Draws a floating action button with a small filled circle holding a count, placed over the top
 * centre of the button content. setCount, increase and decrease update mCount and refresh the
 * label text through onCountChanged. Once the view is laid out, they also run an animator that
 * scales the badge through the animation factor read by onDraw. The count is written into and read
 * back from the Material saved-state bundle so it survives state restoration.
 */
package im.yzer.chat.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Property;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.IntRange;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.stateful.ExtendableSavedState;

import im.yzer.chat.R;

/**
 * FloatingActionButton with counter
 */
public class FloatingActionButtonWithCounter extends FloatingActionButton {

    private static final String KEY_FAB_COUNTER = "KEY_FAB_COUNTER";
    private static final String KEY_FAB_STATE = "KEY_FAB_STATE";
    /**
     * Label shown instead of digits once the count passes MAX_COUNT; for example, 100 shows the
     * infinity sign.
     */
    private static final String OVER_MAX_COUNT_TEXT = "\u221e";
    private static final int MAX_COUNT = 99;
    /**
     * The badge circle and text height are measured from this two-digit label.
     */
    private static final String MAX_COUNT_TEXT = String.valueOf(MAX_COUNT);
    private static final int TEXT_SIZE_DP = 12;
    private static final int TEXT_PADDING_DP = 3;
    private static final int MASK_COLOR = Color.parseColor("#33000000");
    private static final Interpolator ANIMATION_INTERPOLATOR = new OvershootInterpolator();

    private final int mAnimationDuration;
    private final Paint mTextPaint;
    private final Paint mCirclePaint;
    private final Paint mMaskPaint;
    private final float mTextSize;
    private final Rect mCircleBounds;
    private final Rect mContentBounds;
    private int mCount;
    private String mText;
    private float mTextHeight;

    /**
     * Scale for the badge circle and text, 1 for full size and 0 for hidden; it starts at 1 so a
     * badge set before layout shows without animating.
     */
    private float mAnimationFactor;
    private ObjectAnimator mAnimator;

    /**
     * set stores the animated value in mAnimationFactor and schedules a redraw on the next
     * animation frame, which is how each animation step reaches onDraw.
     */
    @SuppressWarnings("UnusedDeclaration")
    private final Property<FloatingActionButtonWithCounter, Float> ANIMATION_PROPERTY = new Property<FloatingActionButtonWithCounter, Float>(Float.class, "animation") {
        @Override
        public void set(FloatingActionButtonWithCounter object, Float value) {
            mAnimationFactor = value;
            postInvalidateOnAnimation();
        }

        @Override
        public Float get(FloatingActionButtonWithCounter object) {
            return 0f;
        }
    };

    public FloatingActionButtonWithCounter(Context context) {
        this(context, null);
    }

    public FloatingActionButtonWithCounter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionButtonWithCounter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUseCompatPadding(true);

        final float density = getResources().getDisplayMetrics().density;
        mTextSize = density * TEXT_SIZE_DP;
        final float textPadding = density * TEXT_PADDING_DP;
        mAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        mAnimationFactor = 1f;

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //noinspection ConstantConditions
        mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTypeface(Typeface.SANS_SERIF);

        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //noinspection ConstantConditions
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(getContext().getResources().getColor(R.color.colorAccent));

        mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //noinspection ConstantConditions
        mMaskPaint.setStyle(Paint.Style.FILL);
        mMaskPaint.setColor(MASK_COLOR);

        final Rect bounds = new Rect();
        mTextPaint.getTextBounds(MAX_COUNT_TEXT, 0, MAX_COUNT_TEXT.length(), bounds);
        // Used in onDraw to put the text baseline half a height below the circle centre, which
        // centres the digits vertically.
        mTextHeight = bounds.height();

        final float textWidth = mTextPaint.measureText(MAX_COUNT_TEXT);
        // The circle radius is half the larger of the label's width and height, plus padding; at
        // density 2 that means 24px text and 6px padding.
        final float textRadius = Math.max(textWidth, mTextHeight) / 2 + textPadding;
        mCircleBounds = new Rect(0, 0, (int) (2 * textRadius), (int) (2 * textRadius));
        mContentBounds = new Rect();
        onCountChanged();
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(@IntRange(from = 0) int count) {
        if (count == mCount) {
            return;
        }
        // Negative input is clamped to zero.
        mCount = count <= 0 ? 0 : count;
        onCountChanged();
        // Before first layout, the new count is shown without an animation.
        if (ViewCompat.isLaidOut(this)) {
            startAnimation();
        }
    }

    public void increase() {
        setCount(mCount + 1);
    }

    public void decrease() {
        setCount(mCount > 0 ? mCount - 1 : 0);
    }

    private void onCountChanged() {
        if (mCount > MAX_COUNT) {
            mText = OVER_MAX_COUNT_TEXT;
        } else {
            mText = String.valueOf(mCount);
        }
    }

    private void startAnimation() {
        // Falling to zero shrinks the badge from 1 to 0; any other change, such as 3 to 4, regrows
        // it from 0 to 1.
        final float from = mCount == 0 ? 1f : 0f;
        final float to = mCount == 0 ? 0f : 1f;
        // A running animation is cancelled first so two animators never write the factor at once.
        if (isAnimating()) {
            mAnimator.cancel();
        }
        mAnimator = ObjectAnimator.ofObject(this, ANIMATION_PROPERTY, null, from, to);
        mAnimator.setInterpolator(ANIMATION_INTERPOLATOR);
        mAnimator.setDuration(mAnimationDuration);
        mAnimator.start();
    }

    private boolean isAnimating() {
        return mAnimator != null && mAnimator.isRunning();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At a count of zero the badge is still drawn while the shrink animation runs, so it
        // visibly disappears instead of vanishing at once.
        if (mCount <= 0 && !isAnimating()) {
            return;
        }
        if (getContentRect(mContentBounds)) {
            // The circle is centred horizontally on the content and raised by a third of its
            // height, so it overlaps the top edge.
            final int newX = mContentBounds.left +  mContentBounds.width() / 2 - mCircleBounds.width() / 2;
            final int newY = mContentBounds.top - mCircleBounds.height() / 3;
            mCircleBounds.offsetTo(newX, newY);
        }
        final float cx = mCircleBounds.centerX();
        final float cy = mCircleBounds.centerY();

        canvas.drawCircle(cx, cy, mCircleBounds.width() / 2f * mAnimationFactor, mCirclePaint);
        // Text size is reset from the full size every frame and scaled with the circle, so both
        // grow and shrink together.
        mTextPaint.setTextSize(mTextSize * mAnimationFactor);
        canvas.drawText(mText, cx, cy + mTextHeight / 2, mTextPaint);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // The count is saved only when the superclass returns ExtendableSavedState, stored as a
        // bundle under KEY_FAB_STATE.
        if (superState instanceof ExtendableSavedState) {
            final ExtendableSavedState extendableSavedState = (ExtendableSavedState) superState;
            final Bundle bundle = new Bundle();
            bundle.putInt(KEY_FAB_COUNTER, mCount);
            extendableSavedState.extendableStates.put(KEY_FAB_STATE, bundle);
        }
        return superState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        if (state instanceof ExtendableSavedState) {
            final ExtendableSavedState extendableSavedState = (ExtendableSavedState) state;
            final Bundle bundle = extendableSavedState.extendableStates.get(KEY_FAB_STATE);
            if (bundle != null) {
                // Going through setCount also refreshes the label, and animates it if the view is
                // already laid out.
                setCount(bundle.getInt(KEY_FAB_COUNTER));
            }
        }
        requestLayout();
    }
}
