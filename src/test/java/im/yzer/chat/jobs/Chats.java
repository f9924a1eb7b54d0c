/*
 * Helpers for chat tests that share the static bob and app fields, so open must run before
 * fromApp. open signs the app user in and creates a StubClient for a second user whose phone is
 * the app user's plus one. That user messages the app first, and open then opens the new dialog.
 * fromApp reads what the app sends back, and see and shows wait for text on screen and check for
 * it.
 */
package im.yzer.chat.jobs;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.api.proto.Messages;
import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.api.proto.Search;
import im.yzer.chat.api.proto.Users;
import im.yzer.chat.ui.chat.ChatActivity;
import stub.server.StubClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Signs the app user in, lets Bob (the stand-in's second user) write first and opens that chat from the dialog list. */
public final class Chats {
    public static StubClient bob;
    public static Users.User app;

    public static Activity open(Host host, long phone) throws Exception {
        host.signIn(phone);
        // For phone 75550011001, Bob signs in as 75550011002; the field keeps this client until
        // the next open call.
        bob = new StubClient(StandInApp.data, phone + 1);
        // Bob looks up the app user by phone so that the peer he writes to carries the right id
        // and access hash.
        app = bob.call(0x0B04, Search.QuerySearchUser.newBuilder().setPhone(phone).build(), Search.ResultSearchUser.parser()).getUser();
        bob.send(Peers.Peer.newBuilder().setId(app.getId()).setAccessHash(app.getAccessHash()).setPeerType(Peers.PeerType.USER).build(), 1, "Hi from Bob");
        see(host, "Hi from Bob");
        ((RecyclerView) host.find(R.id.rv_dialog_list)).getChildAt(0).performClick();
        host.follow();
        assertEquals(ChatActivity.class, host.current().getClass());
        return host.current();
    }

    /** The next message Bob receives from the app user (his own come back to him too). */
    public static MessagesTypes.Message fromApp() throws Exception {
        // Ends with an AssertionError once next() returns null before any foreign sender turns up.
        for (Messages.UpdateNewMessage u; (u = bob.next()) != null; ) {
            if (u.getMessage().getSender().getUserId() != bob.me.getUserId()) return u.getMessage();
        }
        throw new AssertionError("nothing from the app user");
    }

    public static void see(Host host, String text) {
        // Runs at most 30 follow rounds and stops as soon as some visible text contains the
        // string; on failure the assert message lists all the texts.
        for (int i = 0; i < 30 && !shows(host, text); i++) host.follow();
        assertTrue(text + " not in " + host.texts(), shows(host, text));
    }

    public static boolean shows(Host host, String text) {
        return host.texts().stream().anyMatch(t -> t.contains(text));
    }
}
