/*
 * Clickable span that paints a gray background while pressed and can delay its click by
 * DELAY_MILLIS on the main thread. scheduleClick replaces any pending click, cancelClick drops it,
 * and hasScheduledClick reports whether one is waiting.
 */
package im.yzer.chat.ui.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.widget.TextView;

public abstract class TouchableSpan extends ClickableSpan {
  public static final int DELAY_MILLIS = 500;
  private Handler handler = new Handler(Looper.getMainLooper());
  private Runnable mClickRunnable;

  boolean mPressed;

  public void setPressed(boolean isSelected) {
    mPressed = isSelected;
  }

  @Override
  public void updateDrawState(TextPaint ds) {
    // Pressed draws opaque gray, otherwise transparent. Because super is not called,
    // ClickableSpan's link color and underline are not applied.
    ds.bgColor = mPressed ? 0xFFE6E6E6 : 0x00000000;
  }

  public void scheduleClick(final TextView widget) {
    // clear previous click runnable
    cancelClick();

    mClickRunnable = () -> onClick(widget);

    // The posted task runs the field rather than a captured runnable, so a click cleared by
    // cancelClick never fires. The reset afterwards makes hasScheduledClick false.
    handler.postDelayed(() -> {
      if (mClickRunnable != null) {
        mClickRunnable.run();
        mClickRunnable = null;
      }
    }, DELAY_MILLIS);
  }

  public void cancelClick() {
    handler.removeCallbacksAndMessages(null);
    mClickRunnable = null;
  }

  public boolean hasScheduledClick() {
    return mClickRunnable != null;
  }
}
