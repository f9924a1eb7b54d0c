/*
 * Lets a child be dragged to the right through a ViewDragHelper, then either slides it back or
 * slides it off and finishes the hosting activity. Touch events reach the helper only while the
 * layout is enabled, and a drag starts only once the edge is set to LEFT. While the child moves,
 * the listener receives its progress. After release, computeScroll drives the settle animation
 * frame by frame. When the helper goes idle with the first child at or past the right edge, the
 * activity finishes without a transition.
 */
package im.yzer.chat.ui.components.chat;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Holds the screen content and lets it be dragged off to the side; released past a threshold (or
 * flung) it slides out and the activity finishes.
 */
public class YzerSwipeBackLayout extends FrameLayout {

    /**
     * LEFT is the only value, and while no edge is set tryCaptureView refuses every drag.
     */
    public enum DragEdge {
        LEFT
    }

    public interface SwipeBackListener {
        /**
         * @param fractionAnchor drag progress towards the finish threshold, 0..1
         * @param fractionScreen drag progress as a share of the layout width, 0..1
         */
        void onViewPositionChanged(float fractionAnchor, float fractionScreen);
    }

    /**
     * Share of the width the child must pass for a release to finish the activity.
     */
    private static final float FINISH_FRACTION = 0.3f;

    private final ViewDragHelper dragHelper;
    private DragEdge dragEdge;
    private SwipeBackListener listener;

    public YzerSwipeBackLayout(Context context) {
        super(context);
        // A sensitivity of 1 keeps the helper's normal touch slop.
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
    }

    public void setOnSwipeBackListener(SwipeBackListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Cancelling on disable drops any drag already in progress so the helper does not carry it
        // on.
        if (!isEnabled()) {
            dragHelper.cancel();
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        // Returning true keeps the rest of the gesture coming here so the helper can track it.
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame moves the settling child one step and requests another frame until settling
        // ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return isEnabled() && dragEdge == DragEdge.LEFT;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The child stays between 0 and the full width, so it can only move right.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // The width check avoids dividing by zero. fractionAnchor reaches 1 at the finish
            // threshold: at left 162 of 1080, fractionScreen is 0.15 and fractionAnchor is 0.5.
            if (listener != null && getWidth() > 0) {
                float fractionScreen = (float) left / getWidth();
                listener.onViewPositionChanged(Math.min(1f, fractionScreen / FINISH_FRACTION), fractionScreen);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Velocity is in pixels per second, so a slow drop at 300 of 1080 px settles back,
            // while a fling faster than 1080 px/s finishes from anywhere.
            boolean finish = releasedChild.getLeft() > getWidth() * FINISH_FRACTION || xvel > getWidth();
            dragHelper.settleCapturedViewAt(finish ? getWidth() : 0, 0);
            // Starts the frame loop that computeScroll continues.
            ViewCompat.postInvalidateOnAnimation(YzerSwipeBackLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Waiting for the idle state lets the child finish sliding out. A settle back to 0
            // leaves left below the width, so nothing happens, and a non-Activity context is left
            // alone.
            if (state == ViewDragHelper.STATE_IDLE && getChildCount() > 0
                    && getChildAt(0).getLeft() >= getWidth() && getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                activity.finish();
                // Passing 0, 0 suppresses the default exit animation after the content has already
                // slid away.
                activity.overridePendingTransition(0, 0);
            }
        }
    }
}
