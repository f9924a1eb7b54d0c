/*
 * Contract between CallPresenter and the call screen. The Observable methods are the user inputs
 * the presenter subscribes to, and the void methods are the updates it pushes back, mostly on the
 * main thread. VideoCommand lists the video actions that the presenter runs one at a time against
 * the calls module.
 */
package im.yzer.chat.ui.call;

import androidx.annotation.NonNull;

import com.annimon.stream.Optional;

import im.yzer.chat.common.CommonView;
import im.yzer.chat.data.model.call.CallAudioRoute;
import im.yzer.chat.data.model.call.CallPaymentBanner;
import im.yzer.chat.data.model.call.CallUiState;
import im.yzer.chat.data.model.user.User;

import io.reactivex.Observable;

import java.util.Set;

import org.webrtc.VideoTrack;

public interface CallView extends CommonView {

    Observable<Boolean> muteClicks();

    Observable<CallAudioRoute> audioRouteClicks();

    Observable<Object> answerClicks();

    Observable<Object> declineClicks();

    Observable<Object> endClicks();

    Observable<VideoCommand> videoCommands();

    Observable<Object> settingsClicks();

    Observable<Boolean> reduceTraffic();

    Observable<Object> toChatClicks();

    void updateState(CallUiState state);

    void onLocalVideoTrackChanged(Optional<VideoTrack> videoTrackOptional);

    void onRemoteVideoTrackChanged(Optional<VideoTrack> videoTrackOptional);

    void updateMute(boolean isMuted);

    /**
     * The presenter passes whether the active call is a video call.
     */
    void updateVideoButton(boolean isInProgress);

    void updateAudioRoute(CallAudioRoute callAudioRoute, Set<CallAudioRoute> availableAudioRoutes);

    void updateCamera(boolean backSelected);

    /**
     * Receives the elapsed seconds since the call start time, once per second.
     */
    void showDuration(long duration);

    void showUser(User recipient);

    void showPaymentBanner(@NonNull CallPaymentBanner callPaymentBanner);

    /**
     * The argument is true when my current call quality is LOW, pre-checking the reduce-traffic
     * option.
     */
    void showCallSettingsDialog(boolean reduceTraffic);

    void navigateToChat(User user);

    /**
     * The presenter's switch maps each value to a calls-module operation and has a no-op default
     * branch.
     */
    enum VideoCommand {
        START_VIDEO,
        STOP_VIDEO,
        USE_BACK_CAMERA,
        USE_FRONT_CAMERA,
    }
}
