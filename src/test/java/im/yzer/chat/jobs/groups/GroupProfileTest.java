/*
 * Drives the group profile screen and its edit screen end to end through Host, while two
 * StubClient users act as the other members and let the test read the server's copy of the group.
 * The single test creates two groups and deletes one from its profile. On the other it toggles
 * admin, removes and re-adds a member, copies the invite link, and renames it with a camera
 * avatar. It then transfers ownership and leaves. The bob and group fields are filled early in the
 * test and read by group() and member(), so those helpers only work after the group peer is built.
 * until() polls a check while advancing the UI, and row(), find() and pick() locate a member row
 * by its shown name and choose an entry from its long-press dialog.
 */
package im.yzer.chat.jobs.groups;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

import java.time.Duration;
import java.util.List;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.YzerApp;
import im.yzer.chat.api.proto.Common;
import im.yzer.chat.api.proto.Groups;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.api.proto.Search;
import im.yzer.chat.api.proto.Users;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.jobs.contacts.PhoneBook;
import im.yzer.chat.ui.chat.ChatActivity;
import im.yzer.chat.ui.group.edit.EditGroupActivity;
import im.yzer.chat.ui.group.profile.view.GroupProfileActivity;
import im.yzer.chat.ui.main.MainActivity;
import stub.server.StubClient;

import static im.yzer.chat.jobs.groups.CreateGroupTest.menu;
import static im.yzer.chat.jobs.groups.CreateGroupTest.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Group profile (delete; members, admin, remove, add, invite link, leave) and its edit screen; Bob sees each change at the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, qualifiers = "w400dp-h1600dp")
public class GroupProfileTest {
    /**
     * ME is the number host.signIn uses and that bob later searches by phone; BOB and CAROL seed
     * the two StubClients.
     */
    static final long ME = 75550016201L, BOB = 75550016202L, CAROL = 75550016203L;
    /**
     * Set at the start of the test and used by group() and member() for every server-side check.
     */
    StubClient bob;
    /**
     * Built from the dialog bob receives for the Crew group; group() queries exactly this peer.
     */
    Peers.GroupPeer group;
    Host host = new Host();

