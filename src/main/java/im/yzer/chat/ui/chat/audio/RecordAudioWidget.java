/*
 * Drives the hold-to-record mic button. A touch listener on the mic image starts recording on
 * press, slides a cancel hint as the finger moves left and a lock indicator as it moves up, and on
 * release completes or cancels depending on how long the button was held. Every state change is
 * pushed into one relay, and the four on...Events methods expose filtered views of it. startTime
 * doubles as the recording flag: onStart sets it and doStop clears it. The show and hide
 * animations are kept in fields so that one can cancel the other.
 */
package im.yzer.chat.ui.chat.audio;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import im.yzer.chat.R;
import im.yzer.chat.ui.chat.ChatView;
import im.yzer.chat.ui.util.FormatUtil;
import im.yzer.chat.ui.util.MaterialInterpolator;
import im.yzer.chat.ui.util.Screen;
import im.yzer.chat.ui.util.UiRxPermissionsUtil;
import im.yzer.chat.ui.util.YzerAnimationUtil;
import im.yzer.chat.util.rx.RxUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableContainer;

import java.util.concurrent.TimeUnit;

public class RecordAudioWidget implements ChatView.RecordAudioView {
	private final ImageView ivChatMic;
	private final DisposableContainer lifecycleDisposables;
	/**
	 * With a PublishRelay, subscribers see only the events emitted after they subscribe.
	 */
	private final Relay<RecordAudioWidget.EventType> events = PublishRelay.create();
	/**
	 * A leftward drag past 120dp cancels the recording; an upward drag past 40dp locks it.
	 */
	private static final float SLIDE_X_CANCEL_LIMIT = Screen.dp(120);
	private static final float SLIDE_Y_LOCK_LIMIT = Screen.dp(40);
	/**
	 * A release within 1000 ms of the start counts as a cancel, not a send.
	 */
	private static final int CANCEL_THRESHOLD_MILLIS = 1000;

	/**
	 * The slide-to-cancel hint fades linearly with the drag and is fully transparent at 90dp.
	 */
	private static final float SLIDE_CANCEL_ALPHA_LIMIT = Screen.dp(90);

	private AnimatorSet showControlsAnimation;
	private AnimatorSet hideControlsAnimation;

	private SendAndLockViewHolder sendAndLockViewHolder;
	/**
	 * Epoch millis of the current start, or 0 when no recording is active.
	 */
	private long startTime;

	@BindView(R.id.iv_audio_record_progress_point) ImageView ivProgressPoint;
	@BindView(R.id.tv_audio_record_time) TextView tvTime;
	@BindView(R.id.tv_audio_record_slide_to_cancel) TextView tvSlideToCancel;
	@BindView(R.id.tv_audio_record_cancel) TextView tvCancel;
	@BindView(R.id.v_audio_record_container) View vContainer;
	@BindView(R.id.v_audio_record_slide_to_cancel_container) View vSlideToCancelContainer;
	@BindView(R.id.v_audio_record_time_container) View vTimeContainer;

	@Nullable
	private Disposable timerDisposable;

	public RecordAudioWidget (final View view, final Activity activity, final ImageView ivChatMic, final DisposableContainer lifecycleDisposables) {
		this.ivChatMic = ivChatMic;
		this.lifecycleDisposables = lifecycleDisposables;

		ButterKnife.bind(this, view);
		// The holder calls onComplete, so its action ends recording the same way a long enough
		// release does.
		sendAndLockViewHolder = new SendAndLockViewHolder(view, this::onComplete);

		ivChatMic.setOnTouchListener(new MicButtonTouchListener(activity));

		// The cancel text is only shown in the locked state (see onLock), where release no longer
		// ends the recording.
		tvCancel.setOnClickListener(v -> onCancel());
	}

	private void onCancel () {
		doStop(EventType.CANCEL);
	}

	private void onLock () {
		sendAndLockViewHolder.showLockedRecordingState();

		YzerAnimationUtil.hideSlideDownWithAlpha(tvSlideToCancel);
		YzerAnimationUtil.showSlideFromUpWithAlpha(tvCancel);
		events.accept(EventType.LOCK);
	}

