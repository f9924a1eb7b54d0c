/*
 * Shows the call screen as the view for CallPresenter: user input leaves through observables, and
 * the presenter pushes state back through the update and show methods. The toggle buttons and the
 * settings view feed relays keyed by view id, which videoCommands, muteClicks and settingsClicks
 * read. Audio-route and reduce-traffic choices go through their own PublishRelays instead. Track
 * changes attach a VideoRenderer to one of two SurfaceViewRenderers, and each state or track
 * change re-runs updateVideoStatus, so video replaces the avatar only while the call is in
 * progress and the matching track exists. The surfaces are initialised in bindViewsOnViewCreated
 * before any track is attached, and onDestroyView detaches renderers before releasing the
 * surfaces.
 */
package im.yzer.chat.ui.call

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat

import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.annimon.stream.Optional
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeController
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxrelay2.PublishRelay

import im.yzer.chat.R
import im.yzer.chat.common.fragment.PresenterAwareFragment
import im.yzer.chat.data.model.call.Call
import im.yzer.chat.data.model.call.CallAudioRoute
import im.yzer.chat.data.model.call.CallPaymentBanner
import im.yzer.chat.data.model.call.CallUiState
import im.yzer.chat.data.model.call.PeerConnectionSubModule
import im.yzer.chat.data.model.dialog.DialogWrapper
import im.yzer.chat.data.model.user.User
import im.yzer.chat.ui.UiSingletonAccess
import im.yzer.chat.ui.call.CallView.VideoCommand
import im.yzer.chat.ui.main.MainNavigator
import im.yzer.chat.ui.util.AvatarUtils
import im.yzer.chat.ui.util.FormatUtil
import im.yzer.chat.ui.util.MaterialInterpolator
import im.yzer.chat.ui.util.YzerAnimationUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.fresco.processors.BlurPostprocessor

import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoRenderer
import org.webrtc.VideoTrack

import timber.log.Timber

class CallFragment : PresenterAwareFragment<CallPresenter>(R.layout.fragment_call), CallView {

    /**
     * Last state passed to updateState. It stays null until the first call, and every visibility
     * decision treats null as "not in progress".
     */
    internal var callUiState: CallUiState? = null
    /**
     * True while hideCallControls has slid the controls off screen. onVideoClick reads it to
     * decide between hiding and showing.
     */
    internal var controlsHidden = false
    /**
     * Each renderer is non-null only while its track field is non-null, because the add and remove
     * methods set both together. onDestroyView relies on this when it dereferences the track with
     * !!.
     */
    internal var localRenderer: VideoRenderer? = null
    internal var remoteRenderer: VideoRenderer? = null
    internal var localVideoTrack: VideoTrack? = null
    internal var remoteVideoTrack: VideoTrack? = null

    /**
     * Runs the delayed finish and show-controls runnables. Handler() binds to the looper of the
     * thread that builds the fragment.
     */
    internal var handler: Handler = Handler()

    /**
     * Emits routes picked by tapping the route icon or choosing from the dialog, and
     * audioRouteClicks exposes it unchanged.
     */
    internal val audioRouteRelay: PublishRelay<CallAudioRoute> = PublishRelay.create()
    /**
     * Emits only when the settings dialog is saved, so closing the dialog without saving sends
     * nothing.
     */
    internal val reduceTrafficRelay: PublishRelay<Boolean> = PublishRelay.create()

    /**
     * Needs arguments built by create or createArguments: the key must match, and a fragment built
     * without them fails on arguments!!.
     */
    override fun instantiatePresenter(): CallPresenter {
        val callRef = arguments!!.getSerializable("KEY_CALL_REF")
                as Call.Ref
        return CallPresenter(callRef)
    }

    override fun bindViewsOnViewCreated(view: View, savedInstanceState: Bundle?) {
        super.bindViewsOnViewCreated(view, savedInstanceState)

        // Both surfaces share one EGL context. The local preview is mirrored, fitted and drawn as
        // a media overlay above the remote surface, which fills its area without mirroring.
        requireView().findViewById<SurfaceViewRenderer>(R.id.svrLocalVideo)
                .init(PeerConnectionSubModule.EGL_SHARED_CONTEXT, null)
        requireView().findViewById<SurfaceViewRenderer>(R.id.svrLocalVideo)
                .setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT)
        requireView().findViewById<SurfaceViewRenderer>(R.id.svrLocalVideo)
                .setMirror(true)
        requireView().findViewById<SurfaceViewRenderer>(R.id.svrLocalVideo)
                .setZOrderMediaOverlay(true)

