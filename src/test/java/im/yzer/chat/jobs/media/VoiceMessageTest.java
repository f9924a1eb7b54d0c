package im.yzer.chat.jobs.media;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.api.proto.Files.RequestGetFileUrl;
import im.yzer.chat.api.proto.Files.ResponseGetFileUrl;
import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.jobs.Chats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 14 job 3: a voice message held on the mic button is recorded, sent and received; a too short press is dropped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = MicRecorder.class)
public class VoiceMessageTest {

    @Test
    public void heldMicSendsAVoiceMessageAndATapDropsIt() throws Exception {
        Host host = new Host();
        Activity chat = Chats.open(host, 75550014401L);
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View mic = host.find(R.id.iv_chat_mic);
        File voice = new File(chat.getCacheDir(), "voice");

        press(mic, MotionEvent.ACTION_DOWN);
        host.run(Duration.ofMillis(300));
        press(mic, MotionEvent.ACTION_UP);
        host.run(Duration.ofSeconds(1));
        assertEquals("a short tap leaves no record", 0, voice.list().length);

        press(mic, MotionEvent.ACTION_DOWN);
        host.run(Duration.ofMillis(1600));
        press(mic, MotionEvent.ACTION_UP);
        host.run(Duration.ofSeconds(2));

        MessagesTypes.DocumentMessage got = Chats.fromApp().getDocument();
        assertTrue(got.getAudio().getDuration() >= 1);
        assertEquals(MicRecorder.SOUND.length, got.getFileSize());
        String url = Chats.bob.call(0x0704, RequestGetFileUrl.newBuilder().setFileId(got.getFileId()).setAccessHash(got.getAccessHash()).build(),
                ResponseGetFileUrl.parser()).getUrl();
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(MicRecorder.SOUND, in.readAllBytes());
        }
    }

    private static void press(View mic, int action) {
        long now = SystemClock.uptimeMillis();
        mic.dispatchTouchEvent(MotionEvent.obtain(now, now, action, mic.getWidth() / 2f + 1, mic.getHeight() / 2f + 1, 0));
    }
}
