/*
 * Resolves BubbleTextContainer's two dimension fields to pixel sizes from the context's resources.
 * Both convenience constructors pass through to the Context constructor. No view reference is
 * kept, so unbind has nothing to clear.
 */
package im.yzer.chat.ui.chat.renderers;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import im.yzer.chat.R;

public class BubbleTextContainer_ViewBinding implements Unbinder {
  @UiThread
  public BubbleTextContainer_ViewBinding(BubbleTextContainer target) {
    this(target, target.getContext());
  }

  @UiThread
  @Deprecated
  public BubbleTextContainer_ViewBinding(BubbleTextContainer target, View source) {
    this(target, source.getContext());
  }

  @UiThread
  public BubbleTextContainer_ViewBinding(BubbleTextContainer target, Context context) {
    // Converts each dimension to an integer pixel size for the current display density.
    Resources res = context.getResources();
    target.standardMarginQuart = res.getDimensionPixelSize(R.dimen.standard_margin_quart);
    target.standardMarginHalf = res.getDimensionPixelSize(R.dimen.standard_margin_half);
  }

  /**
   * Empty because only int values were assigned, leaving nothing to release.
   */
  @Override
  @CallSuper
  public void unbind() {
  }
}
