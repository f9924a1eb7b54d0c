/*
 * Checks the chat's action mode on message bubbles: replying to one message, copying two to the
 * clipboard, and deleting one for the app user only and one for both. It then forwards a message
 * to a third user, with the forward screen recreated along the way. Each server-side result is
 * read back through the stub clients: Chats.fromApp for what the app sent, bob's history query,
 * and carol's update queue. bubble finds a message's touchable view, menu walks the window for the
 * action mode's menu, and action and delete drive it.
 */
package im.yzer.chat.jobs.chat;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.api.proto.Messages;
import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.common.activity.NoDrawerActivity;
import im.yzer.chat.jobs.Chats;
import stub.server.StubClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Reply, copy, delete for me / for both and forward through the chat's action mode. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class MessageActionsTest {

    @Test
    public void replyCopyDeleteAndForwardSelectedMessages() throws Exception {
        Host host = new Host();
        // carol is created and named before the chat opens, so the forward search can find her by
        // that name.
        StubClient carol = new StubClient(StandInApp.data, 75550013203L);
        carol.call(0x0E03, im.yzer.chat.api.proto.Users.CommandChangeFullname.newBuilder().setFullname("Carol").build(), im.yzer.chat.api.proto.Common.ResponseOK.parser());
        Chats.open(host, 75550013201L);
        Peers.Peer toApp = Peers.Peer.newBuilder().setId(Chats.app.getId()).setAccessHash(Chats.app.getAccessHash()).setPeerType(Peers.PeerType.USER).build();
        // carol writes to the app so that a dialog with her exists to forward to.
        carol.send(toApp, 1, "Carol is here");
        // Each send is checked against what the server received from the app before the next one
        // goes out.
        for (String text : new String[]{"first mine", "second mine"}) {
            ((EditText) host.find(R.id.et_chat_message)).setText(text);
            host.click(R.id.iv_chat_send);
            assertEquals(text, Chats.fromApp().getText().getMarkdown());
        }

        // A long press on a bubble starts the action mode, whose menu action then uses.
        bubble(host, "Hi from Bob").performLongClick();
        host.run(Duration.ofMillis(500));
        action(host, R.id.menu_chat_reply_message);
        host.run(Duration.ofMillis(500));
        assertTrue(((android.widget.TextView) host.find(R.id.tv_chat_send_active_message_text)).getText().toString().contains("Hi from Bob"));
        ((EditText) host.find(R.id.et_chat_message)).setText("my answer");
        host.click(R.id.iv_chat_send);
        MessagesTypes.Message answer = Chats.fromApp();
        assertEquals("my answer", answer.getText().getMarkdown());
        // The reply carries the random id of the message it answers, which is 1 here.
        assertEquals(1, answer.getReplyTo().getRandomId());

        bubble(host, "first mine").performLongClick();
        host.run(Duration.ofMillis(300));
        // While the action mode is open, a plain click adds a second bubble to the selection; with
        // two selected, reply must be hidden.
        bubble(host, "second mine").performClick();
        host.run(Duration.ofMillis(500));
        assertFalse("reply is for one message only", menu(host).findItem(R.id.menu_chat_reply_message).isVisible());
        action(host, R.id.menu_chat_copy);
        host.run(Duration.ofMillis(500));
        // The clip must hold the text of both selected messages together.
        String copied = ((ClipboardManager) host.current().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains("first mine") && copied.contains("second mine"));

        // Delete choice 0 removes the message for the app user only and choice 1 for both sides,
        // as bob's history below confirms.
        delete(host, "first mine", 0);
        delete(host, "second mine", 1);
        assertFalse(Chats.shows(host, "first mine") || Chats.shows(host, "second mine"));
        java.util.List<String> atBob = new ArrayList<>();
        // bob's own history query shows what is left on his side.
        for (MessagesTypes.Message m : Chats.bob.call(0x0900, Messages.QueryHistory.newBuilder().setDialog(toApp).setLimit(20).build(),
                Messages.ResultHistory.parser()).getMessagesList()) atBob.add(m.getText().getMarkdown());
        assertTrue("deleted for me only stays with Bob: " + atBob, atBob.contains("first mine"));
        assertFalse("deleted for both: " + atBob, atBob.contains("second mine"));

        bubble(host, "Hi from Bob").performLongClick();
        host.run(Duration.ofMillis(500));
        action(host, R.id.menu_chat_forward_message);
        host.follow();
        assertEquals(NoDrawerActivity.class, host.current().getClass());
        assertFalse("nothing to send to before a dialog is picked", host.current().findViewById(R.id.v_forward_send).isShown());
        // Recreating the forward screen before searching checks that the search still works after
        // the screen is rebuilt.
        host.recreate();
        ((EditText) host.find(R.id.et_forward_search)).setText("Carol");
        host.run(Duration.ofMillis(500));
        RecyclerView dialogs = (RecyclerView) host.find(R.id.rv_forward_dialogs);
        assertEquals("search works on the turned screen", 1, dialogs.getAdapter().getItemCount());
        ArrayList<View> carolRow = new ArrayList<>();
        // Retries up to 20 times, calling host.follow between lookups, until a view showing Carol
        // is found in the list.
        for (int i = 0; i < 20 && carolRow.isEmpty(); i++) {
            host.follow();
            dialogs.findViewsWithText(carolRow, "Carol", View.FIND_VIEWS_WITH_TEXT);
        }
        // The match is the name text; the loop after it climbs to the first ancestor with a click
        // listener, the row itself.
        View row = carolRow.get(0);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        host.run(Duration.ofMillis(500));
        assertTrue(((EditText) host.find(R.id.et_forward_search)).getText().toString().contains("Carol"));
        // Send is pressed only after a dialog is picked, because it is hidden before that.
        host.find(R.id.v_forward_send).performClick();
        host.run(Duration.ofSeconds(1));
        assertTrue("the forward screen closes", host.current().isFinishing());
        // Reads carol's queued updates until one holds a forwarded message; when next returns null
        // the loop ends and the test fails.
        for (Messages.UpdateNewMessage u; (u = carol.next()) != null; ) {
            if (u.getMessage().hasForwarded()) {
                assertEquals("Hi from Bob", u.getMessage().getForwarded().getForwardedMessage().getText().getMarkdown());
                return;
            }
        }
        throw new AssertionError("nothing forwarded to Carol");
    }

    /**
     * Opens the delete dialog for the bubble with this text and picks the given choice, then waits
     * up to 6 seconds for the text to leave the screen. It asserts nothing itself; callers check
     * the outcome.
     */
    static void delete(Host host, String text, int choice) {
        bubble(host, text).performLongClick();
        host.run(Duration.ofMillis(500));
        action(host, R.id.menu_chat_delete_message);
        host.run(Duration.ofMillis(500));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
        for (int i = 0; i < 20 && Chats.shows(host, text); i++) host.run(Duration.ofMillis(300));
    }

    /** The message bubble showing this text, as the user touches it. */
    static View bubble(Host host, String text) {
        ArrayList<View> found = new ArrayList<>();
        host.find(R.id.rv_chat_message_list).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Only a view with the message-text id counts, so other views showing the same text are
        // skipped; get throws if there is none.
        View view = found.stream().filter(v -> v.getId() == R.id.tv_item_message_text).findFirst().get();
        while (!view.hasOnLongClickListeners()) view = (View) view.getParent();
        // The loop above has climbed to the first ancestor with a long-click listener.
        return view;
    }

    static void action(Host host, int id) {
        // performIdentifierAction returns false when no item with this id is performed, and the
        // assertion then fails.
        assertTrue(menu(host).performIdentifierAction(id, 0));
    }

    /** The menu of the action mode on screen. */
    static Menu menu(Host host) {
        // Starting from the decor view covers the whole window, including the action mode bar.
        Menu menu = menuIn(host.current().getWindow().getDecorView());
        if (menu == null) throw new AssertionError("no action mode");
        return menu;
    }

    private static Menu menuIn(View view) {
        // Depth-first search: an ActionMenuView counts only if it is shown and its menu has the
        // copy item, and the first such view found wins.
        if (view instanceof ActionMenuView && ((ActionMenuView) view).getMenu().findItem(R.id.menu_chat_copy) != null && view.isShown())
            return ((ActionMenuView) view).getMenu();
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            Menu menu = menuIn(((ViewGroup) view).getChildAt(i));
            if (menu != null) return menu;
        }
        return null;
    }
}
