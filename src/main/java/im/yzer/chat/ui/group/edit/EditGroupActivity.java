/*
 * Hosts the group edit layout and can open and close it with a circular reveal. The reveal grows
 * from a point passed as two intent extras. The reveal plays only on first creation, on Lollipop
 * or later, and only when both extras are present; otherwise the content is simply shown.
 * unRevealActivity plays the reverse animation from the same point and then finishes.
 */
package im.yzer.chat.ui.group.edit;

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

public class EditGroupActivity extends BaseToolbarActivity {

  public static final String EXTRA_CIRCULAR_REVEAL_X = "EXTRA_CIRCULAR_REVEAL_X";
  public static final String EXTRA_CIRCULAR_REVEAL_Y = "EXTRA_CIRCULAR_REVEAL_Y";
  private int revealX;
  private int revealY;

  View rootLayout;

  public EditGroupActivity() {
    super(R.layout.activity_edit);
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final Intent intent = getIntent();

    rootLayout = findViewById(android.R.id.content);

    if (savedInstanceState == null &&
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
        intent.hasExtra(EXTRA_CIRCULAR_REVEAL_X) &&
        intent.hasExtra(EXTRA_CIRCULAR_REVEAL_Y)) {
      // The content stays invisible until the reveal starts, so it is not drawn at full size
      // first.
      rootLayout.setVisibility(View.INVISIBLE);

      // The default of 0 is never used here, because both extras were checked with hasExtra.
      revealX = intent.getIntExtra(EXTRA_CIRCULAR_REVEAL_X, 0);
      revealY = intent.getIntExtra(EXTRA_CIRCULAR_REVEAL_Y, 0);


      ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();
      if (viewTreeObserver.isAlive()) {
        // The reveal waits for the first layout pass, because the radius needs the root's real
        // width and height, which are 0 before layout.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            revealActivity(revealX, revealY);
            // The listener removes itself, so the reveal plays once and not on every later layout.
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
      // The end radius is 1.1 times the longer side; for example, a 1080×1920 root gives 1920 ×
      // 1.1 = 2112 px.
      float finalRadius = (float) (Math.max(rootLayout.getWidth(), rootLayout.getHeight()) * 1.1);

      // create the animator for this view (the start radius is zero)
      Animator circularReveal = ViewAnimationUtils.createCircularReveal(rootLayout, x, y, 0, finalRadius);
      circularReveal.setDuration(400);
      circularReveal.setInterpolator(new AccelerateInterpolator());

      // make the view visible and start the animation
      rootLayout.setVisibility(View.VISIBLE);
      circularReveal.start();
    } else {
      finish();
    }
  }

  protected void unRevealActivity() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      finish();
    } else {
      float finalRadius = (float) (Math.max(rootLayout.getWidth(), rootLayout.getHeight()) * 1.1);
      // revealX and revealY are only set in the reveal branch of onCreate. After a recreation with
      // saved state they stay 0, and the circle collapses toward the top-left corner.
      Animator circularReveal = ViewAnimationUtils.createCircularReveal(rootLayout, revealX, revealY, finalRadius, 0);

      circularReveal.setDuration(400);
      circularReveal.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          // The view is hidden before finish, because once a circular reveal animator ends the
          // view is drawn unclipped again.
          rootLayout.setVisibility(View.INVISIBLE);
          finish();
        }
      });

      circularReveal.start();
    }
  }
}
