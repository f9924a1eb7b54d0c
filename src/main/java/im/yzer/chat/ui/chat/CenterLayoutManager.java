/*
 * A linear layout manager whose smooth scrolls put the target item in the middle of the list
 * instead of just bringing it into view. It can run a callback once, when the next smooth scroll
 * stops. It can also hold a start position and offset, which it applies on the first layout that
 * has items.
 */
package im.yzer.chat.ui.chat;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import im.yzer.chat.util.FunctionUtils;

public class CenterLayoutManager extends LinearLayoutManager {

    /**
     * NO_ACTION is the default, so the scroller can run it without a null check.
     */
    private Runnable oneTimeOnStopAction = FunctionUtils.NO_ACTION;

    public void setOneTimeOnScrollFinishedAction(Runnable oneTimeOnStopAction) {
        this.oneTimeOnStopAction = oneTimeOnStopAction;
    }

    public CenterLayoutManager(Context context) {
        super(context);
    }

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller scroller = new CenterSmoothScroller(recyclerView.getContext(), oneTimeOnStopAction);
        // The action is reset right after being handed to the scroller, so it runs for this scroll
        // only and not for later ones.
        oneTimeOnStopAction = FunctionUtils.NO_ACTION;
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
    }

    /**
     * A value of -1 means no start position is pending.
     */
    private int initialPendingTargetPos = -1, initialPendingPosOffset = 0;

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The request is applied only once items exist, so with an empty adapter it waits for a
        // later layout pass. It is cleared after use so that later layouts do not jump back to it.
        if (initialPendingTargetPos != -1 && state.getItemCount() > 0) {
            scrollToPositionWithOffset(initialPendingTargetPos, initialPendingPosOffset);
            initialPendingTargetPos = -1;
            initialPendingPosOffset = 0;
        }
        super.onLayoutChildren(recycler, state);
    }

    public void setTargetStartPos(int pos, int offset) {
        initialPendingTargetPos = pos;
        initialPendingPosOffset = offset;
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller {

        private final Runnable onStopAction;

        CenterSmoothScroller(Context context, Runnable onStopAction) {
            super(context);
            this.onStopAction = onStopAction;
        }

        @Override
        protected void onStop() {
            super.onStop();
            onStopAction.run();
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Returns the distance that moves the view's centre onto the box's centre, ignoring
            // snapPreference. For example, a box of 0..1000 and a view of 100..300 give 500 - 200
            // = 300.
            return (boxStart + (boxEnd - boxStart) / 2)
                    - (viewStart + (viewEnd - viewStart) / 2);
        }

    }
}
