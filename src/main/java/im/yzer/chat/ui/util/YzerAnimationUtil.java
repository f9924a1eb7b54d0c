/*
 * Ready-made view animations: scale-and-fade for floating-button-like views, fades, horizontal
 * slides, centered pop scales and toolbar show/hide. Most methods return the ViewPropertyAnimator,
 * which starts on its own unless the caller changes it. view.animate() returns the same animator
 * for a view, so the hides clear their end listener when it fires. Duration, delay and
 * interpolator also carry over to a view's next animation unless they are set again.
 */
package im.yzer.chat.ui.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;

import androidx.appcompat.widget.Toolbar;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import im.yzer.chat.util.FunctionUtils;

/**
 * 一些封装好的动画效果实现
 */
public class YzerAnimationUtil {
  /**
   * Milliseconds, used for both the scale-in and the scale-out.
   */
  private static final int FAB_LIKE_BUTTON_APPEAR_DURATION = 200;
  private static final int FAB_LIKE_BUTTON_APPEAR_DURATION_SEMI = 80;
  private static final Interpolator LINEAR_OUT_SLOW_IN_INTERPOLATOR = new LinearOutSlowInInterpolator();
  private static final Interpolator FAST_OUT_LINEAR_IN_INTERPOLATOR = new FastOutLinearInInterpolator();

  private static final int SLIDE_DURATION = 500;

  public static ViewPropertyAnimator showLikeFab(final View view) {
    return showLikeFab(view, FunctionUtils.NO_ACTION);
  }

