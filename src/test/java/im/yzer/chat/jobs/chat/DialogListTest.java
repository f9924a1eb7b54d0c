/*
 * Drives the app's dialog list against a stub server with two other users, both Watcher clients
 * that record every event code the server sends them. One long test covers several things: row
 * order and unread counts, the typing icon, and the read marks and typing that reach the sender.
 * It then checks presence in the chat toolbar and the long-press actions that clear history,
 * delete a dialog and leave a group. Each step is confirmed on screen or in Watcher.seen. The item
 * and row helpers find an attached list row by position or by its shown name, and a view inside
 * it.
 */
package im.yzer.chat.jobs.chat;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import io.netty.buffer.ByteBufUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import chat.yzer.client.messages.YzerMessage;
import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.api.proto.Common;
import im.yzer.chat.api.proto.Groups;
import im.yzer.chat.api.proto.MessagesTyping;
import im.yzer.chat.api.proto.Online;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.api.proto.Search;
import im.yzer.chat.api.proto.Updates;
import im.yzer.chat.api.proto.Users;
import im.yzer.chat.jobs.Chats;
import im.yzer.chat.ui.chat.ChatActivity;
import stub.server.StubClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The dialog list (order, unread, last message, typing, online; clear, delete, leave a group) and typing and read marks seen by the other side. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class DialogListTest {

    @Test
    public void dialogsListedNewestFirstWithTheirActions() throws Exception {
        Host host = new Host();
        host.signIn(75550013301L);
        Watcher bob = new Watcher(75550013302L, "Bob");
        // One heartbeat is built here and sent twice, so its timestamp stays from before any
        // message is written.
        Online.RequestSetOnline heartbeat = Online.RequestSetOnline.newBuilder().setTimestamp(System.currentTimeMillis()).build();
        // bob goes online before he writes anything, which the presence check in the opened chat
        // depends on.
        bob.call(0x1002, heartbeat, Common.ResponseOK.parser());
        Watcher carol = new Watcher(75550013303L, "Carol");
        // Looks up the app user by phone so that its id and access hash can address messages and
        // the group invite.
        Users.User app = bob.call(0x0B04, Search.QuerySearchUser.newBuilder().setPhone(75550013301L).build(), Search.ResultSearchUser.parser()).getUser();
        Peers.Peer toApp = Peers.Peer.newBuilder().setId(app.getId()).setAccessHash(app.getAccessHash()).setPeerType(Peers.PeerType.USER).build();
        bob.send(toApp, 1, "first from Bob");
        bob.send(toApp, 2, "second from Bob");
        // Waiting for bob's second message before carol writes gives carol's dialog the newer last
        // message, so carol is row 0 and bob row 1.
        Chats.see(host, "second from Bob");
        carol.send(toApp, 1, "hello from Carol");
        Chats.see(host, "hello from Carol");

        assertEquals("Carol", row(host, 0, R.id.tv_item_dialog_name).getText().toString());
        assertEquals("Bob", row(host, 1, R.id.tv_item_dialog_name).getText().toString());
        assertTrue(row(host, 1, R.id.tv_item_dialog_content_text).getText().toString().endsWith("second from Bob"));
        // bob's two messages are both unread, so the counter reads 2.
        assertEquals("2", row(host, 1, R.id.tv_item_dialog_unread_counter).getText().toString());
        assertTrue(row(host, 1, R.id.tv_item_dialog_unread_counter).isShown());

        bob.call(0x09E0, MessagesTyping.RequestStartTyping.newBuilder().setDialog(toApp).setTimestamp(System.currentTimeMillis()).build(), Common.ResponseOK.parser());
        // Polls in 300 ms steps, up to 20 times (6 seconds), until the typing icon shows on bob's
        // row; the later waits follow the same pattern.
        for (int i = 0; i < 20 && !item(host, 1).findViewById(R.id.iv_item_dialog_typing).isShown(); i++) host.run(Duration.ofMillis(300));
        assertTrue("Bob types", item(host, 1).findViewById(R.id.iv_item_dialog_typing).isShown());
        bob.call(0x09E1, MessagesTyping.RequestStopTyping.newBuilder().setDialog(toApp).setTimestamp(System.currentTimeMillis()).build(), Common.ResponseOK.parser());

        item(host, 1).performClick();
        host.follow();
        assertEquals(ChatActivity.class, host.current().getClass());
        // Opening the chat must send a read mark to bob. Watcher.seen fills as the server pushes
        // events, so the test polls it.
        for (int i = 0; i < 20 && !bob.seen.contains(0x090D); i++) host.run(Duration.ofMillis(300));
        assertTrue("Bob sees his messages read", bob.seen.contains(0x090D));
        TextView presence = (TextView) host.find(R.id.tv_toolbar_chat_subtitle);
        String online = host.current().getString(R.string.common_presence_online);
        // The second heartbeat is what the toolbar must then show as online.
        bob.call(0x1002, heartbeat, Common.ResponseOK.parser());
        for (int i = 0; i < 20 && !online.contentEquals(presence.getText()); i++) host.run(Duration.ofMillis(300));
        assertEquals("Bob, online since before he wrote, shows online at his next heartbeat", online, presence.getText().toString());
        ((EditText) host.find(R.id.et_chat_message)).setText("typing to Bob");
        // Typing into the message box must reach bob as an event.
        for (int i = 0; i < 20 && !bob.seen.contains(0x09E2); i++) host.run(Duration.ofMillis(300));
        assertTrue("Bob sees the app user typing", bob.seen.contains(0x09E2));
        ((EditText) host.find(R.id.et_chat_message)).setText("");
        // The box was emptied first, so leaving the chat keeps no draft in it.
        host.back();
        // Once the opened chat has marked bob's messages read, his row's counter must hide.
        for (int i = 0; i < 20 && row(host, "Bob", R.id.tv_item_dialog_unread_counter).isShown(); i++) host.run(Duration.ofMillis(300));
        assertFalse("read after opening", row(host, "Bob", R.id.tv_item_dialog_unread_counter).isShown());
        item(host, "Bob").performClick();
        host.follow();
        host.run(Duration.ofSeconds(1));
        // Reopening the chat must keep showing bob online without a new heartbeat.
        assertEquals("Bob stays online when his chat opens again", online, ((TextView) host.find(R.id.tv_toolbar_chat_subtitle)).getText().toString());
        host.back();

        // The long press opens the dialog's action list. Item 0 leads to a confirm dialog: its
        // negative button cancels the clear, and its positive button carries it out.
        item(host, "Bob").performLongClick();
        host.run(Duration.ofMillis(500));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        host.run(Duration.ofMillis(500));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.run(Duration.ofSeconds(1));
        assertTrue("cancel keeps the history", row(host, "Bob", R.id.tv_item_dialog_content_text).getText().toString().endsWith("second from Bob"));
        item(host, "Bob").performLongClick();
        host.run(Duration.ofMillis(500));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        host.run(Duration.ofMillis(500));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the cleared message no longer shows anywhere on screen.
        for (int i = 0; i < 20 && Chats.shows(host, "second from Bob"); i++) host.run(Duration.ofMillis(300));
        assertFalse("history cleared", host.texts().stream().anyMatch(t -> t.contains("from Bob")));

        // For a user dialog, item 1 deletes the dialog with no confirm step, leaving one adapter
        // row, bob's.
        item(host, "Carol").performLongClick();
        host.run(Duration.ofMillis(500));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        for (int i = 0; i < 20 && host.texts().contains("Carol"); i++) host.run(Duration.ofMillis(300));
        assertFalse("Carol's dialog deleted: " + host.texts(), host.texts().contains("Carol"));
        assertEquals(1, ((RecyclerView) host.find(R.id.rv_dialog_list)).getAdapter().getItemCount());

        // bob creates a group with the app user as a member, so a Team row appears in the app's
        // list.
        bob.call(0x0829, Groups.RequestCreateGroup.newBuilder().setTitle("Team").setRandomId(3)
                .addJoin(Peers.UserPeer.newBuilder().setUserId(app.getId()).setAccessHash(app.getAccessHash())).build(), Groups.ResponseCreateGroup.parser());
        Chats.see(host, "Team");
        item(host, "Team").performLongClick();
        host.run(Duration.ofMillis(500));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Item 1 on a group row leaves the group, and the leave shows up among the events bob's
        // Watcher records.
        for (int i = 0; i < 20 && !bob.seen.contains(0x0814); i++) host.run(Duration.ofMillis(300));
        assertTrue("Bob sees the app user leave", bob.seen.contains(0x0814));
        for (int i = 0; i < 20 && host.texts().contains("Team"); i++) host.run(Duration.ofMillis(300));
        assertFalse("the group is gone from the list", host.texts().contains("Team"));
    }

    /**
     * The position counts the views the RecyclerView has attached, not adapter positions, so it
     * reaches only rows that are laid out.
     */
    static View item(Host host, int position) {
        return ((RecyclerView) host.find(R.id.rv_dialog_list)).getChildAt(position);
    }

    /**
     * Returns the first attached row whose name text equals the given name exactly, and fails with
     * an AssertionError when none matches.
     */
    static View item(Host host, String name) {
        RecyclerView list = (RecyclerView) host.find(R.id.rv_dialog_list);
        for (int i = 0; i < list.getChildCount(); i++)
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_item_dialog_name)).getText().toString())) return list.getChildAt(i);
        throw new AssertionError("no dialog with " + name);
    }

    /**
     * Shorthand for a view inside the row with this name; the id must belong to a TextView in the
     * row layout, or the cast fails.
     */
    static TextView row(Host host, String name, int id) {
        return item(host, name).findViewById(id);
    }

    /**
     * Same as above, with the row chosen by its attached position.
     */
    static TextView row(Host host, int position, int id) {
        return item(host, position).findViewById(id);
    }

    /** A second user that also notes the codes of the updates and events the server sends it. */
    public static class Watcher extends StubClient {
        /**
         * A concurrent set, so the test thread can poll it while onMessage adds codes.
         */
        final Set<Integer> seen = ConcurrentHashMap.newKeySet();

        public Watcher(long phone, String name) throws Exception {
            super(StandInApp.data, phone);
            // The full name is set right after connecting, so the app lists this user under that
            // name.
            call(0x0E03, Users.CommandChangeFullname.newBuilder().setFullname(name).build(), Common.ResponseOK.parser());
        }

        @Override public void onMessage(YzerMessage m) {
            YzerMessage.Plain p = (YzerMessage.Plain) m;
            // Every message other than 0x0D00 is recorded by its own action id and returns at
            // once, without reaching StubClient's handling.
            if (p.actionId() != 0x0D00) {
                seen.add(p.actionId());
                return;
            }
            try {
                // A 0x0D00 message carries a batch of updates. Each update's code is recorded, and
                // the message then goes on to StubClient.
                for (Updates.Update u : Updates.RequestAppendEntries.parseFrom(ByteBufUtil.getBytes(p.protoPacket())).getUpdatesList()) seen.add(u.getUpdate().getCode());
            } catch (java.io.IOException e) {
                // onMessage cannot declare IOException, so a parse failure is rethrown unchecked.
                throw new java.io.UncheckedIOException(e);
            }
            super.onMessage(m);
        }
    }
}
