/*
 * Static view helpers: finding the hosting activity, changing margins and padding, applying color
 * resources and blending two ARGB colors. The margin and padding setters change only the sides the
 * caller specifies.
 */
package im.yzer.chat.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

public class ViewUtil {
  @SuppressWarnings("unchecked")
  public static <T extends Activity> T getActivity(View view) {
    Context context = view.getContext();
    // Unwraps nested context wrappers until an Activity appears, and returns null if the chain
    // ends without one. The cast to T is unchecked, so a wrong type fails only where the result is
    // used.
    while (context instanceof ContextWrapper) {
      if (context instanceof Activity) {
        return (T) context;
      }
      context = ((ContextWrapper) context).getBaseContext();
    }
    return null;
  }

  public static void setMargin(View view, Integer left, Integer top, Integer right, Integer bottom) {
    // The layout params must be MarginLayoutParams or the cast throws. Null sides keep their
    // current margin.
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    if (left != null) {
      params.leftMargin = left;
    }

    if (top != null) {
      params.topMargin = top;
    }

    if (right != null) {
      params.rightMargin = right;
    }

    if (bottom != null) {
      params.bottomMargin = bottom;
    }
    view.setLayoutParams(params);
  }

  public static void setTopMargin(View view, int topMargin) {
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    // A negative value keeps the current top margin, but the params are still reapplied.
    if (topMargin >= 0) {
      params.topMargin = topMargin;
    }
    view.setLayoutParams(params);
  }

  public static void setPadding(View view, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
    int cPaddingLeft =  view.getPaddingLeft();
    int cPaddingTop = view.getPaddingTop();
    int cPaddingRight = view.getPaddingRight();
    int cPaddingBottom = view.getPaddingBottom();
    // Negative arguments keep that side's current padding; for example, setPadding(v, -1, 8, -1,
    // -1) changes only the top.
    view.setPadding(
            paddingLeft < 0? cPaddingLeft: paddingLeft,
            paddingTop < 0? cPaddingTop: paddingTop,
            paddingRight < 0? cPaddingRight: paddingRight,
            paddingBottom < 0? cPaddingBottom: paddingBottom);
  }

  /**
   * tint color is a filter of ImageView
   */
  public static void setTint(ImageView view, @ColorRes int resId) {
    view.setColorFilter(getColorInt(view, resId));
  }

  public static void setTextColor(TextView view, @ColorRes int resId) {
    view.setTextColor(getColorInt(view, resId));
  }

  public static void setBackgroundColor(View view, @ColorRes int resId) {
    view.setBackgroundColor(getColorInt(view, resId));
  }

  @ColorInt
  public static int getColorInt(View view, @ColorRes int resId) {
    return view.getContext().getResources().getColor(resId);
  }

  /**
   * Blends each ARGB channel as color1*ratio + color2*(1-ratio), and reverse swaps the weights.
   * Example: ratio 0.25 with red channels 200 and 40 gives 50 + 30 = 80.
   */
  public static int blendColors(int color1, int color2, float ratio, boolean reverse) {
    if (reverse) {
      ratio = 1.0f - ratio;
    }
    final float inverseRatio = 1.0f - ratio;
    // The cast truncates each channel, and the mask keeps it within 0..255 before it is shifted
    // back into place.
    final int a = (int) (((color1 >> 24) & 0xff) * ratio + ((color2 >> 24) & 0xff) * inverseRatio) & 0xff;
    final int r = (int) (((color1 >> 16) & 0xff) * ratio + ((color2 >> 16) & 0xff) * inverseRatio) & 0xff;
    final int g = (int) (((color1 >> 8) & 0xff) * ratio + ((color2 >> 8) & 0xff) * inverseRatio) & 0xff;
    final int b = (int) ((color1 & 0xff) * ratio + (color2 & 0xff) * inverseRatio) & 0xff;
    return b | ((a << 24) | (r << 16) | (g << 8));
  }
}