	private void onStart () {
		tvSlideToCancel.setVisibility(View.VISIBLE);
		tvCancel.setVisibility(View.GONE);

		// The controls are shown again if they are hidden, or if a hide animation is still
		// running; showRecordAudioControls cancels that hide.
		if (vContainer.getVisibility() == View.GONE || hideControlsAnimation != null) {
			showRecordAudioControls();
		}

		startProgressPointAnimation();

		events.accept(EventType.START);

		startTime = System.currentTimeMillis();

		// Resets both drag indicators to their resting positions, clearing offsets left by an
		// earlier gesture.
		slideCancelPanel(0);
		slideRecordButtonToLock(0);
	}

	private void onComplete () {
		doStop(EventType.COMPLETE);
	}

	private void doStop (final EventType eventType) {
		events.accept(eventType);

		// The event is always emitted, but hide runs only if a recording was active, so a second
		// stop in a row does not hide again.
		long prevStartTime = startTime;
		startTime = 0;

		if (prevStartTime != 0) {
			hide();
		}

		RxUtil.disposeSafe(timerDisposable);
	}

	@Override
	public void startTimer () {
		// Any running ticker is disposed first, so two tickers never update the label at once.
		RxUtil.disposeSafe(timerDisposable);

		// Every 150 ms the label shows the time since startTime.
		timerDisposable = Observable
				.interval(150, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(i -> tvTime.setText(FormatUtil.formatDurationMs(System.currentTimeMillis() - startTime)));

		// The timer is also added to the lifecycle container, so it ends with the screen even if
		// no stop arrives.
		lifecycleDisposables.add(timerDisposable);
	}

	@Override
	public void cancelRecording () {
		onCancel();
	}

	private void startProgressPointAnimation () {
		// Blinks the dot: alpha runs from 1 to 0 over 500 ms, reverses, and repeats until hide
		// clears the animation.
		final Animation anim = new AlphaAnimation(1, 0);
		anim.setDuration(500);
		anim.setInterpolator(new MaterialInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);

		ivProgressPoint.startAnimation(anim);
	}

	private void showRecordAudioControls () {
		if (showControlsAnimation != null) {
			showControlsAnimation.cancel();
		}
		if (hideControlsAnimation != null) {
			hideControlsAnimation.cancel();
		}
		vContainer.setVisibility(View.VISIBLE);

		showControlsAnimation = new AnimatorSet();
		// Both containers start one screen width off to the right at full alpha, which undoes any
		// fade from a hide, and slide in to 0 over 300 ms.
		vSlideToCancelContainer.setTranslationX(Screen.getWidth());
		vTimeContainer.setTranslationX(Screen.getWidth());
		vSlideToCancelContainer.setAlpha(1);
		vTimeContainer.setAlpha(1);

		showControlsAnimation.playTogether(
				ObjectAnimator.ofFloat(vTimeContainer, "translationX", 0),
				ObjectAnimator.ofFloat(vSlideToCancelContainer, "translationX", 0),
				sendAndLockViewHolder.prepareAppearAnimation()
		);

		showControlsAnimation.setDuration(300);
		showControlsAnimation.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd (final Animator animation) {
				// Clears the field only if it still refers to this animation, since a newer set
				// may already have replaced it.
				if (showControlsAnimation != null && showControlsAnimation.equals(animation)) {
					showControlsAnimation = null;
				}
			}
		});
		showControlsAnimation.setInterpolator(new DecelerateInterpolator());
		showControlsAnimation.start();
	}

	private void hide () {
		// Skipped when the container is not visible or a hide is already running, so repeated
		// stops do not restart the hide.
		if (vContainer.getVisibility() == View.VISIBLE && hideControlsAnimation == null) {
			if (showControlsAnimation != null) {
				showControlsAnimation.cancel();

				showControlsAnimation = null;
			}
			hideControlsAnimation = new AnimatorSet();
			hideControlsAnimation.playTogether(
					ObjectAnimator.ofFloat(vTimeContainer, "translationX", Screen.getWidth()),
					ObjectAnimator.ofFloat(vTimeContainer, "alpha", 0).setDuration(210),
					ObjectAnimator.ofFloat(vSlideToCancelContainer, "translationX", Screen.getWidth()),
					ObjectAnimator.ofFloat(vSlideToCancelContainer, "alpha", 0).setDuration(210),
					sendAndLockViewHolder.prepareHideAnimation()
			);
			hideControlsAnimation.setDuration(300);
			hideControlsAnimation.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd (final Animator animation) {
					// A cancel also ends the animation, so a show that cancels this hide first
					// sees the container set GONE here and then makes it VISIBLE again.
					if (hideControlsAnimation != null && hideControlsAnimation.equals(animation)) {
						hideControlsAnimation = null;

						vContainer.setVisibility(View.GONE);
					}
				}
			});
			hideControlsAnimation.setInterpolator(new DecelerateInterpolator());
			hideControlsAnimation.start();
		}

		// The blink stops on every hide call, even when no hide animation starts.
		ivProgressPoint.clearAnimation();
	}

	@Override
	public Observable<?> onStartRecordingAudioEvents () {
		return events.filter(eventType -> eventType == EventType.START);
	}

	@Override
	public Observable<?> onCompleteRecordingAudioEvents () {
		return events.filter(eventType -> eventType == EventType.COMPLETE);
	}

	@Override
	public Observable<?> onCancelRecordingAudioEvents () {
		return events.filter(eventType -> eventType == EventType.CANCEL);
	}

	@Override
	public Observable<?> onLockRecordingAudioEvents () {
		return events.filter(eventType -> eventType == EventType.LOCK);
	}

	private void slideCancelPanel (final float dx) {
		// Moves the hint left by the drag distance; a 30dp drag gives alpha (90-30)/90 ≈ 0.67, and
		// 0 gives full alpha.
		tvSlideToCancel.setTranslationX(-dx);
		tvSlideToCancel.setAlpha((SLIDE_CANCEL_ALPHA_LIMIT - dx) / SLIDE_CANCEL_ALPHA_LIMIT);
	}

	private void slideRecordButtonToLock (final float dy) {
		// Passes the raw distance plus its fraction of the 40dp lock limit; for example, 20dp up
		// gives 0.5.
		sendAndLockViewHolder.setLockProgress(dy, dy / SLIDE_Y_LOCK_LIMIT);
	}

	private class MicButtonTouchListener implements View.OnTouchListener {
		/**
		 * -1 marks that there is no gesture origin; onActionMove only tracks an axis whose start
		 * is positive.
		 */
		private float slideStartX = -1;
		private float slideStartY = -1;
		/**
		 * Turned off after a cancel or a lock, so the rest of the gesture, including the release,
		 * is ignored; a locked recording therefore keeps running after the finger lifts.
		 */
		private boolean trackActions = true;
		private final Activity activity;

		public MicButtonTouchListener (final Activity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch (final View v, final MotionEvent e) {
			switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					trackActions = true;
					return onActionDown(e);
				case MotionEvent.ACTION_MOVE:
					return trackActions && onActionMove(e);
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					return trackActions && onActionUp();
				default:
					return false;
			}
		}

		private boolean onActionMove (final MotionEvent e) {
			if (slideStartX > 0) {
				// Start minus current makes a leftward drag positive, and a rightward drag is
				// clamped to 0; for example, a start of 300 and a current of 200 gives 100.
				float dX = slideStartX - (int) e.getX();
				if (dX < 0) {
					dX = 0;
				}
				// Past the limit the recording is cancelled and false is returned, so the lock
				// check below is skipped.
				if (dX > SLIDE_X_CANCEL_LIMIT) {
					onCancel();
					trackActions = false;
					return false;
				} else {
					slideCancelPanel(dX);
				}
			}

			if (slideStartY > 0) {
				// Upward movement is positive; for example, a start of 100 and a current of 50
				// gives 50, which locks only if it exceeds the 40dp limit.
				float dY = slideStartY - (int) e.getY();
				if (dY < 0) {
					dY = 0;
				}
				if (dY > SLIDE_Y_LOCK_LIMIT) {
					onLock();
					trackActions = false;
				} else {
					slideRecordButtonToLock(dY);
				}
			}
			return true;
		}

		private boolean onActionUp () {
			// Acts only while a recording is active; a hold of 1500 ms completes, while one of 800
			// ms cancels.
			if (startTime > 0) {
				if (System.currentTimeMillis() - startTime > CANCEL_THRESHOLD_MILLIS) {
					onComplete();
				} else {
					onCancel();
				}
				slideStartX = slideStartY = -1;
				return true;
			}
			return false;
		}

		private boolean onActionDown (final MotionEvent e) {
			// Without record permission the press is still consumed but nothing starts; startTime
			// stays 0, so the later release returns false.
			if (!UiRxPermissionsUtil.ensureHasAllPermissions(activity, Manifest.permission.RECORD_AUDIO)) {
				return true;
			}

			onStart();

			slideStartX = e.getX();
			slideStartY = e.getY();

			return true;
		}
	}

	enum EventType {
		START,
		COMPLETE,
		LOCK,
		CANCEL
	}
}
