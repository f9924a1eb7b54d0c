/*
 * Runs the chat screen end to end under Robolectric through a Host, in both directions of a file
 * transfer. First the user attaches report.txt through the document picker, and the test checks
 * the sent DocumentMessage's name and size, then downloads its bytes over a URL that Chats.bob
 * obtains from the server. Then Chats.bob uploads a PDF with an HTTP PUT and sends a message
 * pointing at it. The test starts the download from the bubble, waits until the bubble can be
 * tapped, and checks that the ACTION_VIEW intent opens the same bytes. The document helper finds a
 * bubble only among the rows the list has currently laid out.
 */
package im.yzer.chat.jobs.media;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.api.proto.Files.RequestGetFileUrl;
import im.yzer.chat.api.proto.Files.Mimetype;
import im.yzer.chat.api.proto.Files.RequestUploadFileUrl;
import im.yzer.chat.api.proto.Files.ResponseGetFileUrl;
import im.yzer.chat.api.proto.Files.ResponseUploadFileUrl;
import im.yzer.chat.api.proto.Common;
import im.yzer.chat.api.proto.Messages;
import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.jobs.Chats;
import stub.server.StubClient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A document picked in the chat's attach panel is uploaded and reaches the other user; one from him is downloaded and opened. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class SendFileTest {

    @Test
    public void pickedDocumentReachesTheOtherUser() throws Exception {
        Host host = new Host();
        Activity chat = Chats.open(host, 75550001401L);
        StubClient bob = Chats.bob;

        // The permissions are granted on the application's shadow before the attach panel opens,
        // so the test has no permission dialog to answer.
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        host.find(R.id.iv_chat_attach).performClick();
        // Gives the panel 500 ms of host time before ShadowDialog.getLatestDialog() reads the most
        // recently shown dialog.
        host.run(java.time.Duration.ofMillis(500));
        ShadowDialog.getLatestDialog().findViewById(R.id.share_file).performClick();
        // No picker actually runs: the intent the chat started is taken from the activity's shadow
        // and answered below through receiveResult.
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());

        byte[] bytes = "quarterly report\n".getBytes(StandardCharsets.UTF_8);
        // The picked document is a real file in the activity's cache directory, and its name
        // report.txt is what the sent message must carry.
        File doc = new File(chat.getCacheDir(), "report.txt");
        Files.write(doc.toPath(), bytes);
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        // Two seconds of host time for the upload and the send before the test reads the message.
        host.run(java.time.Duration.ofSeconds(2));

        MessagesTypes.DocumentMessage got = Chats.fromApp().getDocument();
        assertEquals("report.txt", got.getName());
        // The text "quarterly report\n" encodes to 17 UTF-8 bytes, so the message must report a
        // file size of 17.
        assertEquals(bytes.length, got.getFileSize());
        // The file id and access hash taken from the message are exchanged through Chats.bob for a
        // download URL. Reading that URL must return the same 17 bytes, which shows the uploaded
        // content is unchanged.
        String url = bob.call(0x0704, RequestGetFileUrl.newBuilder().setFileId(got.getFileId()).setAccessHash(got.getAccessHash()).build(),
                ResponseGetFileUrl.parser()).getUrl();
        try (java.io.InputStream in = new URL(url).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        Chats.see(host, "report.txt");

        byte[] minutes = "%PDF-1.4 minutes of the meeting".getBytes(StandardCharsets.UTF_8);
        // Chats.bob asks for an upload URL for a PDF of the right length, then PUTs the bytes
        // himself. The 200 response is checked before any message refers to the file.
        ResponseUploadFileUrl upload = bob.call(0x0709, RequestUploadFileUrl.newBuilder().setMime(Mimetype.PDF)
                .setName("minutes.pdf").setSize(minutes.length).build(), ResponseUploadFileUrl.parser());
        HttpURLConnection put = (HttpURLConnection) new URL(upload.getUrl()).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(minutes);
        assertEquals(200, put.getResponseCode());
        // The message is addressed to the app's user as a USER peer, using that user's id and
        // access hash. Its document repeats the upload's file id, access hash, size, name and PDF
        // mimetype.
        bob.call(0x0904, Messages.CommandSendMessage.newBuilder().setDialog(Peers.Peer.newBuilder().setId(Chats.app.getId())
                .setAccessHash(Chats.app.getAccessHash()).setPeerType(Peers.PeerType.USER)).setMessage(MessagesTypes.Message.newBuilder()
                .setDate(System.currentTimeMillis()).setRandomId(2).setDocument(MessagesTypes.DocumentMessage.newBuilder().setFileId(upload.getFileId())
                        .setAccessHash(upload.getAccessHash()).setFileSize(minutes.length).setName("minutes.pdf").setMimetype(Mimetype.PDF))).build(),
                Common.ResponseOK.parser());
        Chats.see(host, "minutes.pdf");
        View row = document(chat, "minutes.pdf");
        row.findViewById(R.id.iv_item_message_progress_icon).performClick();
        // Polls up to 30 times, 300 ms apart (9 s of host time), looking the bubble up again each
        // round because rows may be rebound. It stops once the bubble has a click listener, which
        // the test takes as the sign that the download is done.
        for (int i = 0; i < 30 && !document(chat, "minutes.pdf").hasOnClickListeners(); i++) host.run(java.time.Duration.ofMillis(300));
        document(chat, "minutes.pdf").performClick();
        // Opening goes through a chooser, and the real ACTION_VIEW intent is its EXTRA_INTENT.
        // That intent's data must read back through the content resolver as the PDF's bytes.
        Intent chooser = shadowOf(chat.getApplication()).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        try (java.io.InputStream in = chat.getContentResolver().openInputStream(view.getData())) {
            assertArrayEquals("the downloaded file has Bob's bytes", minutes, in.readAllBytes());
        }
    }

    /** The document bubble of the chat that shows this name. */
    private static View document(Activity chat, String name) {
        // Only the list's laid-out children are searched. contentEquals compares the shown text
        // with the name whatever CharSequence type the TextView holds. The method returns the
        // row's document container, because that is the view whose click listener the test polls.
        RecyclerView messages = chat.findViewById(R.id.rv_chat_message_list);
        for (int i = 0; i < messages.getChildCount(); i++) {
            TextView shown = messages.getChildAt(i).findViewById(R.id.tv_item_message_document_name);
            if (shown != null && name.contentEquals(shown.getText())) return messages.getChildAt(i).findViewById(R.id.v_item_message_document_container);
        }
        // If no visible row shows the name, the test fails and the error names the missing
        // document.
        throw new AssertionError("no document " + name);
    }
}