  /**
   * show a like fab with default style of material design framework
   *
   * @param view button view for cool animation
   * @return return a ViewPropertyAnimator instance
   */
  public static ViewPropertyAnimator showLikeFab(final View view, final Runnable runnable) {
    // Zero scale and alpha are set before the view becomes visible, so it never shows a frame at
    // full size.
    view.setAlpha(0f);
    view.setScaleY(0);
    view.setScaleX(0);

    view.setVisibility(View.VISIBLE);

    view.animate().cancel();
    return view.animate()
        .scaleX(1)
        .scaleY(1)
        .alpha(1)
        .setDuration(FAB_LIKE_BUTTON_APPEAR_DURATION)
        .setInterpolator(LINEAR_OUT_SLOW_IN_INTERPOLATOR)
        .setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationStart(Animator animation) {
            // The listener is cleared so this start hook fires once. Visibility is set again when
            // the animation actually starts.
            view.animate().setListener(null);
            view.setVisibility(View.VISIBLE);
            // The callback runs as the show begins; in hideLikeFab the callback runs after the
            // hide ends.
            runnable.run();
          }
        });
  }

  public static ViewPropertyAnimator hideLikeFab(final View view) {
    return hideLikeFab(view, FunctionUtils.NO_ACTION);
  }

  /**
   * Fades out while sliding from 40 pixels left back to its resting x, then sets GONE. No duration
   * is set, so the animator's current one applies.
   */
  public static ViewPropertyAnimator hideSlideDownWithAlpha(final View view) {
    view.animate().cancel();
    view.setTranslationX(-40f);
    return view.animate()
            .setInterpolator(new MaterialInterpolator())
            .alpha(0)
            .translationX(0)
            .setListener(new AnimatorListenerAdapter() {
              @Override
              public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.animate().setListener(null);
                view.setVisibility(View.GONE);
              }
            });
  }

  /**
   * Fades in while sliding from 40 pixels left into place. No listener is attached.
   */
  public static ViewPropertyAnimator showSlideFromUpWithAlpha(final View view) {

    view.animate().cancel();
    view.setVisibility(View.VISIBLE);
    view.setAlpha(0f);
    view.setTranslationX(-40f);
    return view.animate()
            .setInterpolator(new DecelerateInterpolator())
            .alpha(1f)
            .translationX(0);
  }

  /**
   * y is an absolute translation target, not an offset. The animation starts at once.
   */
  public static void translateY(final View view, float y) {
    view.animate().cancel();
    view.animate()
            .translationY(y)
            .setDuration(SLIDE_DURATION)
            .setInterpolator(MaterialInterpolator.getInstance())
            .start();
  }

  /**
   * hide like fab para follow the material design style
   *
   * @param view button view for cool animation
   * @return return a ViewPropertyAnimator instance
   */
  public static ViewPropertyAnimator hideLikeFab(final View view, final Runnable action) {
    // No start scale or alpha is forced, so the shrink begins from the view's current state.
    view.animate().cancel();

    return view.animate()
        .scaleX(0)
        .scaleY(0)
        .alpha(0)
        .setDuration(FAB_LIKE_BUTTON_APPEAR_DURATION)
        .setInterpolator(FAST_OUT_LINEAR_IN_INTERPOLATOR)
        .setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            view.animate().setListener(null);
            view.setVisibility(View.GONE);
            action.run();
          }
        });
  }

  public static void zoomOutView(final View view) {
    // Views that are already INVISIBLE are skipped. A GONE view is not skipped and ends up
    // INVISIBLE.
    if (view == null || view.getVisibility() == View.INVISIBLE) {
      return;
    }

    // Scales from full size to zero around the view's center, since both pivots are 0.5 relative
    // to itself.
    ScaleAnimation animation = new ScaleAnimation(1, 0, 1, 0, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
    animation.setDuration(150);
    animation.setInterpolator(MaterialInterpolator.getInstance());
    view.clearAnimation();
    view.startAnimation(animation);
    // Visibility changes at once. The parent still draws a child while an animation is attached,
    // so the shrink plays out.
    view.setVisibility(View.INVISIBLE);
  }

  public static void zoomInView(final View view) {
    // Skips views that are already VISIBLE; otherwise the view grows from zero around its center
    // over 150 ms.
    if (view == null || view.getVisibility() == View.VISIBLE) {
      return;
    }

    ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
    animation.setDuration(150);
    animation.setInterpolator(MaterialInterpolator.getInstance());
    view.clearAnimation();
    view.startAnimation(animation);
    view.setVisibility(View.VISIBLE);
  }

  public static ViewPropertyAnimator slideInWithAlpha(final View view, float translationY) {
    view.setTranslationY(translationY);
    return showWithAlpha(view).translationY(0);
  }

  public static ViewPropertyAnimator showWithAlpha(final View view) {
    return showWithAlpha(view, () -> {});
  }

  public static ViewPropertyAnimator showWithAlpha(final View view, Runnable callback) {
    view.setVisibility(View.VISIBLE);
    // Alpha is reset to 0 first, so even a fully shown view fades in again from transparent.
    view.setAlpha(0);
    return view.animate()
            .alpha(1)
            .setInterpolator(new AccelerateDecelerateInterpolator())
            .setListener(new AnimatorListenerAdapter() {
              @Override
              public void onAnimationEnd(Animator animation) {
                callback.run();
              }
            });
  }

  public static ViewPropertyAnimator hideWithAlpha(final View view) {
    return hideWithAlpha(view, () -> {});
  }

  public static ViewPropertyAnimator hideWithAlpha(final View view, Runnable runnable) {
    return changeVisibilityWithAlpha(view, runnable, View.GONE);
  }

  /**
   * Fades to transparent, then applies the target visibility and restores alpha to 1. A later
   * setVisibility(VISIBLE) therefore shows the view opaque.
   */
  private static ViewPropertyAnimator changeVisibilityWithAlpha(final View view, Runnable callback, int visibility) {
    return view.animate()
            .alpha(0)
            .setListener(new AnimatorListenerAdapter() {
              @Override
              public void onAnimationEnd(Animator animation) {
                view.animate().setListener(null);
                view.setVisibility(visibility);
                view.setAlpha(1);
                callback.run();
              }
            });
  }

  public static ViewPropertyAnimator makeInvisibleWithAlpha(final View view) {
        return changeVisibilityWithAlpha(view, () -> {
        }, View.INVISIBLE);
  }

  public static void hideToolbar(Toolbar toolbar, int factor) {
    // Moves the toolbar up by its own height and fades it out; factor 2 gives 600 ms. The zero
    // start delay overrides the 120 ms that showToolbar leaves on the animator.
    toolbar.animate().setInterpolator(new MaterialInterpolator())
        .y(- toolbar.getHeight())
        .alpha(0)
        .setStartDelay(0)
        .setDuration(300 * factor)
        .start();
  }

  public static void showToolbar(Toolbar toolbar, int factor, int topPadding) {
    // Moves the toolbar to y = topPadding and fades it in after 120 ms, over 420 ms times factor.
    toolbar.animate().setInterpolator(new MaterialInterpolator())
        .y(topPadding)
        .alpha(1)
        .setStartDelay(120)
        .setDuration(420 * factor)
        .start();
  }
}
