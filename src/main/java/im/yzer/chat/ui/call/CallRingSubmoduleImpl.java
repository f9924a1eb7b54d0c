/*
 * Plays call sounds and ringtone vibration through MediaPlayer instances. The three looping sounds
 * (ringing tone, connecting tone and incoming ringtone) are kept in fields, so a repeated play
 * request is ignored while one is playing and a stop call can release it. The one-shot sounds
 * (connected, ICE not connected and ended) are not stored and release themselves on completion.
 * Starting the ringing tone or the connected sound first stops the connecting tone, and most
 * public methods are synchronized on the instance to serialize access to the player fields.
 */
package im.yzer.chat.ui.call;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import androidx.annotation.NonNull;
import androidx.annotation.RawRes;

import im.yzer.chat.R;
import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.data.model.YzerModule;
import im.yzer.chat.data.model.call.CallRingSubmodule;
import im.yzer.chat.system.media.MediaPlayerUtils;

import java.io.IOException;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class CallRingSubmoduleImpl extends YzerModule.Base implements CallRingSubmodule {

    /**
     * Vibrator timing pattern: no delay, 800 ms on, 1600 ms off; playRingtone repeats it from
     * index 0, giving a 2.4 s cycle until stopRingtone cancels it.
     */
    private static final long[] VIBRATOR_PATTERN = new long[]{0, 800, 1600};

    private final Context context;
    private final Vibrator vibrator;
    private final AudioManager audioManager;
    private final Prefs prefs;

    /**
     * Each field is null when nothing is playing or after a stop; isPlaying treats null as not
     * playing.
     */
    private MediaPlayer ringingTonePlayer;
    private MediaPlayer connectingTonePlayer;
    private MediaPlayer ringtonePlayer;

    @Inject
    public CallRingSubmoduleImpl(@NonNull Context context,
                                 @NonNull Prefs prefs) {
        this.context = context;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.prefs = prefs;
    }

    @Override
    public synchronized void playRingingTone() {
        stopConnectingTone();
        if (isPlaying(ringingTonePlayer)) {
            return;
        }
        ringingTonePlayer = playSound(R.raw.tone, AudioManager.STREAM_VOICE_CALL, true);
    }

    private void stopConnectingTone() {
        destroyPlayer(connectingTonePlayer);
        connectingTonePlayer = null;
    }

    @Override
    public synchronized void playConnectingTone() {
        if (isPlaying(connectingTonePlayer)) {
            return;
        }
        connectingTonePlayer = playSound(R.raw.connecting, AudioManager.STREAM_VOICE_CALL, true);
    }

    @Override
    public synchronized void playRingtone() {
        // In silent ringer mode, neither the ringtone nor the vibration starts.
        boolean silentMode = audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
        if (silentMode) {
            return;
        }

        if (isPlaying(ringtonePlayer)) {
            return;
        }

        Uri ringtoneUri = prefs.getNotificationPrefsAccess().getCallRingtoneUri();
        // An empty stored URI selects a bundled raw ringtone; any other URI is played as a chosen
        // ringtone on the ring stream.
        if (Uri.EMPTY.equals(ringtoneUri)) {
            String tag = "release".toLowerCase(Locale.getDefault());
            boolean isStage = tag.contains("stage");
            ringtonePlayer = playSound(isStage ? R.raw.ringtone_new : R.raw.ringtone,
                    AudioManager.STREAM_RING, true);
        } else {
            ringtonePlayer = playSound(ringtoneUri,
                    AudioManager.STREAM_RING, true);
        }

        // Vibration starts even when the player could not be created, since a failed playSound
        // only yields null.
        vibrator.vibrate(VIBRATOR_PATTERN, 0);
    }

    @Override
    public synchronized void playConnected() {
        stopConnectingTone();
        setOnCompletionListener(playSound(R.raw.call_success, AudioManager.STREAM_VOICE_CALL, false));
    }

    @Override
    public void playIceNotConnected() {
        setOnCompletionListener(playSound(R.raw.connecting, AudioManager.STREAM_VOICE_CALL, false));
    }

    @Override
    public synchronized void playEnded() {
        setOnCompletionListener(playSound(R.raw.call_ended, AudioManager.STREAM_VOICE_CALL, false));
    }

    /**
     * Releases the one-shot player when playback ends; a null player, from a failed creation, is
     * skipped.
     */
    private void setOnCompletionListener(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(this::destroyPlayer);
        }
    }

    @Override
    public synchronized void stopRingtone() {
        destroyPlayer(ringtonePlayer);
        ringtonePlayer = null;

        vibrator.cancel();
    }

    @Override
    public synchronized void stopTone() {
        stopConnectingTone();
        stopRingingTone();
    }

    private void stopRingingTone() {
        destroyPlayer(ringingTonePlayer);
        ringingTonePlayer = null;
    }

    /**
     * stop, reset and release end playback and free the player; callers that hold a field set it
     * to null afterwards so a released player is not touched again.
     */
    private void destroyPlayer(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
        }
    }

    private boolean isPlaying(MediaPlayer mediaPlayer) {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Returns null when MediaPlayerUtils cannot create the player, so every caller must accept
     * null.
     */
    private MediaPlayer playSound(@RawRes int rawId, int stream, boolean looping) {
        MediaPlayer mediaPlayer = MediaPlayerUtils.createMediaPlayer(context, rawId, stream, looping);
        if (mediaPlayer == null) {
            return null;
        }

        mediaPlayer.start();
        return mediaPlayer;
    }

    /**
     * On API 21+ the stream type is given through AudioAttributes' legacy stream type, and below
     * that through setAudioStreamType. prepare runs synchronously, and on IOException the player
     * is released and null returned.
     */
    private MediaPlayer playSound(Uri uri, int streamType, boolean looping) {

        MediaPlayer mediaPlayer = new MediaPlayer();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attrs = new AudioAttributes.Builder().setLegacyStreamType(streamType).build();
            mediaPlayer.setAudioAttributes(attrs);
        } else {
            mediaPlayer.setAudioStreamType(streamType);
        }

        try {
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.setLooping(looping);
            mediaPlayer.prepare();
        } catch (IOException e) {
            Timber.e(e, "Play sound error");
            mediaPlayer.release();
            return null;
        }

        mediaPlayer.start();

        return mediaPlayer;
    }

}
