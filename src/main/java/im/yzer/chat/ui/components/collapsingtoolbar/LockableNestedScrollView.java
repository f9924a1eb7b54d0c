/*
 * NestedScrollView whose touch scrolling can be switched off with lock and on again with unlock.
 * While it is locked, touch events are not passed on.
 */
package im.yzer.chat.ui.components.collapsingtoolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class LockableNestedScrollView extends NestedScrollView {

  private boolean locked;

  public LockableNestedScrollView(Context context) {
    super(context);
  }

  public LockableNestedScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public LockableNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void lock() {
    locked = true;
  }

  public void unlock() {
    locked = false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // Only touch handling is blocked; calls such as scrollTo, used by scrollToTop, still move the
    // view.
    if (!locked) {
      return super.onTouchEvent(ev);
    }

    // Returning false consumes nothing, so the gesture does not scroll this view.
    return false;
  }
}
