/*
 * A RelativeLayout that lets the user drag its content up or down and, on release, either slides
 * it off-screen and runs a dismiss callback or animates it back into place. Both
 * onInterceptTouchEvent and onTouchEvent pass single-pointer events to handleMotionEvent. That
 * method records the down position and starts a swipe once vertical movement passes the touch slop
 * and clearly outweighs horizontal movement; from then on the view follows the finger through
 * translationY. A fade value derived from the drag distance is pushed to an optional consumer
 * while dragging and animated toward 0 or 1 on release. resetSwipe clears the per-gesture state
 * after up or cancel, so every swipe needs a fresh ACTION_DOWN.
 */
package im.yzer.chat.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewPropertyAnimator;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public class VerticalSwipeDismissLayout extends RelativeLayout {

    private static final String TAG = "VerticalSwipeDismissLayout";

    // Cached ViewConfiguration and system-wide constant values
    private int mSlop;
    /**
     * Scaled to 16 times the platform minimum, so only a fast flick counts as a dismissing fling.
     */
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;
    private long mAnimationTime;

    // Swipe state
    private float mTranslationY;
    /**
     * Becomes true once a move is recognised as a vertical drag and stays true until resetSwipe.
     */
    private boolean mSwiping;
    private int mSwipingSlop;
    private VelocityTracker mVelocityTracker;
    private float mDownX;
    private float mDownY;
    private boolean ignoreTouchEvents = false;
    private Runnable dismissCallback;
    /**
     * Last fade value sent during the drag; the release animations start from it.
     */
    private float alpha;
    private Consumer<Float> alphaCallback;

    public VerticalSwipeDismissLayout(Context context) {
        super(context);
        loadConfig(context);
    }

    public VerticalSwipeDismissLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadConfig(context);
    }

    public VerticalSwipeDismissLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadConfig(context);
    }

    @RequiresApi(api = 21)
    public VerticalSwipeDismissLayout(Context context, AttributeSet attrs, int defStyle, int himt) {
        super(context, attrs, defStyle, himt);
        loadConfig(context);
    }

    private void loadConfig(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 16;
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        mAnimationTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    /**
     * While true, both touch handlers return false without starting a swipe, and onTouchEvent
     * skips the superclass handling.
     */
    public void setIgnoreTouchEvents(boolean value) {
        ignoreTouchEvents = value;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ignoreTouchEvents) {
            return false;
        }
        // Falls back to the normal RelativeLayout handling when no swipe is consuming the event.
        if (handleMotionEvent(event, "onTouchEvent")) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (ignoreTouchEvents) {
            return false;
        }
        return handleMotionEvent(event, "onInterceptTouchEvent");
    }

    private boolean handleMotionEvent(MotionEvent event, String tag) {
        // Multi-touch events are not handled, so pinches and similar gestures go to the children.
        if (event.getPointerCount() > 1) {
            return false;
        }
        Timber.d(tag + " " + event);

        // offset because the view is translated during swipe
        event.offsetLocation(0, mTranslationY);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                // Drops a tracker left over from a gesture that never received up or cancel.
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                }
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(event);
                Timber.d(tag + " false (1)");
                // Returning false on down lets children receive the start of the gesture;
                // interception only happens later, on a qualifying move.
                return false;
            }

            case MotionEvent.ACTION_CANCEL: {
                // A null tracker means no down was seen, or the gesture was already reset.
                if (mVelocityTracker == null) {
                    break;
                }
                // Snaps back without animation and restores full opacity, since the gesture was
                // taken away.
                if (mSwiping) {
                    setTranslationY(0);
                    if (alphaCallback != null) {
                        try {
                            alphaCallback.accept(1.0f);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                resetSwipe();
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (mVelocityTracker == null) {
                    break;
                }
                float deltaY = event.getRawY() - mDownY;
                mVelocityTracker.addMovement(event);
                // Units of 1000 give pixels per second, the unit of the ViewConfiguration fling
                // limits.
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = mVelocityTracker.getXVelocity();
                float velocityY = mVelocityTracker.getYVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(velocityY);
                boolean dismiss = false;
                boolean dismissDown = false;
                int viewHeight = getHeight();
                // The distance rule is checked first: with a height of 1000, viewHeight / 5 is
                // 200, so a 250 px drag dismisses whatever the velocity, in the direction of
                // deltaY.
                if (Math.abs(deltaY) > viewHeight / 5 && mSwiping) {
                    dismiss = true;
                    dismissDown = deltaY > 0;
                } else if (mMinFlingVelocity <= absVelocityY && absVelocityY <= mMaxFlingVelocity
                        && absVelocityY > absVelocityX && mSwiping) {
                    // dismiss only if flinging in the same direction as dragging
                    dismiss = (velocityY < 0) == (deltaY < 0);
                    // The fling velocity's sign picks the direction; for example, a 100 px drag
                    // downward with a fast downward flick slides the view down.
                    dismissDown = mVelocityTracker.getYVelocity() > 0;
                }
                // Slides the view a full height off-screen; the dismiss callback runs only when
                // this animation ends.
                if (dismiss) {
                    // dismiss
                    ViewPropertyAnimator animator = animate()
                            .translationY(dismissDown ? viewHeight : -viewHeight)
                            .setDuration(mAnimationTime)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (dismissCallback != null) {
                                        dismissCallback.run();
                                    }
                                }
                            });
                    // ViewPropertyAnimator update listeners need API 19; older devices jump
                    // straight to the final alpha.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        animator.setUpdateListener(animation -> {
                            try {
                                // Fades linearly from the drag alpha to 0: alpha 0.6 at fraction
                                // 0.5 gives 0.3.
                                alphaCallback.accept(alpha - alpha * animation.getAnimatedFraction());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    } else {
                        try {
                            alphaCallback.accept(0.0f);
                        } catch (Exception ignore) {

                        }
                    }
                } else if (mSwiping) {
                    // cancel
                    ViewPropertyAnimator animator = animate()
                            .translationY(0)
                            .setDuration(mAnimationTime)
                            .setListener(null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        animator.setUpdateListener(animation -> {
                            try {
                                // Fades linearly back to 1: alpha 0.6 at fraction 0.5 gives 0.8.
                                alphaCallback.accept(alpha + (1.0f - alpha) * animation.getAnimatedFraction());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    } else {
                        try {
                            alphaCallback.accept(1.0f);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Runs for both dismiss and cancel; the started animations continue independently
                // of the cleared state.
                resetSwipe();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (mVelocityTracker == null) {
                    break;
                }
                mVelocityTracker.addMovement(event);
                float deltaX = event.getRawX() - mDownX;
                float deltaY = event.getRawY() - mDownY;
                // Swipe starts when vertical travel exceeds the slop and horizontal travel is
                // under half of it: with slop 16 and deltaY 30, deltaX must be below 15.
                if (Math.abs(deltaY) > mSlop && Math.abs(deltaX) < Math.abs(deltaY) / 2) {
                    mSwiping = true;
                    mSwipingSlop = (deltaY > 0 ? mSlop : -mSlop);
                    // Prevents ancestors such as scrolling containers from stealing the rest of
                    // the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mSwiping) {
                    // Stored so that the next event can be offset by the current translation.
                    mTranslationY = deltaY;
                    setTranslationY(deltaY);
                    if (alphaCallback != null) {
                        // Opacity reaches 0 at half the view height: height 800 and drag 200 give
                        // 1 - 400/800 = 0.5, clamped to 0..1.
                        alpha = Math.max(0.0f, Math.min(1.0f, 1.0f - 2.0f * Math.abs(deltaY) / getHeight()));
                        try {
                            alphaCallback.accept(alpha);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Timber.d(tag + " true");
                    // Returning true makes onInterceptTouchEvent take the gesture from children
                    // and onTouchEvent consume it.
                    return true;
                }
                break;
            }
        }
        Timber.d(tag + " false (2)");
        return false;
    }

    public void setAlphaCallback(Consumer<Float> alphaCallback) {
        this.alphaCallback = alphaCallback;
    }

    public void setDismissCallback(Runnable dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /**
     * Requires a non-null tracker; each caller checks this before reaching here.
     */
    private void resetSwipe() {
        mVelocityTracker.recycle();
        mVelocityTracker = null;
        mTranslationY = 0;
        mDownX = 0;
        mDownY = 0;
        mSwiping = false;
    }
}
