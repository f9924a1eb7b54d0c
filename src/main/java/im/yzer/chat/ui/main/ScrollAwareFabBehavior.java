/*
 * Hides the floating action button while nested content in the same CoordinatorLayout scrolls one
 * way and shows it again when it scrolls back. onStartNestedScroll opts in to vertical scrolls so
 * that onNestedScroll is called, which picks hide or show from the consumed vertical distance.
 */
package im.yzer.chat.ui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ScrollAwareFabBehavior extends FloatingActionButton.Behavior {

  /**
   * Needed for the behavior to be set from a layout XML attribute, which inflation creates with
   * these arguments.
   */
  public ScrollAwareFabBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ScrollAwareFabBehavior() {
    super();
  }

  @Override
  public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                     @NonNull FloatingActionButton child,
                                     @NonNull View directTargetChild, @NonNull View target,
                                     int axes, int type) {
    // Accepting vertical scrolls is what makes CoordinatorLayout deliver the onNestedScroll calls
    // below.
    return (axes & View.SCROLL_AXIS_VERTICAL) != 0
        || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes,
        type);
  }

  @Override
  public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                             @NonNull FloatingActionButton child, @NonNull View target,
                             int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                             int type) {

    super.onNestedScroll(
        coordinatorLayout,
        child,
        target,
        dxConsumed,
        dyConsumed,
        dxUnconsumed,
        dyUnconsumed,
        type
    );

    // Positive dyConsumed, such as 12, hides the button and negative, such as -12, shows it; the
    // visibility checks keep each scroll event from repeating the hide or show.
    if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
      // hide() leaves the button GONE, and CoordinatorLayout sends no nested scroll to a GONE
      // child, so it is made INVISIBLE to be shown again.
      child.hide(new FloatingActionButton.OnVisibilityChangedListener() {
        @Override
        public void onHidden(FloatingActionButton fab) {
          fab.setVisibility(View.INVISIBLE);
        }
      });
    } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
      child.show();
    }
  }
}
