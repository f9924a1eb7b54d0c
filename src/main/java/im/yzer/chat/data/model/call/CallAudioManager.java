/*
 * Tracks which headsets are connected and picks a call audio route (earpiece, speakerphone or
 * Bluetooth). It applies that route to the system AudioManager and publishes it, with the set of
 * available routes, on a relay. Broadcasts for wired plugging, Bluetooth headset connection and
 * SCO audio state feed handlers that update flags and call setAudioRoute, which records the
 * current route through notifyAudioRouteRelay. The constructor sets the audio mode from the call
 * direction, reads the initial headset state, registers the receiver and applies the video flag.
 * dispose reverses the receiver, speaker, SCO, focus and mode settings.
 */
package im.yzer.chat.data.model.call;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.annimon.stream.Optional;
import com.jakewharton.rxrelay2.PublishRelay;

import im.yzer.chat.system.audio.AudioManagerUtils;
import im.yzer.chat.util.Tuple3;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class CallAudioManager implements Disposable, AudioManager.OnAudioFocusChangeListener {

    /**
     * Holds the delayed SCO-start subscriptions; its disposed state also serves as the manager's
     * disposed state, so the cleanup in dispose runs once.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private final Context context;
    private final AudioManager audioManager;
    /**
     * PublishRelay replays nothing, so a subscriber sees only the routes emitted after it
     * subscribes.
     */
    private final PublishRelay<Pair<CallAudioRoute, Set<CallAudioRoute>>> audioRouteRelay = PublishRelay.create();
    /**
     * The Bluetooth headset and SCO actions are registered only when this is non-null, so the SCO
     * branch of the receiver only runs with an adapter present.
     */
    @Nullable
    private final BluetoothAdapter btAdapter;
    /**
     * The relay hands out an unmodifiable view of this same set rather than a copy, so subscribers
     * see BLUETOOTH added or removed later.
     */
    private final Set<CallAudioRoute> availableAudioRoutes = Collections.synchronizedSet(new HashSet<>());
    /**
     * Holds the route forced on proximity, the route to restore and the proximity value that
     * triggers the restore; it is set only when the speakerphone is swapped for the earpiece.
     */
    private Optional<Tuple3<CallAudioRoute, CallAudioRoute, Boolean>> revertOnProximity = Optional.empty();

    /**
     * Starts as EARPIECE before any route is applied; only notifyAudioRouteRelay changes it.
     */
    private CallAudioRoute currentAudioRoute = CallAudioRoute.EARPIECE;
    private boolean wiredHeadsetConnected;
    private boolean btHeadsetConnected;
    private boolean btHeadsetActive;
    private boolean videoCall;
    private boolean haveAudioFocus;

    public CallAudioManager(@NonNull Context context, boolean videoCall, @NonNull CallDirection direction) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        switch (direction) {
            case OUTGOING:
                setModeInCommunication();
                break;
            case INCOMING:
                setModeRingtone();
                break;
        }
        availableAudioRoutes.add(CallAudioRoute.EARPIECE);
        availableAudioRoutes.add(CallAudioRoute.SPEAKERPHONE);

        // With no wired headset this returns early, because the flag already starts false, so no
        // route is applied.
        onWiredHeadsetConnected(AudioManagerUtils.hasWiredHeadset(audioManager));

        IntentFilter filter = new IntentFilter();

        filter.addAction(Intent.ACTION_HEADSET_PLUG);

        btAdapter = audioManager.isBluetoothScoAvailableOffCall() ? BluetoothAdapter.getDefaultAdapter() : null;
        if (btAdapter != null) {
            filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
            // If the headset is already connected, this adds BLUETOOTH and either schedules an SCO
            // start or routes to Bluetooth.
            onBtHeadsetConnected(btAdapter.isEnabled() && btAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED);
        }
        context.registerReceiver(receiver, filter);

        // The field starts false, so passing false does nothing; passing true switches to
        // speakerphone unless a headset is connected.
        onVideoCall(videoCall);
    }

    /**
     * Field initializers run before the constructor body, so this is non-null when the constructor
     * registers it, even though it is declared below.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                // A state extra of 1 means plugged in; a missing extra defaults to 0 and is
                // treated as unplugged.
                int state = intent.getIntExtra("state", 0);
                onWiredHeadsetConnected(state == 1);
            }
            else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                Timber.d("bt headset state = " + intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, 0));
                onBtHeadsetConnected(intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, 0) == BluetoothHeadset.STATE_CONNECTED);
            }
            else if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(intent.getAction())) {
                final int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, 0);

                Timber.d("Bluetooth SCO state updated: " + state);

                // A disconnect while a headset is flagged connected, but with the adapter off or
                // the profile not connected, is handled as headset loss, which reroutes and clears
                // the active flag. Any other state only sets the active flag: CONNECTED gives
                // true, and every other state, including connecting, gives false.
                if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED && btHeadsetConnected &&
                        (!btAdapter.isEnabled() || btAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) != BluetoothProfile.STATE_CONNECTED)) {
                    onBtHeadsetConnected(false);
                } else {
                    onBtHeadsetActive(state == AudioManager.SCO_AUDIO_STATE_CONNECTED);
                }
            }
        }
    };

    /**
     * For BLUETOOTH with SCO inactive but a headset connected, SCO is started 500 ms later and
     * BLUETOOTH is published at once. The later SCO CONNECTED broadcast reaches
     * onBtHeadsetActive(true), which calls this again to turn SCO on. Every branch publishes the
     * requested route.
     */
    public synchronized void setAudioRoute(@NonNull CallAudioRoute route) {
        Timber.d("setAudioRoute=%s", route);

        switch (route) {
            case EARPIECE:
                // btHeadsetActive is not cleared here; it changes only when the SCO state
                // broadcast arrives.
                if (btHeadsetActive) {
                    audioManager.stopBluetoothSco();
                }

                audioManager.setSpeakerphoneOn(false);
                audioManager.setBluetoothScoOn(false);
                break;
            case SPEAKERPHONE:
                if (btHeadsetActive) {
                    audioManager.stopBluetoothSco();
                }

                audioManager.setSpeakerphoneOn(true);
                audioManager.setBluetoothScoOn(false);
                break;
            case BLUETOOTH:
                audioManager.setSpeakerphoneOn(false);

                if (btHeadsetActive) {
                    audioManager.setBluetoothScoOn(true);
                } else if (btHeadsetConnected) {
                    startBtScoAsync();
                }
                break;
        }

        notifyAudioRouteRelay(route);
    }

    /**
     * Example: on SPEAKERPHONE, near=true switches to EARPIECE and stores (EARPIECE, SPEAKERPHONE,
     * false). A later near=false matches, and the route is still EARPIECE, so SPEAKERPHONE is
     * restored. A repeated near=true takes the else branch instead, fails the match and just
     * discards the pending restore.
     */
    public synchronized void onProximityChanged(boolean near) {
        if (currentAudioRoute == CallAudioRoute.SPEAKERPHONE && near) {
            setAudioRoute(CallAudioRoute.EARPIECE);
            revertOnProximity = Optional.of(new Tuple3<>(
                    CallAudioRoute.EARPIECE,
                    CallAudioRoute.SPEAKERPHONE,
                    !near));
        } else {
            revertOnProximity.executeIfPresent(Tuple3.annimonConsumer((fromRoute, toRoute, isNear) -> {
                if (Boolean.valueOf(near).equals(isNear) && fromRoute == currentAudioRoute) {
                    setAudioRoute(toRoute);
                }
                revertOnProximity = Optional.empty();
            }));
        }
    }

    /**
     * Records the route as current before emitting, so onProximityChanged and onStopRingtone read
     * the last published route.
     */
    private void notifyAudioRouteRelay(CallAudioRoute currentAudioRoute) {
        this.currentAudioRoute = currentAudioRoute;
        final Set<CallAudioRoute> unmodifiableAvailableAudioRoutes = Collections.unmodifiableSet(availableAudioRoutes);
        Timber.d("notifyAudioRouteRelay: route=%s, available=%s", currentAudioRoute, unmodifiableAvailableAudioRoutes);
        audioRouteRelay.accept(Pair.create(currentAudioRoute, unmodifiableAvailableAudioRoutes));
    }

    public Observable<Pair<CallAudioRoute, Set<CallAudioRoute>>> audioRouteRelay() {
        return audioRouteRelay;
    }

    private void setModeInCommunication() {
        Timber.d("AudioManager.MODE_IN_COMMUNICATION");
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    private void setModeRingtone() {
        Timber.d("AudioManager.MODE_RINGTONE");
        audioManager.setMode(AudioManager.MODE_RINGTONE);
    }

    private void setModeNormal() {
        Timber.d("AudioManager.MODE_NORMAL");
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    /**
     * Repeated events with the same value are ignored; plugging in forces EARPIECE, and unplugging
     * leaves the route unchanged.
     */
    private synchronized void onWiredHeadsetConnected(boolean active) {
        Timber.d("onWiredHeadsetConnected=%s", active);
        if (wiredHeadsetConnected == active) {
            return;
        }
        wiredHeadsetConnected = active;
        if (wiredHeadsetConnected) {
            setAudioRoute(CallAudioRoute.EARPIECE);
        }
    }

    /**
     * When the headset disconnects, BLUETOOTH is removed before rerouting, so the emitted set no
     * longer lists it. The fallback is speakerphone for video calls and earpiece otherwise. If SCO
     * was active, clearing it afterwards emits the same route a second time.
     */
    private synchronized void onBtHeadsetConnected(boolean active) {
        Timber.d("onBtHeadsetConnected=%s", active);
        if (btHeadsetConnected == active) {
            return;
        }
        btHeadsetConnected = active;

        if (btHeadsetConnected) {
            availableAudioRoutes.add(CallAudioRoute.BLUETOOTH);

            if (!btHeadsetActive) {
                Timber.d("startBluetoothSco");
                startBtScoAsync();
            } else {
                Timber.d("SCO already active, setting audio routing");
                setAudioRoute(CallAudioRoute.BLUETOOTH);
            }
        } else {
            availableAudioRoutes.remove(CallAudioRoute.BLUETOOTH);

            setAudioRoute(videoCall ? CallAudioRoute.SPEAKERPHONE : CallAudioRoute.EARPIECE);

            onBtHeadsetActive(false);
        }
    }

    /**
     * delay emits on RxJava's computation scheduler by default, so startBluetoothSco runs there
     * and not on the main thread. Failures are only logged, and disposing the manager cancels a
     * pending start.
     */
    private void startBtScoAsync() {
        Disposable disposable = Observable.just(1)
                .delay(500L, TimeUnit.MILLISECONDS)
                .flatMapCompletable(x -> Completable.fromAction(() -> {
                    try {
                        audioManager.startBluetoothSco();
                    } catch (Throwable e) {
                        Timber.w(e, "startBluetoothSco");
                    }
                }))
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> Timber.d("startBluetoothSco called"), Timber::e);

        compositeDisposable.add(disposable);
    }

    private synchronized void onBtHeadsetActive(boolean active) {
        Timber.d("onBtHeadsetActive=%s", active);

        if (btHeadsetActive == active) {
            return;
        }
        btHeadsetActive = active;
        // Becoming active calls setAudioRoute(BLUETOOTH) to turn SCO routing on; becoming inactive
        // re-emits the current route unchanged.
        if (btHeadsetActive) {
            setAudioRoute(CallAudioRoute.BLUETOOTH);
        } else {
            notifyAudioRouteRelay(currentAudioRoute);
        }
    }

    /**
     * Switching to video picks speakerphone only when no wired or Bluetooth headset is connected;
     * switching video off changes no route.
     */
    synchronized void onVideoCall(boolean active) {
        Timber.d("onVideoCall=%s", active);
        if (videoCall == active) {
            return;
        }
        videoCall = active;
        if (videoCall && !wiredHeadsetConnected && !btHeadsetConnected) {
            setAudioRoute(CallAudioRoute.SPEAKERPHONE);
        }
    }

    @Override
    public void dispose() {
        // A second call returns here, so the receiver is not unregistered twice.
        if (compositeDisposable.isDisposed()) {
            return;
        }

        context.unregisterReceiver(receiver);

        if (btHeadsetActive) {
            audioManager.stopBluetoothSco();
        }

        audioManager.setSpeakerphoneOn(false);
        audioManager.setBluetoothScoOn(false);

        if (haveAudioFocus) {
            audioManager.abandonAudioFocus(this);
        }

        setModeNormal();

        compositeDisposable.dispose();
    }

    @Override
    public boolean isDisposed() {
        return compositeDisposable.isDisposed();
    }

    public synchronized void onPlayRingtone() {
        Timber.d("onPlayRingtone; btConnected=%s", btHeadsetConnected);
        // An immediate grant is recorded here. Later changes arrive through onAudioFocusChange.
        if (audioManager.requestAudioFocus(this, AudioManager.STREAM_RING, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            haveAudioFocus = true;
        }
        // Only a Bluetooth headset keeps the ringtone off the speaker; a wired headset does not.
        if (!btHeadsetConnected) {
            audioManager.setSpeakerphoneOn(true);
        }
    }

    public synchronized void onStopRingtone() {
        Timber.d("onStopRingtone; btConnected=%s", btHeadsetConnected);
        // Leaves the speaker on only when the current route is the speakerphone. Neither the
        // current route nor the relay is updated.
        audioManager.setSpeakerphoneOn(currentAudioRoute == CallAudioRoute.SPEAKERPHONE);
        // Moves from ringtone mode to in-communication mode once ringing ends.
        setModeInCommunication();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Any change other than a full gain, including a transient loss, clears the flag, so
        // dispose will not abandon focus afterwards.
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            haveAudioFocus = true;
        } else {
            haveAudioFocus = false;
        }
    }
}
