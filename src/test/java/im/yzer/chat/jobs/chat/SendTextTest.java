/*
 * Runs one chat between the app user and bob through a stub server. Blank text must hide send in
 * favour of the mic, and sent text must reach the server and clear the box. bob's reply must show,
 * and editing a sent message must mark it edited in bob's history. An unsent draft has to survive
 * leaving and reopening the chat, and bob replying to the app's message is stored as a mention on
 * the dialog. Server state is read through Chats.fromApp and bob's history query, and app state
 * through the dialog repository.
 */
package im.yzer.chat.jobs.chat;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.api.proto.Common;
import im.yzer.chat.api.proto.Messages;
import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.data.model.dialog.Dialog;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.jobs.Chats;
import im.yzer.chat.ui.UiSingletonAccess;
import io.reactivex.schedulers.Schedulers;
import stub.server.StubClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Text goes from the app's chat to a second user and the reply comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class SendTextTest {

    @Test
    public void textReachesTheOtherUserAndTheReplyComesBack() throws Exception {
        Host host = new Host();
        Chats.open(host, 12015551301L);
        StubClient bob = Chats.bob;
        Peers.Peer toApp = Peers.Peer.newBuilder().setId(Chats.app.getId()).setAccessHash(Chats.app.getAccessHash()).setPeerType(Peers.PeerType.USER).build();

        EditText box = (EditText) host.find(R.id.et_chat_message);
        // Text of only spaces counts as blank, so the send button stays hidden and the mic shows.
        box.setText("   ");
        host.run(java.time.Duration.ofMillis(500));
        assertFalse("blank text offers no send", host.current().findViewById(R.id.iv_chat_send).isShown());
        assertTrue(host.current().findViewById(R.id.iv_chat_mic).isShown());

        box.setText("Hi Bob");
        host.click(R.id.iv_chat_send);
        assertEquals("Hi Bob", Chats.fromApp().getText().getMarkdown());
        // The box is emptied once the message is sent.
        assertEquals("", box.getText().toString());

        bob.send(toApp, 2, "Reply from Bob");
        Chats.see(host, "Reply from Bob");
        assertTrue(host.texts().contains("Hi Bob"));

        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        host.find(R.id.rv_chat_message_list).findViewsWithText(found, "Hi Bob", View.FIND_VIEWS_WITH_TEXT);
        View mine = found.get(0);
        while (!mine.hasOnClickListeners()) mine = (View) mine.getParent();
        // A click on the app's own bubble, reached by climbing to the nearest clickable ancestor,
        // opens an actions dialog; item 0 puts the message back in the box for editing.
        mine.performClick();
        host.run(java.time.Duration.ofMillis(500));
        androidx.appcompat.app.AlertDialog actions = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        actions.getListView().performItemClick(null, 0, 0);
        host.run(java.time.Duration.ofMillis(500));
        assertEquals("Hi Bob", box.getText().toString());
        box.setText("Hi Bob, edited");
        // Sending while a message is loaded for editing edits that message instead of sending a
        // new one, so bob's history must show the new text with the edited flag.
        host.click(R.id.iv_chat_send);
        Chats.see(host, "Hi Bob, edited");
        assertTrue(bob.call(0x0900, Messages.QueryHistory.newBuilder().setDialog(toApp).setLimit(10).build(), Messages.ResultHistory.parser())
                .getMessagesList().stream().anyMatch(m -> m.getText().getMarkdown().equals("Hi Bob, edited") && m.getEdited()));

        box.setText("left in the box");
        // The text is left unsent before going back, and reopening the first dialog row must
        // restore it as a draft.
        host.back();
        ((RecyclerView) host.find(R.id.rv_dialog_list)).getChildAt(0).performClick();
        host.follow();
        assertEquals("left in the box", ((EditText) host.find(R.id.et_chat_message)).getText().toString());

        // The edited message's date and random id make up the reference that bob's reply points
        // to.
        MessagesTypes.Message edited = bob.call(0x0900, Messages.QueryHistory.newBuilder().setDialog(toApp).setLimit(10).build(), Messages.ResultHistory.parser())
                .getMessagesList().stream().filter(m -> m.getText().getMarkdown().equals("Hi Bob, edited")).findFirst().get();
        host.back();
        // bob's message 77 replies to the app's message, which the app must record as the dialog's
        // last known mention.
        bob.call(0x0904, Messages.CommandSendMessage.newBuilder().setDialog(toApp).setMessage(MessagesTypes.Message.newBuilder()
                .setDate(System.currentTimeMillis()).setRandomId(77).setText(MessagesTypes.TextMessage.newBuilder().setMarkdown("About yours"))
                .setReplyTo(MessagesTypes.MessageRef.newBuilder().setDate(edited.getDate()).setRandomId(edited.getRandomId()))).build(), Common.ResponseOK.parser());
        Peer fromBob = new Peer(bob.me.getUserId(), bob.me.getAccessHash(), Peers.PeerType.USER);
        // The repository's Single runs on the io scheduler and is blocked on, so each get reads
        // the stored dialog again.
        Supplier<Dialog> dialog = () -> UiSingletonAccess.dataManager().repositories().dialogRepository().loadDialog(fromBob).subscribeOn(Schedulers.io()).blockingGet();
        // Repeats the check until bob's reply, random id 77, is stored as the mention.
        host.until(() -> dialog.get().getLastKnownMention() != null && dialog.get().getLastKnownMention().getRid() == 77);
        assertEquals("a reply to my message is a mention", 77, dialog.get().getLastKnownMention().getRid());
        assertTrue(dialog.get().hasLocalUnseenMentions());
    }
}
