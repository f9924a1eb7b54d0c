/*
 * Decides, for touches on the mention list view, whether they belong to the list or fall outside
 * it. The hit area is the view's visible rectangle with its top raised to the first mention row,
 * so touches in empty space above the rows count as outside. A gesture that starts outside is
 * forwarded to the messages list and consumed until it ends, and the ignore flag carries that
 * decision from ACTION_DOWN through moves to ACTION_UP or ACTION_CANCEL.
 */
package im.yzer.chat.ui.chat.mention;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import im.yzer.chat.ui.chat.ChatFragment;

import timber.log.Timber;

public class MentionListTouchListener implements View.OnTouchListener {

    private ChatFragment.FragmentViewHolder rootHolder;

    /**
     * True while the current gesture began outside the rows and its events are being forwarded to
     * rvMessages.
     */
    private boolean ignore;

    public MentionListTouchListener(ChatFragment.FragmentViewHolder rootHolder) {
        this.rootHolder = rootHolder;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int[] itemListEdge = new int[2];
        // With no rows there is no edge to measure, so any forwarding state is cleared and the
        // event is left to the list.
        if (rootHolder.rvMentions.getChildCount() == 0) {
            ignore = false;
            return false;
        }

        View item = rootHolder.rvMentions.getChildAt(0);
        item.getLocationInWindow(itemListEdge);
        int edgeY = itemListEdge[1];
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        // Clipping the top means, for example, that with the view starting at y=100 and the first
        // row at y=300, a touch at y=200 counts as outside.
        r.top = Math.max(r.top, edgeY);
        boolean eventOutside = !r.contains((int) event.getRawX(), (int) event.getRawY());
        Timber.e("Ignore? %b Outside? %b Action %s", ignore, eventOutside, event.getAction());
        switch (event.getAction()) {
            // The ending event is forwarded too, so rvMessages sees a complete gesture. The flag
            // is then reset for the next gesture.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (ignore) {
                    ignore = false;
                    rootHolder.rvMessages.dispatchTouchEvent(event);
                    return true;
                }
                ignore = false;
                return false;
            case MotionEvent.ACTION_DOWN:
                if (eventOutside) {
                    rootHolder.rvMessages.dispatchTouchEvent(event);
                    ignore = true;
                    return true;
                }
                ignore = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (ignore) {
                    rootHolder.rvMessages.dispatchTouchEvent(event);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
