/*
 * Drives the share screen end to end. Two stub users message the signed-in account so both dialogs
 * exist, then ExternalForwardActivity is started with a SEND intent and then a SEND_MULTIPLE
 * intent, and pickAndSend picks Bob's dialog each time. The result is read back from Bob's side of
 * the server through history and documents, both of which build on messages. A file inside the
 * app's data directory is offered as a stream both times, and the assertions require that it never
 * arrives while the other content does.
 */
package im.yzer.chat.jobs.chat;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.api.proto.Messages;
import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.api.proto.Search;
import im.yzer.chat.api.proto.Users;
import im.yzer.chat.jobs.Chats;
import im.yzer.chat.ui.forward.ExternalForwardActivity;
import stub.server.StubClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Text (SEND) and two files (SEND_MULTIPLE) shared from another app go into the dialog the user picks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class ShareIntoChatTest {

    @Test
    public void sharedTextIsSentToThePickedDialog() throws Exception {
        Host host = new Host();
        host.signIn(75550013601L);
        DialogListTest.Watcher bob = new DialogListTest.Watcher(75550013602L, "Bob");
        DialogListTest.Watcher carol = new DialogListTest.Watcher(75550013603L, "Carol");
        // Bob looks the signed-in account up by phone to get its id and access hash, which the
        // Peer built next needs to address the app's user.
        Users.User app = bob.call(0x0B04, Search.QuerySearchUser.newBuilder().setPhone(75550013601L).build(), Search.ResultSearchUser.parser()).getUser();
        Peers.Peer toApp = Peers.Peer.newBuilder().setId(app.getId()).setAccessHash(app.getAccessHash()).setPeerType(Peers.PeerType.USER).build();
        bob.send(toApp, 1, "from Bob");
        carol.send(toApp, 1, "from Carol");
        // Waiting until both messages show means both dialogs are listed before the share screen
        // opens, so pickAndSend can find a row named Bob.
        Chats.see(host, "from Bob");
        Chats.see(host, "from Carol");

        // A file under the app's own data directory, attached as EXTRA_STREAM next to the text so
        // the test can check that only the text goes through.
        File inside = new File(host.current().getApplicationInfo().dataDir, "private.txt");
        Files.writeString(inside.toPath(), "not to be shared");
        host.start(ExternalForwardActivity.class, new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "shared text").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(inside)));
        pickAndSend(host, "Bob");
        // The history must be exactly Bob's own message followed by the shared text, so the
        // private file was not sent as a document.
        assertEquals(List.of("from Bob", "shared text"), history(bob, toApp));
        host.follow();

        // Temp files sit outside the app's data directory; their sizes, 5 bytes for "notes" and 8
        // for "the plan", are checked below.
        File notes = File.createTempFile("notes", ".txt"), plan = File.createTempFile("plan", ".txt");
        Files.writeString(notes.toPath(), "notes");
        Files.writeString(plan.toPath(), "the plan");
        host.start(ExternalForwardActivity.class, new Intent(Intent.ACTION_SEND_MULTIPLE).setType("text/plain").putParcelableArrayListExtra(
                Intent.EXTRA_STREAM, new ArrayList<>(List.of(Uri.fromFile(notes), Uri.fromFile(inside), Uri.fromFile(plan)))));
        pickAndSend(host, "Bob");
        // Uploads finish asynchronously: poll up to 30 times at 500 ms until Bob sees two
        // documents, then run one more second so a third, unwanted document would arrive before
        // the count is checked.
        for (int i = 0; i < 30 && documents(bob, toApp).size() < 2; i++) host.run(Duration.ofMillis(500));
        host.run(Duration.ofSeconds(1));
        List<String> got = documents(bob, toApp);
        assertEquals("both shared files, not the private one: " + got, 2, got.size());
        // Each entry has the form "size name", so the notes file must appear as "5 " followed by a
        // name ending in the temp file's name.
        assertTrue(got.stream().anyMatch(d -> d.startsWith("5 ") && d.endsWith(notes.getName())));
        assertTrue(got.stream().anyMatch(d -> d.startsWith("8 ") && d.endsWith(plan.getName())));
    }

    /**
     * Precondition: the share screen is current. The send control must be hidden until a dialog is
     * picked; the list fills asynchronously, so rows showing the name are searched up to 20 times,
     * and if none is found rows.get(0) throws.
     */
    static void pickAndSend(Host host, String name) {
        assertFalse("nothing to send to before a dialog is picked", host.find(R.id.rv_forward_dialogs).getRootView().findViewById(R.id.v_forward_send).isShown());
        RecyclerView dialogs = (RecyclerView) host.find(R.id.rv_forward_dialogs);
        ArrayList<View> rows = new ArrayList<>();
        for (int i = 0; i < 20 && rows.isEmpty(); i++) {
            host.follow();
            dialogs.findViewsWithText(rows, name, View.FIND_VIEWS_WITH_TEXT);
        }
        // The matched view is usually the text inside a row, so the loop walks up the parents to
        // the first view with a click listener.
        View row = rows.get(0);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        host.run(Duration.ofMillis(500));
        host.find(R.id.v_forward_send).performClick();
        // Sending must close the share screen; the wait and assertion both check that the activity
        // is finishing.
        host.until(() -> host.current().isFinishing());
        assertTrue("the share screen closes", host.current().isFinishing());
    }

    /** The dialog's messages in the other user's history, oldest first: text, or the document's description. */
    static List<String> history(StubClient who, Peers.Peer app) throws Exception {
        List<String> texts = new ArrayList<>();
        // Inserting each message at index 0 reverses the server's order into oldest first, as the
        // assertion in the test expects; a document is reduced to its protobuf toString.
        for (MessagesTypes.Message m : messages(who, app)) texts.add(0, m.hasDocument() ? m.getDocument().toString() : m.getText().getMarkdown());
        return texts;
    }

    static List<MessagesTypes.Message> messages(StubClient who, Peers.Peer app) throws Exception {
        // Fetches at most 20 messages of the dialog with the app's user, as seen by who; anything
        // older is invisible to history and documents.
        return who.call(0x0900, Messages.QueryHistory.newBuilder().setDialog(app).setLimit(20).build(), Messages.ResultHistory.parser()).getMessagesList();
    }

    static List<String> documents(StubClient who, Peers.Peer app) throws Exception {
        List<String> docs = new ArrayList<>();
        // Only messages carrying a document count; each becomes its file size, a space and its
        // name, for example "8 plan123.txt".
        for (MessagesTypes.Message m : messages(who, app)) if (m.hasDocument()) docs.add(m.getDocument().getFileSize() + " " + m.getDocument().getName());
        return docs;
    }
}
