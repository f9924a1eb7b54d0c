package im.yzer.chat.jobs.media;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.api.proto.Files.RequestGetFileUrl;
import im.yzer.chat.api.proto.Files.ResponseGetFileUrl;
import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.jobs.Chats;
import stub.server.StubClient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 14 job 2: a document picked in the chat's attach panel is uploaded and reaches the other user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class SendFileTest {

    @Test
    public void pickedDocumentReachesTheOtherUser() throws Exception {
        Host host = new Host();
        Activity chat = Chats.open(host, 75550001401L);
        StubClient bob = Chats.bob;

        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        host.find(R.id.iv_chat_attach).performClick();
        host.run(java.time.Duration.ofMillis(500));
        ShadowDialog.getLatestDialog().findViewById(R.id.share_file).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());

        byte[] bytes = "quarterly report\n".getBytes(StandardCharsets.UTF_8);
        File doc = new File(chat.getCacheDir(), "report.txt");
        Files.write(doc.toPath(), bytes);
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        host.run(java.time.Duration.ofSeconds(2));

        MessagesTypes.DocumentMessage got = Chats.fromApp().getDocument();
        assertEquals("report.txt", got.getName());
        assertEquals(bytes.length, got.getFileSize());
        String url = bob.call(0x0704, RequestGetFileUrl.newBuilder().setFileId(got.getFileId()).setAccessHash(got.getAccessHash()).build(),
                ResponseGetFileUrl.parser()).getUrl();
        try (java.io.InputStream in = new URL(url).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        Chats.see(host, "report.txt");
    }
}