        requireView().findViewById<SurfaceViewRenderer>(R.id.svrRemoteVideo)
                .init(PeerConnectionSubModule.EGL_SHARED_CONTEXT, null)
        requireView().findViewById<SurfaceViewRenderer>(R.id.svrRemoteVideo)
                .setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)
        requireView().findViewById<SurfaceViewRenderer>(R.id.svrRemoteVideo)
                .setMirror(false)
        requireView().findViewById<SurfaceViewRenderer>(R.id.svrRemoteVideo)
                .setZOrderMediaOverlay(false)

        // Each checked change is pushed into rxRelays under the button's id. videoCommands and
        // muteClicks later read those same ids.
        requireView().findViewById<ToggleButton>(R.id.tbtnVideo)
                .setOnCheckedChangeListener { _, isChecked ->
                    rxRelays.acceptChecked(
                            R.id.tbtnVideo,
                            isChecked
                    )
                }
        requireView().findViewById<ToggleButton>(R.id.tbtnToggleCamera)
                .setOnCheckedChangeListener { _, isChecked ->
                    animateCameraButton(requireView().findViewById(R.id.tbtnToggleCamera))

                    rxRelays.acceptChecked(
                            R.id.tbtnToggleCamera,
                            isChecked
                    )
                }
        requireView().findViewById<ToggleButton>(R.id.tbtnMute).setOnCheckedChangeListener { _, isChecked ->
            rxRelays.acceptChecked(
                    R.id.tbtnMute,
                    isChecked
            )
        }
        requireView().findViewById<FrameLayout>(R.id.vCallSettings)
                .setOnClickListener { rxRelays.acceptClick(R.id.vCallSettings) }
    }

    /**
     * Spins the camera button once, 360 degrees over one second. The pivot is in absolute pixels
     * at a quarter of standard_margin_x4; if that dimension were 64 px, the pivot would be (16,
     * 16).
     */
    private fun animateCameraButton(tbtnCamera: ToggleButton) {
        val animSize = resources.getDimensionPixelSize(R.dimen.standard_margin_x4)
        val anim = RotateAnimation(0f, 360f, (animSize / 4).toFloat(), (animSize / 4).toFloat())
        anim.interpolator = MaterialInterpolator.getInstance()
        anim.duration = 1000
        tbtnCamera.startAnimation(anim)
    }

    override fun answerClicks(): Observable<Any> {
        return RxView.clicks(requireView().findViewById(R.id.btnAnswerCall))
    }

    override fun declineClicks(): Observable<Any> {
        return RxView.clicks(requireView().findViewById(R.id.btnDeclineCall))
    }

    override fun endClicks(): Observable<Any> {
        return RxView.clicks(requireView().findViewById(R.id.btnEndCall))
    }

    override fun toChatClicks(): Observable<Any> {
        return RxView.clicks(requireView().findViewById(R.id.btnToChat))
    }

    /**
     * Merges both toggles into one stream. For the video toggle, checked means START_VIDEO and
     * unchecked STOP_VIDEO; for the camera toggle, checked means back camera and unchecked front
     * camera.
     */
    override fun videoCommands(): Observable<VideoCommand> {
        return Observable.merge<VideoCommand>(
                rxRelays.checkedChanged(R.id.tbtnVideo)
                        .map { isChecked ->
                            if (isChecked)
                                VideoCommand.START_VIDEO
                            else
                                VideoCommand.STOP_VIDEO
                        },
                rxRelays.checkedChanged(
                        R.id.tbtnToggleCamera
                )
                        .map { isChecked ->
                            if (isChecked)
                                VideoCommand.USE_BACK_CAMERA
                            else
                                VideoCommand.USE_FRONT_CAMERA
                        }
        )
    }

    override fun muteClicks(): Observable<Boolean> {
        return rxRelays
                .checkedChanged(R.id.tbtnMute)
    }

    override fun audioRouteClicks(): Observable<CallAudioRoute> {
        return audioRouteRelay
    }

    /**
     * Taps only toggle the controls when remote video is showing during an in-progress call.
     * Otherwise a tap always brings them back, so they can't stay hidden over the avatar.
     */
    @OnClick(R.id.vVideoContainer)
    fun onVideoClick(v: View) {
        if (remoteVideoTrack != null && callUiState != null && callUiState!!.isInProgressOrChanging) {
            if (controlsHidden) {
                showCallControls()
            } else {
                hideCallControls()
            }
        } else {
            showCallControls()
        }
    }

    override fun reduceTraffic(): Observable<Boolean> {
        return reduceTrafficRelay
    }

    override fun settingsClicks(): Observable<Any> {
        return rxRelays
                .clicks(R.id.vCallSettings)
    }

    /**
     * Heights are read from the last layout pass, so before the first measure they are 0 and
     * nothing moves.
     */
    private fun hideCallControls() {
        // Move call info up
        val callerInfoContainerHeight = requireView().findViewById<LinearLayout>(R.id.vCallerInfoContainer).measuredHeight
        // Move buttons down
        val activeCallButtonsHeight = requireView().findViewById<LinearLayout>(R.id.vActiveCallButtons).measuredHeight

        // The caller info slides up by its own height and the buttons slide down by theirs. The
        // local preview moves up by the caller-info height so it stays placed against the top.
        YzerAnimationUtil.translateY(requireView().findViewById(R.id.vCallerInfoContainer), -callerInfoContainerHeight.toFloat())
        YzerAnimationUtil.translateY(requireView().findViewById(R.id.vActiveCallButtons), activeCallButtonsHeight.toFloat())
        YzerAnimationUtil.translateY(requireView().findViewById(R.id.vLocalVideoContainer), -callerInfoContainerHeight.toFloat())
        controlsHidden = true
    }

    /**
     * Resets all three offsets to 0, which undoes any earlier hideCallControls.
     */
    private fun showCallControls() {
        YzerAnimationUtil.translateY(requireView().findViewById(R.id.vCallerInfoContainer), 0f)
        YzerAnimationUtil.translateY(requireView().findViewById(R.id.vActiveCallButtons), 0f)
        YzerAnimationUtil.translateY(requireView().findViewById(R.id.vLocalVideoContainer), 0f)
        controlsHidden = false
    }

    /**
     * The state is stored first, so later track callbacks and taps see it. The video check at the
     * end runs for every state, including NONE, which leaves the buttons and status text as they
     * were.
     */
    override fun updateState(state: CallUiState) {
        callUiState = state
        when (state) {
            // Only the incoming-ringing state shows the answer/decline buttons. Every other state
            // except NONE and ENDED swaps in the active-call buttons.
            CallUiState.INCOMING_RINGING -> {
                requireView().findViewById<LinearLayout>(R.id.vActiveCallButtons).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.vIncomingCallButtons).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvCallStatus)
                        .setText(R.string.call_screen_status_incoming_ringing)
            }
            CallUiState.OUTGOING_RINGING -> {
                requireView().findViewById<LinearLayout>(R.id.vActiveCallButtons).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.vIncomingCallButtons).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvCallStatus)
                        .setText(R.string.call_screen_status_outgoing_ringing)
            }
            CallUiState.INCOMING_CONNECTING, CallUiState.OUTGOING_CONNECTING -> {
                requireView().findViewById<LinearLayout>(R.id.vActiveCallButtons).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.vIncomingCallButtons).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvCallStatus)
                        .setText(R.string.call_screen_status_connecting)
            }
            CallUiState.IN_PROGRESS, CallUiState.IN_PROGRESS_CHANGING -> {
                requireView().findViewById<LinearLayout>(R.id.vActiveCallButtons).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.vIncomingCallButtons).visibility = View.GONE
                // The secure label is coloured across its whole length with a span, so it needs
                // the SPANNABLE buffer type.
                val secureText = getText(R.string.call_screen_label_secure)
                val secureSpannable = SpannableStringBuilder(secureText)
                val ssColor = ForegroundColorSpan(getColor(R.color.secure_green))
                secureSpannable.setSpan(ssColor, 0, secureText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                requireView().findViewById<TextView>(R.id.tvCallStatus)
                        .setText(secureSpannable, TextView.BufferType.SPANNABLE)
            }
            CallUiState.IN_PROGRESS_ICE_NOT_CONNECTED -> {
                requireView().findViewById<LinearLayout>(R.id.vActiveCallButtons).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.vIncomingCallButtons).visibility = View.GONE
                val errorText = getText(R.string.call_screen_label_not_connected)
                val errorSpannable = SpannableStringBuilder(errorText)
                val ssColor = ForegroundColorSpan(getColor(R.color.textColorRedErrorLight))
                errorSpannable.setSpan(ssColor, 0, errorText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                requireView().findViewById<TextView>(R.id.tvCallStatus)
                        .setText(errorSpannable, TextView.BufferType.SPANNABLE)
            }
            CallUiState.NONE -> {}
            CallUiState.ENDED -> {
                requireView().findViewById<TextView>(R.id.tvCallStatus).setText(R.string.call_screen_status_ended)
                // Finishes the screen 300 ms later so the ended status is briefly visible. The
                // runnable goes onto the shared handler, so removeMessages(0) in
                // onAddRemoteVideoTrack or onDestroyView drops it if it is still pending.
                handler.postDelayed({ globalNavigator.finishCurrent() }, 300)
            }
        }
        updateVideoStatus(callUiState, localVideoTrack != null, remoteVideoTrack != null)
    }

    /**
     * Reflects the presenter's video state without feeding it back as a user command. After the
     * update, the same relay-forwarding listener used in bindViewsOnViewCreated is put back.
     */
    override fun updateVideoButton(checked: Boolean) {
        requireView().findViewById<ToggleButton>(R.id.tbtnVideo).setOnCheckedChangeListener(null)
        requireView().findViewById<ToggleButton>(R.id.tbtnVideo).isChecked = checked // listener is detached so setChecked doesn't emit the change again
        requireView().findViewById<ToggleButton>(R.id.tbtnVideo)
                .setOnCheckedChangeListener { _, newIsChecked ->
                    rxRelays.acceptChecked(
                            R.id.tbtnVideo,
                            newIsChecked
                    )
                }

        // The camera switch only makes sense while video is on, so it is hidden otherwise.
        if (checked) {
            requireView().findViewById<ToggleButton>(R.id.tbtnToggleCamera).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ToggleButton>(R.id.tbtnToggleCamera).visibility = View.GONE
        }
    }

    /**
     * Same detach, set, reattach pattern as updateVideoButton. The reattached listener also keeps
     * the spin animation.
     */
    override fun updateCamera(useBack: Boolean) {
        requireView().findViewById<ToggleButton>(R.id.tbtnToggleCamera).setOnCheckedChangeListener(null)
        requireView().findViewById<ToggleButton>(R.id.tbtnToggleCamera).isChecked = useBack // listener is detached so setChecked doesn't emit the change again
        requireView().findViewById<ToggleButton>(R.id.tbtnToggleCamera)
                .setOnCheckedChangeListener { _, newUseBack ->
                    animateCameraButton(requireView().findViewById(R.id.tbtnToggleCamera))

                    rxRelays.acceptChecked(
                            R.id.tbtnToggleCamera,
                            newUseBack
                    )
                }
    }

    /**
     * Same pattern for the mute toggle, so a presenter-driven mute change doesn't emit a mute
     * click.
     */
    override fun updateMute(mute: Boolean) {
        requireView().findViewById<ToggleButton>(R.id.tbtnMute)
                .setOnCheckedChangeListener(null)
        requireView().findViewById<ToggleButton>(R.id.tbtnMute)
                .isChecked = mute // listener is detached so setChecked doesn't emit the change again
        requireView().findViewById<ToggleButton>(R.id.tbtnMute)
                .setOnCheckedChangeListener { _, newIsMuted ->
                    rxRelays
                            .acceptChecked(R.id.tbtnMute, newIsMuted)
                }
    }

    /**
     * The click listener captures this call's route and availability, and each later call replaces
     * it. With Bluetooth available a tap opens the picker; otherwise it flips between earpiece and
     * speakerphone. If the current route is BLUETOOTH but Bluetooth isn't in the set, a tap emits
     * nothing.
     */
    override fun updateAudioRoute(callAudioRoute: CallAudioRoute, availableAudioRoutes: Set<CallAudioRoute>) {
        val isBluetoothRouteAvailable = availableAudioRoutes.contains(CallAudioRoute.BLUETOOTH)
        setAudioRouteIcon(callAudioRoute)
        requireView().findViewById<ImageView>(R.id.ivAudioRoute)
                .setOnClickListener {
                    if (isBluetoothRouteAvailable) {
                        showAudioRoutesDialog()
                    } else if (callAudioRoute == CallAudioRoute.EARPIECE) {
                        audioRouteRelay.accept(CallAudioRoute.SPEAKERPHONE)
                    } else if (callAudioRoute === CallAudioRoute.SPEAKERPHONE) {
                        audioRouteRelay.accept(CallAudioRoute.EARPIECE)
                    }
                }
    }

    /**
     * Item positions map to routes by index, so the order of R.array.call_audio_routes must match.
     * Any other index emits nothing.
     */
    private fun showAudioRoutesDialog() {
        AlertDialog.Builder(activity)
                .setItems(R.array.call_audio_routes) { dialogInterface, item ->
                    when (item) {
                        0 // EARPIECE
                        -> audioRouteRelay.accept(CallAudioRoute.EARPIECE)
                        1 // SPEAKERPHONE
                        -> audioRouteRelay.accept(CallAudioRoute.SPEAKERPHONE)
                        2 // BLUETOOTH
                        -> audioRouteRelay.accept(CallAudioRoute.BLUETOOTH)
                    }
                }
                .show()
    }

    /**
     * Picks the icon for the active route. The when branches cover EARPIECE, SPEAKERPHONE and
     * BLUETOOTH.
     */
    private fun setAudioRouteIcon(activeAudioRoute: CallAudioRoute) {
        when (activeAudioRoute) {
            CallAudioRoute.EARPIECE -> requireView().findViewById<ImageView>(R.id.ivAudioRoute)
                    .setImageResource(R.drawable.ic_audio_route_earpiece)
            CallAudioRoute.SPEAKERPHONE -> requireView().findViewById<ImageView>(R.id.ivAudioRoute)
                    .setImageResource(R.drawable.ic_audio_route_speakerphone)
            CallAudioRoute.BLUETOOTH -> requireView().findViewById<ImageView>(R.id.ivAudioRoute)
                    .setImageResource(R.drawable.ic_audio_route_bluetooth)
        }
    }

    /**
     * A present Optional attaches that track, and an absent one detaches the current track.
     */
    override fun onRemoteVideoTrackChanged(remoteVideoTrackOpt: Optional<VideoTrack>) {
        remoteVideoTrackOpt
                .executeIfPresent { this.onAddRemoteVideoTrack(it) }
                .executeIfAbsent { this.onRemoveRemoteVideoTrack() }
    }

    override fun onLocalVideoTrackChanged(localVideoTrackOpt: Optional<VideoTrack>) {
        localVideoTrackOpt
                .executeIfPresent { this.onAddLocalVideoTrack(it) }
                .executeIfAbsent { this.onRemoveLocalVideoTrack() }
    }

    /**
     * Opens a separate activity with the banner text, resolved against the activity, and its
     * subscribe URL.
     */
    override fun showPaymentBanner(banner: CallPaymentBanner) {
        CallPaymentBannerActivity.start(
                activity,
                banner.subscribeText.asString(activity),
                banner.subscribeUrl
        )
    }

    /**
     * Video surfaces replace the avatar only during an in-progress call that has the matching
     * track. For example, in progress with remote but no local video: local container and surface
     * GONE, blurred background and avatar GONE, remote surface VISIBLE. When not in progress, both
     * surfaces are hidden and the avatar and blur show whatever tracks exist.
     */
    private fun updateVideoStatus(state: CallUiState?, hasLocalVideo: Boolean, hasRemoteVideo: Boolean) {
        val inProgress = state != null && state.isInProgressOrChanging
        requireView().findViewById<FrameLayout>(R.id.vLocalVideoContainer)
                .visibility = if (inProgress && hasLocalVideo) View.VISIBLE else View.GONE
        requireView().findViewById<SurfaceViewRenderer>(R.id.svrLocalVideo)
                .visibility = if (inProgress && hasLocalVideo) View.VISIBLE else View.GONE
        requireView().findViewById<SimpleDraweeView>(R.id.ivScaledBlurred)
                .visibility = if (inProgress && hasRemoteVideo) View.GONE else View.VISIBLE
        requireView().findViewById<SurfaceViewRenderer>(R.id.svrRemoteVideo)
                .visibility = if (inProgress && hasRemoteVideo) View.VISIBLE else View.GONE
        requireView().findViewById<FrameLayout>(R.id.vUserAvatarContainer)
                .visibility = if (inProgress && hasRemoteVideo) View.GONE else View.VISIBLE
    }

    private fun onAddRemoteVideoTrack(remoteVideoTrack: VideoTrack) {
        Timber.d("Remote video track added %s", remoteVideoTrack.id())
        // Drops any delayed showCallControls left by an earlier track removal, so controls don't
        // pop back over the new video. Any other runnable still pending on the handler is dropped
        // as well.
        handler.removeMessages(0)
        // The old track is detached from its renderer before the fields are overwritten, so it
        // stops drawing into the shared remote surface.
        if (this.remoteRenderer != null && this.remoteVideoTrack != null) {
            this.remoteVideoTrack!!.removeRenderer(this.remoteRenderer)
        }
        this.remoteVideoTrack = remoteVideoTrack
        // A new VideoRenderer wraps the same SurfaceViewRenderer on every add, and the old one is
        // simply dropped.
        this.remoteRenderer = VideoRenderer(requireView().findViewById(R.id.svrRemoteVideo))
        this.remoteVideoTrack!!.addRenderer(this.remoteRenderer!!)
        updateVideoStatus(callUiState, localVideoTrack != null, true)
    }

    private fun onRemoveRemoteVideoTrack() {
        Timber.d("Remote video track removed %s", remoteVideoTrack?.id())
        if (this.remoteRenderer != null && remoteVideoTrack != null) {
            remoteVideoTrack!!.removeRenderer(this.remoteRenderer)
        }
        this.remoteRenderer = null
        this.remoteVideoTrack = null
        updateVideoStatus(callUiState, localVideoTrack != null, false)
        // Without remote video the tap-to-toggle in onVideoClick no longer hides controls, so they
        // are brought back after 500 ms in case they were hidden.
        handler.postDelayed({ this.showCallControls() }, 500)
    }

    private fun onAddLocalVideoTrack(localVideoTrack: VideoTrack) {
        Timber.d("Local video track added %s", localVideoTrack.id())
        // Mirrors onAddRemoteVideoTrack for the preview surface: detach the old pairing, then
        // attach a new renderer to the local surface.
        if (this.localRenderer != null && this.localVideoTrack != null) {
            this.localVideoTrack!!.removeRenderer(this.localRenderer)
        }
        this.localVideoTrack = localVideoTrack
        this.localRenderer = VideoRenderer(requireView().findViewById(R.id.svrLocalVideo))
        this.localVideoTrack!!.addRenderer(this.localRenderer!!)

        updateVideoStatus(callUiState, true, remoteVideoTrack != null)
    }

    /**
     * Clears both local fields together, which keeps the renderer-implies-track rule that
     * onDestroyView depends on.
     */
    private fun onRemoveLocalVideoTrack() {
        Timber.d("Local video track removed %s", localVideoTrack?.id())
        if (this.localRenderer != null && localVideoTrack != null) {
            localVideoTrack!!.removeRenderer(this.localRenderer)
        }
        this.localRenderer = null
        this.localVideoTrack = null

        updateVideoStatus(callUiState, false, remoteVideoTrack != null)
    }

    override fun navigateToChat(user: User) {
        MainNavigator(globalNavigator)
                .openChatFromAnywhere(DialogWrapper.create(user))
    }

    /**
     * Makes the duration label visible on the first update, then formats the seconds with
     * FormatUtil.formatDurationSec.
     */
    override fun showDuration(durationInSeconds: Long) {
        requireView().findViewById<TextView>(R.id.tvDuration).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvDuration).text = FormatUtil.formatDurationSec(durationInSeconds)
    }

    /**
     * The avatar, the blurred background behind it and the name label are filled from the same
     * user.
     */
    override fun showUser(user: User) {
        setAvatar(user)
        setBlurredAvatarBackground(user)
        user.anyName.setFor(requireView().findViewById(R.id.tvUserName))
    }

    override fun showCallSettingsDialog(reduceTraffic: Boolean) {
        // The switch is preset to the presenter's current value after the dialog is shown. Only
        // Save reads it back into reduceTrafficRelay before dismissing. lifecycleOwner ties the
        // dialog to this fragment.
        val dialog = MaterialDialog(activity)
                .title(R.string.call_screen_settings_title)
                .customView(R.layout.dialog_call_settings)
                .positiveButton(R.string.common_save) { view ->
                    reduceTrafficRelay.accept(
                            view.getCustomView().findViewById<SwitchCompat>(R.id.sw_reduce_traffic).isChecked
                    )
                    view.dismiss()
                }
                .lifecycleOwner(this)
        dialog.show()
        dialog.getCustomView().findViewById<SwitchCompat>(R.id.sw_reduce_traffic).isChecked = reduceTraffic
    }

    override fun onDestroyView() {
        // Drops every runnable still pending on this handler; a delayed showCallControls would
        // otherwise run after the view is gone.
        handler.removeMessages(0)
        // The !! holds because a renderer is only non-null while its track is. Renderers are
        // detached before the surfaces are released, and super runs last while the view is still
        // reachable.
        if (this.localRenderer != null) {
            this.localVideoTrack!!.removeRenderer(this.localRenderer)
        }
        this.localRenderer = null
        if (this.remoteRenderer != null) {
            this.remoteVideoTrack!!.removeRenderer(this.remoteRenderer)
        }
        this.remoteRenderer = null
        requireView().findViewById<SurfaceViewRenderer>(R.id.svrLocalVideo).release()
        requireView().findViewById<SurfaceViewRenderer>(R.id.svrRemoteVideo).release()
        super.onDestroyView()
    }

    /**
     * The subscription is held in mainSubscription like the blurred-background one, sized to
     * call_avatar_size.
     */
    private fun setAvatar(user: User) {
        mainSubscription.add(
                AvatarUtils.createSetAvatarAndPlaceholderSubscription(
                        user.id,
                        user.anyName.asString(context),
                        user.avatar,
                        requireView().findViewById(R.id.ivUserAvatar),
                        resources.getDimensionPixelSize(R.dimen.call_avatar_size)
                )
        )
    }

    private fun setBlurredAvatarBackground(user: User) {
        val fileModule = UiSingletonAccess.fileModule()
        val avatarSize = resources.getDimensionPixelSize(R.dimen.call_avatar_size)

        // The URL is resolved on the io scheduler, and the view is touched only after observeOn
        // moves back to the main thread.
        mainSubscription.add(
                fileModule.imageSubmodule()
                        .resolveAvatarUrl(user.avatar, avatarSize, avatarSize, fileModule)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { uri ->
                                    if (Uri.EMPTY != uri) {

                                        val request = ImageRequestBuilder.newBuilderWithSource(uri)
                                                .setPostprocessor(newSafeBlurPostprocessor())
                                                .build()
                                        // Passing the current controller as the old one lets
                                        // Fresco reuse it when swapping images. The cast assumes
                                        // the default pipeline builder.
                                        val draweeController = Fresco.newDraweeControllerBuilder()
                                                .setImageRequest(request)
                                                .setOldController(
                                                        requireView().findViewById<SimpleDraweeView>(R.id.ivScaledBlurred)
                                                                .controller
                                                )
                                                .build() as PipelineDraweeController

                                        requireView().findViewById<SimpleDraweeView>(R.id.ivScaledBlurred)
                                                .controller = draweeController
                                    }
                                },
                                { Timber.e(it, "Resolve avatar error") }
                        )
        )
    }

    /**
     * Builds a blur with radius 25 and sampling 2. A failure while blurring is logged here instead
     * of being thrown into the image pipeline.
     */
    private fun newSafeBlurPostprocessor(): BlurPostprocessor =

            object : BlurPostprocessor(context!!, 25, 2) {

                override fun process(dest: Bitmap, source: Bitmap) {
                    try {
                        super.process(dest, source)
                    } catch (e: Throwable) {
                        Timber.e(e, "Error while blurring call avatar")
                    }

                }
            }

    companion object {
        /**
         * Preferred way to build the fragment, because instantiatePresenter reads the call
         * reference from these arguments.
         */
        fun create(callRef: Call.Ref): CallFragment {
            val f = CallFragment()
            f.arguments = createArguments(callRef)
            return f
        }

        fun createArguments(callRef: Call.Ref): Bundle {
            val args = Bundle()
            // The key must match the one read in instantiatePresenter.
            args.putSerializable("KEY_CALL_REF", callRef)
            return args
        }
    }
}
