/*
 * Link movement method that consumes down and up presses landing at or past the end of the text,
 * so a tap in blank space after the last character never reaches LinkMovementMethod. All other
 * presses and actions go to the superclass unchanged.
 */
package im.yzer.chat.ui.util;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class SmartLinkMovementMethod extends LinkMovementMethod {

  public static SmartLinkMovementMethod getInstance() {
    return Holder.INSTANCE;
  }

  /**
   * Holder is loaded only on the first getInstance call, so the shared instance is created lazily
   * and class initialization builds it exactly once.
   */
  private static class Holder {
    private static final SmartLinkMovementMethod INSTANCE = new SmartLinkMovementMethod();
  }

  @Override
  public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
    int action = event.getAction();

    if (action == MotionEvent.ACTION_UP ||
        action == MotionEvent.ACTION_DOWN) {
      int x = (int) event.getX();
      int y = (int) event.getY();

      // Converts view coordinates to layout coordinates by removing padding and adding scroll.
      // Example: touch x=50 with 16 left padding and scrollX 0 gives layout x=34.
      x -= widget.getTotalPaddingLeft();
      y -= widget.getTotalPaddingTop();

      x += widget.getScrollX();
      y += widget.getScrollY();

      Layout layout = widget.getLayout();
      int line = layout.getLineForVertical(y);
      int off = layout.getOffsetForHorizontal(line, x);

      CharSequence text = widget.getText();
      int length = text.length();

      // Only a point past the end of the last line yields an offset equal to the text length.
      // Returning true here swallows the event.
      if (off >= length) return true;
    }

    return super.onTouchEvent(widget, buffer, event);
  }
}
