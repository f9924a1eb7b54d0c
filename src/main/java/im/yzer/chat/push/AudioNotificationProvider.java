/*
 * Plays the app's send and receive sounds from raw resources, each through its own MediaPlayer
 * that is kept for reuse. The players are created lazily on the first play request rather than at
 * injection, and every later request calls start() on the cached player.
 */
package im.yzer.chat.push;

import android.content.Context;
import android.media.MediaPlayer;

import im.yzer.chat.R;
import im.yzer.chat.notification.NotificationSoundProvider;
import im.yzer.chat.system.media.MediaPlayerUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AudioNotificationProvider implements NotificationSoundProvider {

    private final Context context;

    private MediaPlayer sendMediaPlayer;
    private MediaPlayer receiveMediaPlayer;

    @Inject
    public AudioNotificationProvider(Context context) {
        this.context = context;
    }

    /**
     * Builds both players in one go and replaces any existing ones, so whichever play method runs
     * first also prepares the other sound.
     */
    private void setupMediaPlayer() {
        sendMediaPlayer = MediaPlayerUtils.createMediaPlayer(context, R.raw.send, 5, false);
        receiveMediaPlayer = MediaPlayerUtils.createMediaPlayer(context, R.raw.receive, 5, false);
    }

    @Override
    public void playReceiveSound() {
        if (receiveMediaPlayer == null) {
            setupMediaPlayer();
        }
        receiveMediaPlayer.start();
    }

    @Override
    public void playSendSound() {
        if (sendMediaPlayer == null) {
            setupMediaPlayer();
        }
        sendMediaPlayer.start();
    }
}
