/*
 * Builds a prepared MediaPlayer for a raw sound resource, routed to the given legacy audio stream
 * and optionally looping. The caller gets a player that is ready to start and must release it. A
 * null return means opening or preparing failed, and that player has already been released.
 */
package im.yzer.chat.system.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Build;

import androidx.annotation.Nullable;

import java.io.IOException;

import timber.log.Timber;

@SuppressWarnings("WeakerAccess")
public class MediaPlayerUtils {

    @Nullable
    public static MediaPlayer createMediaPlayer(Context context, int res, int streamType, boolean looping) {

        final MediaPlayer mediaPlayer = new MediaPlayer();

        // API 21 and above take the stream type through AudioAttributes; older releases only have
        // setAudioStreamType.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final AudioAttributes attributes = new AudioAttributes.Builder()
                    .setLegacyStreamType(streamType)
                    .build();

            mediaPlayer.setAudioAttributes(attributes);
        } else {
            mediaPlayer.setAudioStreamType(streamType);
        }

        AssetFileDescriptor assetFileDescriptor = null;
        try {
            assetFileDescriptor = context.getResources().openRawResourceFd(res);
            // A raw resource sits inside the APK file, so the descriptor alone is not enough: the
            // start offset and length select just that resource's bytes.
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            mediaPlayer.setLooping(looping);
            mediaPlayer.prepare();

            return mediaPlayer;
        } catch (IOException e) {
            Timber.e(e, "Play sound error");
            mediaPlayer.release();
            return null;
        } finally {
            if (assetFileDescriptor != null) {
                try {
                    assetFileDescriptor.close();
                } catch (IOException e) {
                    Timber.w(e, "AssetFileDescriptor close error");
                }
            }
        }
    }
}
