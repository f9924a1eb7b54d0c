package im.yzer.chat.ui.util;

import android.animation.Animator;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Opening animation of the media pager: the tapped preview grows from its place on screen into
 * the full-screen image.
 */
public class MediaFullscreenAnimationUtils {

    private static final long DURATION = 300;

    /**
     * @param left, top, width, height the preview's rectangle in window coordinates
     */
    public static void animateForward(ImageView transitionView, float bitmapWidth, float bitmapHeight,
                                      int left, int top, int width, int height, Animator.AnimatorListener listener) {
        transitionView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        transitionView.setAlpha(1f);
        transitionView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                transitionView.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] location = new int[2];
                transitionView.getLocationInWindow(location);
                float fit = Math.min(transitionView.getWidth() / bitmapWidth, transitionView.getHeight() / bitmapHeight);
                // The preview shows the image cropped to fill it, so the start scale covers it.
                float startScale = Math.max(width / (bitmapWidth * fit), height / (bitmapHeight * fit));
                transitionView.setPivotX(transitionView.getWidth() / 2f);
                transitionView.setPivotY(transitionView.getHeight() / 2f);
                transitionView.setScaleX(startScale);
                transitionView.setScaleY(startScale);
                transitionView.setTranslationX(left + width / 2f - (location[0] + transitionView.getWidth() / 2f));
                transitionView.setTranslationY(top + height / 2f - (location[1] + transitionView.getHeight() / 2f));
                transitionView.animate()
                        .scaleX(1f).scaleY(1f).translationX(0f).translationY(0f)
                        .setDuration(DURATION)
                        .setInterpolator(MaterialInterpolator.getInstance())
                        .setListener(listener);
                return true;
            }
        });
    }

    public static void animateBackgroundForward(View background, Animator.AnimatorListener listener) {
        background.setAlpha(0f);
        background.animate()
                .alpha(1f)
                .setDuration(DURATION)
                .setInterpolator(MaterialInterpolator.getInstance())
                .setListener(listener);
    }
}