    @Test
    public void ownerManagesMembersEditsAndLeaves() throws Exception {
        bob = new StubClient(StandInApp.data, BOB);
        StubClient carol = new StubClient(StandInApp.data, CAROL);
        // Full names are set before the group exists so the member rows show "Bob Crew" and "Carol
        // Crew", the texts row() searches for.
        bob.call(0x0E03, Users.CommandChangeFullname.newBuilder().setFullname("Bob Crew").build(), Common.ResponseOK.parser());
        carol.call(0x0E03, Users.CommandChangeFullname.newBuilder().setFullname("Carol Crew").build(), Common.ResponseOK.parser());
        // Carol goes into the PhoneBook provider and READ_CONTACTS is granted so she can be picked
        // from the contact list when she is re-added later.
        PhoneBook.add(1, "Carol Crew", "+" + CAROL);
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        host.signIn(ME);
        // The group is created through the app's own group module, blocking until it completes,
        // with both other users as members.
        YzerApp.get(RuntimeEnvironment.getApplication()).getComponent().dataManager().modules().groupModule()
                .create("Crew", "", null, List.of(new UserPeer(bob.me.getUserId(), bob.me.getAccessHash()),
                        new UserPeer(carol.me.getUserId(), carol.me.getAccessHash()))).blockingGet();
        // The server-side id of the signed-in user, found by phone, is what the ownership and
        // leave checks at the end compare against.
        long me = bob.call(0x0B04, Search.QuerySearchUser.newBuilder().setPhone(ME).build(), Search.ResultSearchUser.parser()).getUser().getId();
        // The dialog in bob's next item is the freshly created Crew group; its id and access hash
        // form the GroupPeer that group() queries.
        Peers.Peer dialog = bob.next().getDialog();
        group = Peers.GroupPeer.newBuilder().setGroupId(dialog.getId()).setAccessHash(dialog.getAccessHash()).build();
        // A second group with only bob in it exists only to be deleted from its profile.
        YzerApp.get(RuntimeEnvironment.getApplication()).getComponent().dataManager().modules().groupModule()
                .create("Gone", "", null, List.of(new UserPeer(bob.me.getUserId(), bob.me.getAccessHash()))).blockingGet();
        // The new dialog may not be listed yet, so the tap is retried up to 30 times with 500 ms
        // of UI time between tries.
        for (int i = 0; i < 30 && !tap(host.current().findViewById(R.id.rv_dialog_list), "Gone"); i++) host.run(Duration.ofMillis(500));
        // Up to 30 follow steps are allowed for the chat screen to open.
        for (int i = 0; i < 30 && !(host.current() instanceof ChatActivity); i++) host.follow();
        host.click(R.id.v_toolbar_profile);
        host.click(R.id.v_delete_group);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the delete returns to the main list; the extra second lets the list update
        // before its row count is read.
        until(() -> host.current() instanceof MainActivity);
        host.run(Duration.ofSeconds(1));
        // Exactly one row must remain, and the failure message carries every visible text.
        assertEquals("only Crew is left after Gone is deleted: " + host.texts(), 1, ((RecyclerView) host.find(R.id.rv_dialog_list)).getAdapter().getItemCount());
        for (int i = 0; i < 30 && !tap(host.current().findViewById(R.id.rv_dialog_list), "Crew"); i++) host.run(Duration.ofMillis(500));
        for (int i = 0; i < 30 && !(host.current() instanceof ChatActivity); i++) host.follow();
        host.click(R.id.v_toolbar_profile);
        assertTrue(host.current() instanceof GroupProfileActivity);
        // The localized admin label is read from resources; its presence in the screen texts is
        // how the admin badge is detected.
        String admin = host.current().getString(R.string.group_profile_admin);

        // Item 0 of a member's long-press menu toggles admin, so the first pick grants it and the
        // second one, at the next step, revokes it; both the server flag and the label are
        // awaited.
        pick(row("Bob Crew"), 0);
        until(() -> member(bob.me.getUserId()).getIsAdmin() && host.texts().contains(admin));
        pick(row("Bob Crew"), 0);
        until(() -> !member(bob.me.getUserId()).getIsAdmin() && !host.texts().contains(admin));
        // Item 2 removes the member; the server member list and the row on screen must both lose
        // Carol.
        pick(row("Carol Crew"), 2);
        until(() -> member(carol.me.getUserId()) == null && row("Carol Crew") == null);

        // The plus icon opens the contact picker, where Carol is tapped (retried while the list
        // loads) and the invite action returns to the profile.
        host.find(R.id.iv_settings_section_plus).performClick();
        host.follow();
        host.find(R.id.rv_contact_list);
        for (int i = 0; i < 30 && !tap(host.current().findViewById(R.id.rv_contact_list), "Carol Crew"); i++) host.run(Duration.ofMillis(500));
        assertTrue(menu(host, R.id.action_invite));
        assertTrue(host.current() instanceof GroupProfileActivity);
        // The re-add counts only once the server lists Carol again and her row is shown.
        until(() -> member(carol.me.getUserId()) != null && row("Carol Crew") != null);

        // Sharing must put on the clipboard the same URL that the server returns to bob for this
        // group.
        host.click(R.id.v_share_group);
        String link = bob.call(0x0802, Groups.QueryInviteUrl.newBuilder().setGroupPeer(group).build(), Groups.ResultInviteUrl.parser()).getUrl();
        assertEquals(link, ((ClipboardManager) host.current().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());

        host.click(R.id.v_edit_group);
        assertTrue(host.current() instanceof EditGroupActivity);
        EditText title = (EditText) host.find(R.id.et_edit_group_title);
        // With the title emptied, menu() returns false, meaning the save action is refused.
        title.setText("");
        assertFalse("an empty name is refused", menu(host, R.id.action_edit_group));
        // Camera permission is granted before the avatar is tapped so that choosing item 0 of the
        // avatar dialog starts the camera capture instead of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        host.find(R.id.drawee_edit_group_avatar).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Activity editor = host.follow();
        // The camera intent is captured, and a 300x300 JPEG is written to the EXTRA_OUTPUT uri the
        // editor passed, just as a camera app would.
        ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
        try (java.io.OutputStream out = editor.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        // Returning RESULT_OK for that same intent hands the written photo back to the editor.
        shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        host.follow();
        ((EditText) host.find(R.id.et_edit_group_title)).setText("Crew Two");
        ((EditText) host.find(R.id.et_edit_group_description)).setText("Our crew");
        // Saving must succeed, and the server must then show the new title, description and an
        // avatar before the profile is expected back with the new name.
        assertTrue(menu(host, R.id.action_edit_group));
        until(() -> group().getTitle().equals("Crew Two") && group().getAbout().equals("Our crew") && group().hasAvatar());
        until(() -> host.current() instanceof GroupProfileActivity && host.texts().contains("Crew Two"));

        // A sole owner who taps Leave gets the transfer-ownership message rather than a plain
        // confirmation; the negative button dismisses it.
        host.click(R.id.v_leave_group);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("a sole owner transfers before leaving", host.current().getString(R.string.group_profile_transfer_ownership_before_leaving_dialog_message),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Item 1 of bob's menu transfers ownership, and the confirmation is accepted; the server
        // must then show bob as owner and the signed-in user as not.
        pick(row("Bob Crew"), 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> member(bob.me.getUserId()).getIsOwner());
        until(() -> !member(me).getIsOwner());
        host.run(Duration.ofSeconds(2));
        // The second Leave is confirmed with the positive button; the user must disappear from the
        // server member list and the app must return to an empty main list.
        host.click(R.id.v_leave_group);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> member(me) == null);
        until(() -> host.current() instanceof MainActivity);
        host.run(Duration.ofSeconds(1));
        assertEquals("no row is left after Crew is left: " + host.texts(), 0, ((RecyclerView) host.find(R.id.rv_dialog_list)).getAdapter().getItemCount());
    }

    /**
     * Each call queries the server afresh for the one Crew group, so checks always see the current
     * state; getGroups(0) takes the single result.
     */
    Groups.Group group() throws Exception {
        return bob.call(0x0800, Groups.QueryGroups.newBuilder().addGroups(group).build(), Groups.ResultGroups.parser()).getGroups(0);
    }

    /**
     * Returns null when no member has this user id, which is how removals and leaving are
     * detected.
     */
    Groups.Member member(long uid) throws Exception {
        return group().getMembersList().stream().filter(m -> m.getUser().getUserId() == uid).findFirst().orElse(null);
    }

    /**
     * A check may throw because it makes server calls, which a plain BooleanSupplier could not.
     */
    interface Check { boolean ok() throws Exception; }

    /**
     * Advances up to 40 follow steps until the check passes, then asserts it once more so a
     * timeout fails with the visible texts as its message.
     */
    void until(Check check) throws Exception {
        for (int i = 0; i < 40 && !check.ok(); i++) host.follow();
        assertTrue(host.texts().toString(), check.ok());
    }

    /** The member row showing this name. */
    View row(String name) {
        // Returns null when no row with this name is on the profile list, which the removal check
        // relies on.
        return find(host.current().findViewById(R.id.rv_group_profile), name);
    }

    /**
     * Depth-first search: a TextView whose text equals the name climbs its parents to the first
     * long-clickable view, the row itself; if none is long-clickable, the search goes on through
     * the siblings and yields null at the end.
     */
    static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            for (View v = root; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) if (v.isLongClickable()) return v;
        }
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Long-taps the row and picks this item of the actions it offers. */
    void pick(View row, int item) {
        // The long click must be handled; 300 ms lets the action dialog appear, and the item index
        // is passed as both its position and its id.
        assertTrue(row.performLongClick());
        host.run(Duration.ofMillis(300));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        host.follow();
    }
}
