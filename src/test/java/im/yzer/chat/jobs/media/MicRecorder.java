package im.yzer.chat.jobs.media;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/** The device's microphone and encoder under Robolectric: a stopped recording leaves these bytes in the output file, as a device's recorder leaves its sound. */
@Implements(MediaRecorder.class)
public class MicRecorder extends ShadowMediaRecorder {
    public static final byte[] SOUND = "voice frames from the microphone".getBytes();

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(SOUND);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
