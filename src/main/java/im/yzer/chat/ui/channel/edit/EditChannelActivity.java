/*
 * Hosts the channel-edit screen and plays a circular reveal from a point given in the intent
 * extras. On first creation, on Lollipop or later and with both extras present, the content starts
 * hidden. The reveal then starts once layout has given the content a size. Otherwise the content
 * is shown at once. unRevealActivity plays the reverse animation into the same point and finishes
 * the activity when it ends.
 */
package im.yzer.chat.ui.channel.edit;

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

public class EditChannelActivity extends BaseToolbarActivity {

    /**
     * Extra keys for the reveal centre, in pixels relative to the content view.
     */
    public static final String EXTRA_CIRCULAR_REVEAL_X = "EXTRA_CIRCULAR_REVEAL_X";
    public static final String EXTRA_CIRCULAR_REVEAL_Y = "EXTRA_CIRCULAR_REVEAL_Y";

    private int revealX;
    private int revealY;

    View rootLayout;

    public EditChannelActivity() {
        super(R.layout.activity_edit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();

        // The content root is the view being animated.
        rootLayout = findViewById(android.R.id.content);

        // A null savedInstanceState limits the reveal to first creation, so a recreated activity
        // is shown directly.
        if (savedInstanceState == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && intent.hasExtra(EXTRA_CIRCULAR_REVEAL_X)
                && intent.hasExtra(EXTRA_CIRCULAR_REVEAL_Y)) {
            rootLayout.setVisibility(View.INVISIBLE);

            // The 0 defaults are never used, because both extras were checked above.
            revealX = intent.getIntExtra(EXTRA_CIRCULAR_REVEAL_X, 0);
            revealY = intent.getIntExtra(EXTRA_CIRCULAR_REVEAL_Y, 0);


            // Width and height are zero before layout, so the reveal waits for a global layout
            // pass. The listener removes itself so the reveal runs once.
            ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        revealActivity(revealX, revealY);
                        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        } else {
            rootLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void revealActivity(int x, int y) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The radius is 1.1 times the larger side; for a 1080x1920 view it is 1920 * 1.1 =
            // 2112 px.
            float finalRadius = (float) (Math.max(rootLayout.getWidth(), rootLayout.getHeight()) * 1.1);

            // create the animator for this view (the start radius is zero)
            Animator circularReveal =
                    ViewAnimationUtils.createCircularReveal(rootLayout, x, y, 0, finalRadius);
            circularReveal.setDuration(400);
            circularReveal.setInterpolator(new AccelerateInterpolator());

            // Made visible just before the start, so the content appears through the growing
            // circle.
            rootLayout.setVisibility(View.VISIBLE);
            circularReveal.start();
        } else {
            // Below Lollipop this branch finishes the activity instead of showing it.
            finish();
        }
    }

    /**
     * revealX and revealY are set only in the reveal branch of onCreate, so otherwise the circle
     * closes on 0,0.
     */
    protected void unRevealActivity() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            finish();
        } else {
            float finalRadius = (float) (Math.max(rootLayout.getWidth(), rootLayout.getHeight()) * 1.1);

            Animator circularReveal = ViewAnimationUtils.createCircularReveal(
                    rootLayout, revealX, revealY, finalRadius, 0);

            circularReveal.setDuration(400);
            circularReveal.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hides the content once the circle has shrunk to zero, then finishes.
                    rootLayout.setVisibility(View.INVISIBLE);
                    finish();
                }
            });
            circularReveal.start();
        }
    }
}
