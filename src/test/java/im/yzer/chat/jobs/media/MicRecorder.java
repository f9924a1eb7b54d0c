package im.yzer.chat.jobs.media;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/** The device's microphone and encoder under Robolectric: a recording opens its output file at start and leaves these bytes in it at stop. */
@Implements(MediaRecorder.class)
public class MicRecorder extends ShadowMediaRecorder {
    public static final byte[] SOUND = "voice frames from the microphone".getBytes();
    private FileOutputStream out;

    @Implementation
    @Override
    protected void start() {
        super.start();
        try {
            out = new FileOutputStream(getOutputPath());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        try (FileOutputStream o = out) {
            o.write(SOUND);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
