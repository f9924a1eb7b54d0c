/*
 * Link movement method for TextViews whose links are TouchableSpan. ACTION_DOWN marks the span
 * pressed, selects its text and schedules its click. Moving off it cancels the press, and
 * ACTION_UP clicks the span under the finger. Any other action resets the state. Hit testing
 * allows near misses: it first looks at the exact offset or within five characters on the touched
 * line, then at the exact offset on the next line, then on the previous line.
 */
package im.yzer.chat.ui.util;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class LinkTouchMovementMethod extends LinkMovementMethod {

    @SuppressWarnings("StaticInitializerReferencesSubClass")
    public static class Holder {
        /**
         * Holder-class singleton, so mPressedSpan is shared by every TextView that uses this
         * instance.
         */
        public static final LinkTouchMovementMethod INSTANCE = new LinkTouchMovementMethod();
    }

    /**
     * The span pressed on ACTION_DOWN. It is null when none was hit or the press was cancelled.
     */
    private TouchableSpan mPressedSpan;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mPressedSpan = getPressedSpan(widget, buffer, event);
            if (mPressedSpan != null) {
                mPressedSpan.setPressed(true);
                Selection.setSelection(buffer, buffer.getSpanStart(mPressedSpan),
                        buffer.getSpanEnd(mPressedSpan));
                mPressedSpan.scheduleClick(widget);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            TouchableSpan touchedSpan = getPressedSpan(widget, buffer, event);
            // Moving onto another span, or off all spans, cancels the press and clears the
            // selection.
            if (mPressedSpan != null && touchedSpan != mPressedSpan) {
                mPressedSpan.setPressed(false);
                mPressedSpan.cancelClick();
                mPressedSpan = null;
                Selection.removeSelection(buffer);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            TouchableSpan touchedSpan = getPressedSpan(widget, buffer, event);
            // With no span pressed on DOWN (mPressedSpan null), the first condition is true, so a
            // span first touched on UP is still clicked.
            if (touchedSpan != null) {
                // click it, unless it is the pressed span whose scheduled click is no longer pending
                if (touchedSpan != mPressedSpan
                        || mPressedSpan != null && mPressedSpan.hasScheduledClick()) {
                    touchedSpan.onClick(widget);
                    touchedSpan.cancelClick();
                }
                Selection.removeSelection(buffer);
                touchedSpan.setPressed(false);
            }
            // Whatever was clicked, the pressed span's scheduled click and pressed state are
            // always reset on UP.
            if (mPressedSpan != null) {
                mPressedSpan.cancelClick();
                mPressedSpan.setPressed(false);
                mPressedSpan = null;
            }
        } else {
            // Any other action, such as ACTION_CANCEL, drops the press and the selection.
            if (mPressedSpan != null) {
                mPressedSpan.cancelClick();
                mPressedSpan.setPressed(false);
                mPressedSpan = null;
            }
            Selection.removeSelection(buffer);
        }
        // Returns true for every event, so the widget consumes the whole gesture.
        return true;
    }

    private TouchableSpan getPressedSpan(TextView widget, Spannable buffer, MotionEvent event) {

        // Converts the touch point into layout coordinates by removing padding and adding scroll.
        // For example, x 50 with left padding 16 and no scroll gives 34.
        int x = (int) event.getX();
        int y = (int) event.getY();

        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        TouchableSpan link = findSpan(layout, line, buffer, off, true);
        // sometimes we have text offset close to the link, but touch is still on previous or below line.
        if (link == null) {
            // The next line is tried before the previous one, and only at the exact offset,
            // because findByXOnly is false there.
            if (layout.getLineCount() > line + 1) {
                off = layout.getOffsetForHorizontal(line + 1, x);
                link = findSpan(layout, line + 1, buffer, off, false);
                if (link != null) {
                    return link;
                }
            }

            if (line != 0) {
                off = layout.getOffsetForHorizontal(line - 1, x);
                link = findSpan(layout, line - 1, buffer, off, false);
            }
        }

        return link;
    }

    /**
     * Returns the first span covering the offset. If findByXOnly is set, it falls back to a window
     * of five characters either side, clamped to the line. For example, offset 20 on a line
     * spanning 15 to 40 searches 15 to 25.
     */
    @Nullable
    private TouchableSpan findSpan(Layout layout, int line, Spannable buffer, int off, boolean findByXOnly) {
        // link spans touched exactly
        TouchableSpan[] link = buffer.getSpans(off, off, TouchableSpan.class);
        TouchableSpan touchedSpan = null;
        if (link.length > 0) {
            touchedSpan = link[0];
        } else {
            if (findByXOnly) {
                // search by X-touched only, but bounded to current line not to allow "line hopping"
                int lineStart = layout.getLineStart(line);
                int lineEnd = layout.getLineEnd(line);
                link = buffer.getSpans(Math.max(off - 5, lineStart),
                        Math.min(off + 5, lineEnd), TouchableSpan.class);
                if (link.length > 0) {
                    touchedSpan = link[0];
                }
            }
        }
        return touchedSpan;
    }
}
