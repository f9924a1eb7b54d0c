/*
 * Plays one audio Uri at a time through a single MediaPlayer and reports each state change as an
 * AudioPlayerEvent on a relay. play builds and synchronously prepares a fresh player; pause and
 * resume reuse it while the AudioId matches, and stop or completion releases it. A 50 ms timer
 * chain posts progress while the state is PLAYING and stops re-arming once it is not. The
 * state-changing public methods synchronize on the instance. currentUri and currentAudioId outlive
 * the player, so later events and resume calls can still name the last item.
 */
package im.yzer.chat.system.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.jakewharton.rxrelay2.Relay;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import timber.log.Timber;

public class AudioPlayer {

    /**
     * Progress ticks run only in PLAYING. PAUSED is set by pause; EMPTY is set after a stop and
     * while a new play is being prepared.
     */
    private enum State { EMPTY, PLAYING, PAUSED }

    @NonNull private final Context context;

    /**
     * BehaviorRelay replays the most recent event to each new subscriber, so a late listener sees
     * the current status at once.
     */
    private final Relay<AudioPlayerEvent> eventRelay = BehaviorRelay.create();
    /**
     * Built with the no-argument constructor, so delayed work runs on the Looper of the thread
     * that created this player.
     */
    private final Handler handler = new Handler();

    private AudioId currentAudioId;

    @Nullable private Uri currentUri;
    @Nullable private MediaPlayer mplayer;

    @NonNull private State state = State.EMPTY;

    @Inject
    public AudioPlayer(@NonNull Context context) {
        this.context = context;
    }

    public synchronized void changeStreamType(int streamType) {
        if (mplayer != null && mplayer.isPlaying()) {
            final int currentPosition = mplayer.getCurrentPosition();

            // Example: playing at 12000 ms, a call with STREAM_VOICE_CALL releases the player
            // while state stays PLAYING. 200 ms later resume finds no player, so play stops
            // (emitting OnStopped), rebuilds on the new stream, emits OnStarted and seeks to
            // 12000. Nothing happens when nothing is playing.
            destroyPlayer();

            handler.postDelayed(() -> resume(currentUri, currentAudioId, currentPosition, streamType), 200);
        }
    }

    public synchronized void play(Uri uri, AudioId audioId) {
        play(uri, audioId, AudioManager.STREAM_MUSIC);
    }

    @SuppressWarnings("deprecation")
    public synchronized void play(Uri uri, AudioId audioId, int streamType) {
        // A playing item is stopped with an OnStopped event; any other leftover player, such as a
        // paused one, is released silently.
        if (currentUri != null && state == State.PLAYING) {
            stop();
        } else {
            destroyPlayer();
        }

        state = State.EMPTY;

        currentUri = uri;
        currentAudioId = audioId;

        try {
            mplayer = new MediaPlayer();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mplayer.setAudioAttributes(
                        new AudioAttributes.Builder().setLegacyStreamType(streamType)
                                .build());
            } else {
                mplayer.setAudioStreamType(streamType);
            }
            mplayer.setDataSource(context, uri);
            // prepare blocks the calling thread until the source is ready.
            mplayer.prepare();
            mplayer.setLooping(false);
            mplayer.start();

            mplayer.setOnCompletionListener(mp -> internalStop(true));
            // Returning false makes MediaPlayer also call the completion listener, so an error is
            // followed by OnStopped with endReached true.
            mplayer.setOnErrorListener((mp, what, extra) -> {
                eventRelay.accept(new AudioPlayerEvent.OnError(uri, audioId));
                return false;
            });
        } catch (Exception ex) {
            destroyPlayer();
            eventRelay.accept(new AudioPlayerEvent.OnError(currentUri, currentAudioId));
            return;
        }

        eventRelay.accept(new AudioPlayerEvent.OnStarted(currentUri, currentAudioId));
        state = State.PLAYING;

        schedulePostProgress();
    }

    private void schedulePostProgress() {
        // Observable.timer emits on the computation scheduler. Only postProgress re-arms the
        // timer, so the ticks form a one-at-a-time chain.
        Observable.timer(50, TimeUnit.MILLISECONDS)
                .subscribe(aLong -> postProgress());
    }

    private synchronized void postProgress() {
        try {
            if (mplayer != null && state == State.PLAYING) {
                eventRelay.accept(new AudioPlayerEvent.OnProgress(currentUri, currentAudioId, mplayer.getCurrentPosition(), mplayer.getDuration()));

                schedulePostProgress();
            }
        } catch (Exception ex) {
            Timber.w(ex, "Couldn't post progress");
        }
    }

    public void toggle(Uri url) {

    }

    public void stop() {
        internalStop(false);
    }

    private synchronized void internalStop(boolean byCompletion) {
        destroyPlayer();

        state = State.EMPTY;

        // Nothing is emitted when no item was ever played.
        if (currentUri != null && currentAudioId != null) {
            eventRelay.accept(new AudioPlayerEvent.OnStopped(currentUri, currentAudioId, byCompletion));
        }
    }

    public synchronized void resume(Uri uri, AudioId audioId, int progressMs) {
        resume(uri, audioId, progressMs, AudioManager.STREAM_MUSIC);
    }

    public synchronized void resume(Uri uri, AudioId audioId, int progressMs, int streamType) {
        // A fresh play emits OnStarted rather than OnResumed, and the seek follows only if play
        // managed to build a player.
        if (mplayer == null || currentAudioId == null || !currentAudioId.equals(audioId)) {
            play(uri, audioId, streamType);
            if (mplayer != null) {
                mplayer.seekTo(progressMs);
            }
        } else {
            mplayer.start();
            state = State.PLAYING;
            eventRelay.accept(new AudioPlayerEvent.OnResumed(currentUri, currentAudioId, mplayer.getCurrentPosition()));

            schedulePostProgress();
        }
    }

    public synchronized void pause() {
        if (mplayer != null) {
            // Stays 0 when the player was not playing at the call, so a second pause in a row
            // reports position 0.
            int currentPosition = 0;

            if (mplayer.isPlaying()) {
                mplayer.pause();
                currentPosition = mplayer.getCurrentPosition();
            }

            state = State.PAUSED;
            eventRelay.accept(new AudioPlayerEvent.OnPaused(currentUri, currentAudioId, currentPosition));
        }
    }

    /**
     * Releases the player and reports an error for the last item, leaving state unchanged.
     */
    public synchronized void onError() {
        destroyPlayer();

        eventRelay.accept(new AudioPlayerEvent.OnError(currentUri, currentAudioId));
    }

    private void destroyPlayer() {
        if (mplayer != null) {
            // stop throws IllegalStateException in states where stopping is not allowed, such as
            // before prepare finished. The exception is logged so that reset and release still
            // run. Every caller holds the instance lock.
            try {
                mplayer.stop();
            } catch (IllegalStateException ex) {
                Timber.w(ex, "Couldn't stop player");
            }
            mplayer.reset();
            mplayer.release();
            mplayer = null;
        }
    }

    public Relay<AudioPlayerEvent> events() {
        return eventRelay;
    }

}
