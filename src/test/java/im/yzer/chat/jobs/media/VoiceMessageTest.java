/*
 * Drives voice messages with the mic button's touch events. The MicRecorder shadow writes its
 * SOUND bytes into the output file when recording stops. A 300 ms tap must leave no recording, a
 * 1600 ms hold must send a DocumentMessage with those bytes, and a cancelled touch must close the
 * record panel. Then Chats.bob uploads audio and sends it with a 7 s duration. The test finds that
 * row by its "00:07" label, taps play, and checks that the icon turns to pause.
 */
package im.yzer.chat.jobs.media;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.api.proto.Common;
import im.yzer.chat.api.proto.Files;
import im.yzer.chat.api.proto.Files.RequestGetFileUrl;
import im.yzer.chat.api.proto.Messages;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.api.proto.Files.ResponseGetFileUrl;
import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.jobs.Chats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A voice message held on the mic button is recorded, sent and received, a too short press is dropped; a received one plays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = MicRecorder.class)
public class VoiceMessageTest {

    @Test
    public void heldMicSendsAVoiceMessageAndATapDropsIt() throws Exception {
        Host host = new Host();
        Activity chat = Chats.open(host, 75550014401L);
        // Only RECORD_AUDIO is granted.
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View mic = host.find(R.id.iv_chat_mic);
        // The recordings directory under the cache, which the short tap must leave empty.
        File voice = new File(chat.getCacheDir(), "voice");

        // The hold lasts 300 ms of host time, followed by a second for any processing before the
        // directory is checked.
        press(mic, MotionEvent.ACTION_DOWN);
        host.run(Duration.ofMillis(300));
        press(mic, MotionEvent.ACTION_UP);
        host.run(Duration.ofSeconds(1));
        assertEquals("a short tap leaves no record", 0, voice.list().length);

        // A 1600 ms hold gives a recording the app sends, with a duration of at least one second.
        press(mic, MotionEvent.ACTION_DOWN);
        host.run(Duration.ofMillis(1600));
        press(mic, MotionEvent.ACTION_UP);
        host.run(Duration.ofSeconds(2));

        MessagesTypes.DocumentMessage got = Chats.fromApp().getDocument();
        assertTrue(got.getAudio().getDuration() >= 1);
        // The file size must equal SOUND's length, because MicRecorder writes exactly those bytes
        // at stop.
        assertEquals(MicRecorder.SOUND.length, got.getFileSize());
        String url = Chats.bob.call(0x0704, RequestGetFileUrl.newBuilder().setFileId(got.getFileId()).setAccessHash(got.getAccessHash()).build(),
                ResponseGetFileUrl.parser()).getUrl();
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(MicRecorder.SOUND, in.readAllBytes());
        }

        press(mic, MotionEvent.ACTION_DOWN);
        host.run(Duration.ofMillis(1600));
        // ACTION_CANCEL comes where the system takes over the touch, and the recording panel must
        // be hidden afterwards.
        press(mic, MotionEvent.ACTION_CANCEL);
        host.run(Duration.ofSeconds(1));
        assertFalse("a touch taken over by the screen stops the recording", chat.findViewById(R.id.v_audio_record_container).isShown());

        // The shadow media player reports a 2000 ms duration with no preparation delay for any
        // source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        byte[] sound = "Bob's voice".getBytes();
        // The uploaded file is named bob.m4a with an MP3 mimetype. The message claims 7 s, and
        // that claim, not the player's 2000 ms, drives the row's label.
        Files.ResponseUploadFileUrl upload = Chats.bob.call(0x0709, Files.RequestUploadFileUrl.newBuilder().setMime(Files.Mimetype.MP3)
                .setName("bob.m4a").setSize(sound.length).build(), Files.ResponseUploadFileUrl.parser());
        HttpURLConnection put = (HttpURLConnection) new URL(upload.getUrl()).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(sound);
        assertEquals(200, put.getResponseCode());
        Chats.bob.call(0x0904, Messages.CommandSendMessage.newBuilder().setDialog(Peers.Peer.newBuilder().setId(Chats.app.getId())
                .setAccessHash(Chats.app.getAccessHash()).setPeerType(Peers.PeerType.USER)).setMessage(MessagesTypes.Message.newBuilder()
                .setDate(System.currentTimeMillis()).setRandomId(3).setDocument(MessagesTypes.DocumentMessage.newBuilder()
                        .setFileId(upload.getFileId()).setAccessHash(upload.getAccessHash()).setFileSize(sound.length).setName("bob.m4a")
                        .setMimetype(Files.Mimetype.MP3).setAudio(MessagesTypes.DocumentAudio.newBuilder().setDuration(7)))).build(), Common.ResponseOK.parser());
        ImageView play = null;
        RecyclerView messages = chat.findViewById(R.id.rv_chat_message_list);
        // Polls up to 30 rounds of 300 ms for a row that shows "00:07" and whose progress icon is
        // shown and clickable. play stays null if none appears.
        for (int i = 0; i < 30 && play == null; i++) {
            host.run(Duration.ofMillis(300));
            for (int c = 0; c < messages.getChildCount(); c++) {
                View row = messages.getChildAt(c);
                TextView duration = row.findViewById(R.id.tv_item_message_audio_duration);
                ImageView icon = row.findViewById(R.id.iv_item_message_progress_icon);
                if (duration != null && duration.getText().toString().equals("00:07") && icon.isShown() && icon.hasOnClickListeners()) play = icon;
            }
        }
        play.performClick();
        host.run(Duration.ofMillis(500));
        // After half a second the play icon must have been replaced by the pause drawable.
        assertEquals(R.drawable.ic_pause_white_48dp, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    private static void press(View mic, int action) {
        long now = SystemClock.uptimeMillis();
        // Each call is a separate gesture whose down time equals its event time. It is placed one
        // pixel past the mic's centre.
        mic.dispatchTouchEvent(MotionEvent.obtain(now, now, action, mic.getWidth() / 2f + 1, mic.getHeight() / 2f + 1, 0));
    }
}
