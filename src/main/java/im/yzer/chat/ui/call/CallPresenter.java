/*
 * Drives the call screen. When the view is created, it checks that the calls module still holds an
 * unfinished active call that matches this presenter's call reference. If not, it hides the call
 * notification and shows the ended state. For a matching call, it turns the view's input streams
 * into calls on the calls module, and it pushes every active-call relay emission into the view.
 * All subscriptions go into mainSubscription, and below Android O a media-button receiver is
 * registered here and removed in onDestroy.
 */
package im.yzer.chat.ui.call;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;

import com.annimon.stream.Optional;

import im.yzer.chat.R;
import im.yzer.chat.api.proto.Webrtc;
import im.yzer.chat.common.Presenter;
import im.yzer.chat.data.model.call.ActiveCallData;
import im.yzer.chat.data.model.call.Call;
import im.yzer.chat.data.model.call.CallAudioRoute;
import im.yzer.chat.data.model.call.CallDirection;
import im.yzer.chat.data.model.call.CallModule;
import im.yzer.chat.data.model.call.CallPaymentBanner;
import im.yzer.chat.data.model.call.CallUiState;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.system.bluetooth.MediaButtonReceiver;
import im.yzer.chat.util.rx.RxDao;
import im.yzer.chat.util.rx.RxPermissionsUtil;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class CallPresenter extends Presenter.Base<CallView> {

    /**
     * The call this screen was opened for; finish and answer requests target this reference, not
     * whichever call is active at that moment.
     */
    private final Call.Ref callRef;
    /**
     * These three fields stay null until their subscription is first made and are never reset, so
     * they act as once-only guards against repeated relay emissions subscribing again.
     */
    private Disposable localVideoDisposable;
    private Disposable remoteVideoDisposable;
    private Disposable timerDisposable;

    public CallPresenter(Call.Ref callRef) {
        this.callRef = callRef;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        CallModule callModule = dataManager.modules().callsModule();

        Optional<ActiveCallData> activeCallOptional = callModule.getActiveCall();
        // Only an existing call that is not already ENDED gets wired; a missing or finished call
        // goes to the else branch, which clears the notification and shows ENDED.
        if (activeCallOptional.isPresent() && activeCallOptional.get().getCallUiState() != CallUiState.ENDED) {
            // Wires the screen only when the active call is the one this presenter was created
            // for; any other ongoing call is treated as a wrong attachment.
            if (!activeCallOptional.isPresent() || activeCallOptional.get().callRef.equals(callRef)) {
                ActiveCallData activeCallData = activeCallOptional.get();
                setupActionButtons(activeCallData.direction, activeCallData.getOppositePeer());
                setupActiveCallData(callModule);

                registerMediaButtonReceiver();
            } else {
                Timber.e("Attached to wrong call.");
                dataManager.notificationProvider().hideCallNotification();
                view.updateState(CallUiState.ENDED);
            }
        } else {
            Timber.e("Attached to finished call.");
            dataManager.notificationProvider().hideCallNotification();
            view.updateState(CallUiState.ENDED);
        }
    }

    private void registerMediaButtonReceiver() {
        // Media button events are routed through this receiver only below API 26 (O); on newer
        // releases both register and unregister do nothing.
        if (isBluetoothMediaButtonsSupported()) {
            Context context = view.getContext();
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            am.registerMediaButtonEventReceiver(new ComponentName(context, MediaButtonReceiver.class));
            Timber.d("MediaButtonReceiver registered");
        }
    }

    private void unregisterMediaButtonReceiver() {
        if (isBluetoothMediaButtonsSupported()) {
            Context context = view.getContext();
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            am.unregisterMediaButtonEventReceiver(new ComponentName(context, MediaButtonReceiver.class));
            Timber.d("MediaButtonReceiver unregistered");
        }
    }

    private boolean isBluetoothMediaButtonsSupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

    /**
     * Reached only for incoming calls, from setupActionButtons.
     */
    private void setupAnswerCall() {
        mainSubscription.add(observeAnswerCall());
    }

    private void setupActiveCallData(CallModule callModule) {
        // The relay carries Optional values, which are flattened to their contents before each
        // emission refreshes every part of the view on the main thread.
        mainSubscription.add(callModule.activeCallRelay()
                .flatMap(RxDao::optionalToObservable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(activeCallData -> {

                    CallUiState state = activeCallData.getCallUiState();
                    Timber.d("CALL_PRESENTER: uiState=%s", state);
                    view.updateState(state);
                    view.updateVideoButton(activeCallData.isVideo());
                    view.updateCamera(activeCallData.isUseBackCamera());
                    view.updateMute(activeCallData.isMuted());
                    view.updateAudioRoute(activeCallData.getCallAudioRoute(), activeCallData.getAvailableAudioRoutes());

                    // The timer starts once, on the first emission with a positive start time, and
                    // the null check keeps later emissions from starting a second one. interval(0,
                    // 1000) ticks at once and then every second. Each tick recomputes the duration
                    // from startTime instead of counting ticks, so a call that started 65 s ago
                    // shows 65 on the first tick.
                    if (activeCallData.getStartTime() > 0 && timerDisposable == null) {
                        final long startTime = activeCallData.getStartTime();
                        timerDisposable = Observable.interval(0, 1000, TimeUnit.MILLISECONDS,
                                AndroidSchedulers.mainThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(i -> view.showDuration(ActiveCallData.getDurationInSeconds(startTime)));
                        mainSubscription.add(timerDisposable);
                    }

                    // Subscribes to the track relay of the first ActiveCallData received only;
                    // later emissions keep this subscription even if they carry a different
                    // object.
                    if (localVideoDisposable == null) {
                        localVideoDisposable = activeCallData.getLocalVideoTrackRelay()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(view::onLocalVideoTrackChanged);
                        mainSubscription.add(localVideoDisposable);
                    }

                    if (remoteVideoDisposable == null) {
                        remoteVideoDisposable = activeCallData.getRemoteVideoTrackRelay()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(videoTrackOptional -> view.onRemoteVideoTrackChanged(videoTrackOptional));
                        mainSubscription.add(remoteVideoDisposable);
                    }

                    // When a call that had a start time reaches ENDED, its length in seconds goes
                    // to the payment sub-module, which may return a banner; null means no banner
                    // is shown.
                    if (activeCallData.getStartTime() > 0 && state == CallUiState.ENDED) {
                        final long callDurationSeconds = ActiveCallData.getDurationInSeconds(activeCallData.getStartTime());
                        final CallPaymentBanner callPaymentBanner = callModule.callPaymentSubModule
                                .getPaymentBannerForCall(activeCallData.getOppositePeer().asPeer(), callDurationSeconds);
                        if (callPaymentBanner != null) {
                            view.showPaymentBanner(callPaymentBanner);
                        }
                    }

                }, e -> Timber.e(e, "On finished call error")));
    }

    private void setupActionButtons(CallDirection direction, UserPeer userPeer) {
        // Only incoming calls get an answer handler; every other direction just wires the common
        // buttons below.
        if (direction == CallDirection.INCOMING) {
            setupAnswerCall();
        }

        // Loads the opposite user and shows it; the to-chat subscription is created in
        // doOnSuccess, so chat navigation is wired only after the user loads, and a load failure
        // leaves it unwired.
        mainSubscription.add(dataManager.repositories().userRepository()
                .findByIdUnsafe(userPeer.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(this::setupNavigateToChat)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::showUser, e -> Timber.e(e, "Failed to load user")));

        // End and decline both finish this presenter's call.
        mainSubscription.add(Observable.merge(view.endClicks(), view.declineClicks())
                .subscribe(click -> finishCall(), e -> Timber.e(e, "End call error")));

        mainSubscription.add(view.muteClicks().subscribe(this::setMuted, Timber::e));

        mainSubscription.add(view.audioRouteClicks().subscribe(this::setAudioRoute, Timber::e));

        // Video commands run strictly one after another. LATEST backpressure, an observeOn buffer
        // of 1 and a concatMap prefetch of 1 mean that older pending commands can be dropped in
        // favour of the newest while one runs. A burst of taps therefore cannot build an unbounded
        // backlog.
        mainSubscription.add(view
                .videoCommands()
                .toFlowable(BackpressureStrategy.LATEST)
                .observeOn(Schedulers.computation(), false, 1)
                .concatMap(videoCommand -> {
                    Timber.d("CALL_PRESENTER: started video command=%s", videoCommand);
                    Completable completable;
                    switch (videoCommand) {
                        case START_VIDEO:
                            completable = startVideo();
                            break;
                        case STOP_VIDEO:
                            completable = stopVideo();
                            break;
                        case USE_BACK_CAMERA:
                            completable = useBackCamera();
                            break;
                        case USE_FRONT_CAMERA:
                            completable = useFrontCamera();
                            break;
                        default:
                            completable = Completable.complete();
                            break;
                    }
                    // After the command's Completable finishes, its result is held back until the
                    // active call relay reports a state that is not changing, so the next command
                    // starts only once the previous one has settled.
                    return completable.toSingleDefault(videoCommand)
                            .toObservable()
                            .delay(cmd -> dataManager.modules().callsModule()
                                    .activeCallRelay()
                                    .flatMap(RxDao::optionalToObservable)
                                    .filter(data -> !data.getCallUiState().isChanging()))
                            .toFlowable(BackpressureStrategy.LATEST);
                }, 1)
                .observeOn(AndroidSchedulers.mainThread(), false, 1)
                .subscribe(videoCommand -> Timber.d("CALL_PRESENTER: finished video command=%s", videoCommand),
                        Timber::e));

        // Opens the settings dialog with reduce-traffic pre-checked when my current call quality
        // is LOW; with no active call, the click does nothing.
        mainSubscription.add(view.settingsClicks()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(click -> dataManager.modules().callsModule().getActiveCall()
                        .executeIfPresent(dao -> view.showCallSettingsDialog(dao.getMyCallQuality() == Webrtc.CallQuality.LOW)),
                        e -> Timber.e(e, "CALL_PRESENTER: settings click")));

        // Each toggle is logged to analytics and saved on the io scheduler as a per-peer setting
        // for the active call's opposite peer; with no active call, the value passes through
        // unsaved, and the result is only logged.
        mainSubscription.add(view.reduceTraffic()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .flatMapSingle(reduceTraffic -> {
                    dataManager.analyticsManager().callQualitySwitched(reduceTraffic);
                    return dataManager.modules().callsModule().getActiveCall()
                            .map(dao -> dataManager.repositories().callSettingsRepository()
                                    .savePeerSettings(dao.getOppositePeer().asPeer(), reduceTraffic)
                                    .toSingleDefault(reduceTraffic))
                            .orElseGet(() -> Single.just(reduceTraffic));
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(settings -> Timber.d("CALL_PRESENTER: override my call quality for peer"),
                        e -> Timber.e(e, "CALL_PRESENTER: override my call quality for peer")));
    }

    /**
     * Captures the loaded user so that each later to-chat click navigates to it.
     */
    private void setupNavigateToChat(User user) {
        mainSubscription.add(view.toChatClicks()
                .subscribe(click -> view.navigateToChat(user), Timber::e));
    }

    private void finishCall() {
        dataManager.modules().callsModule()
                .finishCall(callRef);
    }

    private void setMuted(boolean muted) {
        dataManager.modules().callsModule()
                .setMuted(muted);
    }

    private void setAudioRoute(CallAudioRoute audioRoute) {
        dataManager.modules().callsModule()
                .setAudioRoute(audioRoute);
    }

    private Completable startVideo() {
        return dataManager.modules()
                .callsModule()
                .startVideo();
    }

    private Completable stopVideo() {
        return dataManager.modules()
                .callsModule()
                .stopVideo();
    }

    private Completable useBackCamera() {
        return dataManager.modules()
                .callsModule()
                .useBackCamera();
    }

    private Completable useFrontCamera() {
        return dataManager.modules()
                .callsModule()
                .useFrontCamera();
    }

    /**
     * Each answer click first requests the call permissions; analytics are recorded and the call
     * answered only when they are granted, otherwise an error message is shown.
     */
    private Disposable observeAnswerCall() {
        return view.answerClicks()
                .flatMapSingle(click -> view.requestPermissions(RxPermissionsUtil.CALL_PERMISSIONS))
                .subscribe(isGranted -> {
                    if (isGranted) {
                        dataManager.analyticsManager().callStarted();
                        dataManager.modules()
                                .callsModule()
                                .answerCall(callRef);
                    } else {
                        view.showGenericError(R.string.call_list_permission_not_granted);
                    }
                });
    }

    @Override
    public void onDestroy() {
        unregisterMediaButtonReceiver();
        super.onDestroy();
    }

}
