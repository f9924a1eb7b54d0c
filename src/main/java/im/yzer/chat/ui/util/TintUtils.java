/*
 * Helpers that color drawables, image views and the action bar's up arrow. Drawable tinting goes
 * through the three-argument tint; the two-argument form defaults to SRC_ATOP.
 * tintArrowButtonColor loads the left-arrow drawable, tints it and installs it as the home-as-up
 * indicator.
 */
package im.yzer.chat.ui.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import im.yzer.chat.R;

public class TintUtils {
  public static Drawable tint(Drawable drawable, int color) {
    return tint(drawable, color, PorterDuff.Mode.SRC_ATOP);
  }

  /**
   * Here color is a resource id resolved through the view's resources, applied as a color filter
   * rather than a drawable tint.
   */
  public static void tint(ImageView view, @ColorRes int color) {
    view.setColorFilter(
        view.getContext()
            .getResources()
            .getColor(color));
  }

  public static Drawable tint(Drawable drawable, int color, PorterDuff.Mode mode) {
    // mutate gives the wrapped drawable its own state, so tinting it does not recolor other
    // drawables loaded from the same resource.
    drawable = DrawableCompat.wrap(drawable);

    drawable.mutate();

    // A null mode keeps whatever tint mode the drawable already has.
    if (mode != null) {
      DrawableCompat.setTintMode(drawable, mode);
    }

    DrawableCompat.setTint(drawable, color);

    return drawable;
  }

  public static void tintArrowButtonColor(AppCompatActivity activity, int color) {
    final Drawable upArrow = ContextCompat.getDrawable(
        activity,
        R.drawable.ic_arrow_left_white_24dp);

    // Nothing happens if the drawable or the support action bar is missing.
    if (upArrow != null) {
      final Drawable tintedArrow = tint(upArrow, color);
      final ActionBar actionBar = activity.getSupportActionBar();
      if (actionBar != null) {
        actionBar.setHomeAsUpIndicator(tintedArrow);
      }
    }
  }
}
