package im.yzer.chat.jobs.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** The device's video decoder under Robolectric: any video it is given reads as 3 s of 32x24 frames. */
@Implements(MediaMetadataRetriever.class)
public class VideoDecoder extends ShadowMediaMetadataRetriever {

    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        return Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
    }

    @Implementation
    @Override
    protected String extractMetadata(int key) {
        return key == MediaMetadataRetriever.METADATA_KEY_DURATION ? "3000" : null;
    }
}
