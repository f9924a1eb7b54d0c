/*
 * Hosts the group profile screen and, when started with reveal coordinates, opens it with a
 * circular reveal growing from that point. onCreate hides the content view and waits for the first
 * layout pass, since the view has no size before then, and revealActivity then animates it in.
 * unRevealActivity plays the same circle in reverse from the stored coordinates and finishes the
 * activity when the animation ends. Without the extras, or on recreation, the content is shown at
 * once.
 */
package im.yzer.chat.ui.group.profile.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;

import im.yzer.chat.R;
import im.yzer.chat.common.activity.BaseToolbarActivity;

public class GroupProfileActivity extends BaseToolbarActivity {

    public static final String EXTRA_CIRCULAR_REVEAL_X = "EXTRA_CIRCULAR_REVEAL_X";

    public static final String EXTRA_CIRCULAR_REVEAL_Y = "EXTRA_CIRCULAR_REVEAL_Y";

    View rootLayout;

    /**
     * These stay 0 unless both reveal extras were given, in which case unRevealActivity collapses
     * toward the top-left corner.
     */
    private int revealX;

    private int revealY;

    public GroupProfileActivity() {
        super(R.layout.activity_base_without_drawer);
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        final Intent intent = getIntent();

        rootLayout = findViewById(android.R.id.content);

        // savedState is checked so that a recreated activity, for example after rotation, is shown
        // at once instead of replaying the animation; both coordinates are required.
        if (savedState == null
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && intent.hasExtra(EXTRA_CIRCULAR_REVEAL_X)
                && intent.hasExtra(EXTRA_CIRCULAR_REVEAL_Y)) {
            // Hidden now so the content does not flash before the circle starts.
            rootLayout.setVisibility(View.INVISIBLE);

            revealX = intent.getIntExtra(EXTRA_CIRCULAR_REVEAL_X, 0);
            revealY = intent.getIntExtra(EXTRA_CIRCULAR_REVEAL_Y, 0);

            ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                // Width and height are 0 until layout, so the reveal waits for the first layout
                // pass; the listener removes itself so it runs only once.
                viewTreeObserver.addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                revealActivity(revealX, revealY);
                                rootLayout
                                        .getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                            }
                        });
            }
        } else {
            rootLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void revealActivity(int x, int y) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The radius is 1.1 times the longer side; for example, a 1080 by 1920 view gives 2112
            // pixels.
            float finalRadius = (float) (Math.max(rootLayout.getWidth(), rootLayout.getHeight()) * 1.1);
            Animator circularReveal =
                    ViewAnimationUtils.createCircularReveal(rootLayout, x, y, 0, finalRadius);
            circularReveal.setDuration(400L);
            circularReveal.setInterpolator(new AccelerateInterpolator());
            // Made visible just before start so the animation is what brings the content in.
            rootLayout.setVisibility(View.VISIBLE);
            circularReveal.start();
        } else finish();
    }

    protected void unRevealActivity() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            finish();
        } else {
            // Same radius as the reveal, shrinking to 0 at the stored point.
            float finalRadius = (float) (Math.max(rootLayout.getWidth(), rootLayout.getHeight()) * 1.1);
            Animator circularReveal =
                    ViewAnimationUtils.createCircularReveal(
                            rootLayout, revealX, revealY, finalRadius, 0);
            circularReveal.setDuration(400L);
            circularReveal.addListener(
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Kept invisible after the circle closes so the content does not
                            // reappear before finish() takes effect.
                            rootLayout.setVisibility(View.INVISIBLE);
                            finish();
                        }
                    });
            circularReveal.start();
        }
    }
}
