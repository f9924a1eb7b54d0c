/*
 * Drives the lock-and-send control of the audio recorder: a record button, a lock icon with an
 * arrow, and the container that holds them. The constructor binds the views and wires the button
 * click to the supplied lock callback. While the user swipes, setLockProgress maps one progress
 * value into arrow fade, arrow margin, container margin and a partial reveal of the locked icon.
 * prepareAppearAnimation resets every view to a hidden start state before returning its animator
 * set, and prepareHideAnimation animates back to that state; callers must start the returned sets
 * themselves.
 */
package im.yzer.chat.ui.chat.audio;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import im.yzer.chat.R;
import im.yzer.chat.ui.components.image.TopToBottomRevealingImageView;
import im.yzer.chat.ui.util.Screen;
import im.yzer.chat.ui.util.ViewUtil;

class SendAndLockViewHolder {
    @BindView(R.id.iv_audio_record_lock_container)
    ViewGroup vContainer;
    @BindView(R.id.iv_audio_record_lock_arrow)
    ImageView ivLockArrow;
    @BindView(R.id.v_audio_record_lock_icon_container)
    View vLockIconContainer;
    @BindView(R.id.iv_audio_record_lock_recording)
    ImageView ivRecording;
    @BindView(R.id.iv_audio_record_lock_unlocked)
    ImageView ivLockUnlocked;

    @BindView(R.id.iv_audio_record_lock_locked)
    TopToBottomRevealingImageView ivLockLocked;
    @BindView(R.id.iv_audio_record_big_blue_button)
    ImageView ivBigBlueButton;

    /**
     * Starts with the locked icon fully unrevealed; each tap on the big button runs lockDelegate
     * on the UI thread.
     */
    public SendAndLockViewHolder(View v, final Runnable lockDelegate) {
        ButterKnife.bind(this, v);
        ivLockLocked.setRevealFraction(0f);
        ivBigBlueButton.setOnClickListener(view -> lockDelegate.run());
    }

    /**
     * The button moves up by the first argument, e.g. 20 becomes translationY -20. The second
     * argument is a progress from 0 to 1 that drives the other three views, and the container is
     * then re-laid out so the margin changes take effect.
     */
    public void setLockProgress(final float swipeToCancelDx, final float lockRevealProgress) {
        ivBigBlueButton.setTranslationY(-swipeToCancelDx);

        setArrowState(lockRevealProgress);
        setContainerState(lockRevealProgress);
        setLockedLockState(lockRevealProgress);
        vContainer.requestLayout();
    }

    public void showPressedRecordingState() {

    }

    /**
     * setLockProgress is called before the reveal is set to 1 because it would otherwise overwrite
     * the reveal with 0.
     */
    public void showLockedRecordingState() {
        ivLockArrow.setVisibility(View.GONE);
        ivBigBlueButton.setImageResource(R.drawable.attach_send2);
        setLockProgress(0f, 0f);
        ivLockLocked.setRevealFraction(1f);
    }

    /**
     * Swiping alone reveals at most half of the locked icon, e.g. progress 1 gives a fraction of
     * 0.5. The full reveal is only set by showLockedRecordingState.
     */
    private void setLockedLockState(float revealProgress) {
        float halfProgress = revealProgress * 0.5f;
        ivLockLocked.setRevealFraction(halfProgress);
    }

    /**
     * The margin grows linearly from dp(16) at progress 0 to dp(64) at progress 1, e.g. progress
     * 0.5 gives 16 + 0.5 * 48 = 40 dp. It is passed as the last argument of ViewUtil.setMargin.
     */
    private void setContainerState(float revealProgress) {
        float deltaMarginRange = Screen.dp(64) - Screen.dp(16);
        float containerMargin = Screen.dp(16) + revealProgress * deltaMarginRange;
        ViewUtil.setMargin(vContainer, null, null, null, (int)containerMargin);
    }

    private void setArrowState(final float revealProgress) {
        float verticalTranslationPx = Screen.dp(36) * revealProgress;
        float minTopMargin = Screen.dp(8);

        // Alpha is 1 - 2p clamped at 0, so progress 0.25 gives 0.5 and the arrow is fully
        // transparent from progress 0.5 on.
        ivLockArrow.setAlpha(Math.max(0f, -revealProgress * 2f + 1));

        // The top margin goes from dp(8) at progress 0 to dp(8) - dp(36) = -28 dp at progress 1,
        // which pulls the arrow upward.
        int topMargin = (int) (minTopMargin - verticalTranslationPx);
        ViewUtil.setMargin(ivLockArrow, null, topMargin, null, null);
    }

    /**
     * The start values are set here because each ObjectAnimator.ofFloat with a single value
     * animates from the view's current value to that target.
     */
    public AnimatorSet prepareAppearAnimation() {
        ivBigBlueButton.setScaleX(0);
        ivBigBlueButton.setScaleY(0);
        vContainer.setScaleX(0);
        vContainer.setScaleY(0);
        vContainer.setAlpha(0);
        vLockIconContainer.setVisibility(View.VISIBLE);
        ivBigBlueButton.setImageResource(R.drawable.ic_mic_white);
        ivRecording.setVisibility(View.GONE);

        ivLockArrow.setVisibility(View.VISIBLE);
        vContainer.setTranslationY(Screen.dp(50));
        setLockProgress(0f, 0f);

        AnimatorSet s = new AnimatorSet();
        s.playTogether(
                ObjectAnimator.ofFloat(ivBigBlueButton, "scaleX", 1.0f),
                ObjectAnimator.ofFloat(ivBigBlueButton, "scaleY", 1.0f),
                ObjectAnimator.ofFloat(vContainer, "scaleX", 1.0f),
                ObjectAnimator.ofFloat(vContainer, "scaleY", 1.0f),
                ObjectAnimator.ofFloat(vContainer, "alpha", 1.0f),
                ObjectAnimator.ofFloat(vContainer, "translationY", 0.0f)
        );
        return s;
    }

    /**
     * Mirrors the appear targets but changes no visibility or image, so a later appear must go
     * through prepareAppearAnimation to reset them.
     */
    public AnimatorSet prepareHideAnimation() {
        AnimatorSet s = new AnimatorSet();
        s.playTogether(
                ObjectAnimator.ofFloat(ivBigBlueButton, "scaleX", 0.0f),
                ObjectAnimator.ofFloat(ivBigBlueButton, "scaleY", 0.0f),
                ObjectAnimator.ofFloat(vContainer, "scaleX", 0.0f),
                ObjectAnimator.ofFloat(vContainer, "scaleY", 0.0f),
                ObjectAnimator.ofFloat(vContainer, "alpha", 0.0f),
                ObjectAnimator.ofFloat(vContainer, "translationY", Screen.dp(50))
        );
        return s;
    }
}
