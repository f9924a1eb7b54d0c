/*
 * Covers sharing a contact in both directions. Two phone-book entries are served by PhoneBook
 * under ContactsContract.AUTHORITY; the user picks one in the share screen, and the test checks
 * the ContactMessage that Chats.fromApp() yields. Then Chats.bob sends a contact with one phone
 * and one email. Its bubble opens BrowseContactActivity, whose send view starts the phone book's
 * ACTION_INSERT with that data. The row and lists helpers find a list row on any screen by
 * searching every RecyclerView in the window.
 */
package im.yzer.chat.jobs.media;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.api.proto.Common;
import im.yzer.chat.api.proto.Messages;
import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.jobs.Chats;
import im.yzer.chat.jobs.contacts.PhoneBook;
import im.yzer.chat.ui.share_contact.BrowseContactActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A phone-book contact shared into the chat reaches the other user; a received contact opens in BrowseContactActivity and goes to the phone book's editor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class ShareContactTest {

    @Test
    public void sharedContactReachesTheOtherUserAndAReceivedOneOpens() throws Exception {
        // Both entries are registered before the provider is set up and before READ_CONTACTS is
        // granted below.
        PhoneBook.add(1, "Dora Book", "+75550014209");
        PhoneBook.add(2, "Eve Book", "+75550014208");
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        Host host = new Host();
        Activity chat = Chats.open(host, 75550014201L);
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        host.find(R.id.iv_chat_attach).performClick();
        host.run(Duration.ofMillis(500));
        ShadowDialog.getLatestDialog().findViewById(R.id.share_contact).performClick();
        Activity share = host.follow();
        Chats.see(host, "Dora Book");
        // With nothing selected yet, the invite menu item must be disabled.
        assertFalse("sends an empty selection", shadowOf(share).getOptionsMenu().findItem(R.id.action_invite).isEnabled());
        // Selecting the row must enable the item; clickMenuItem returns true only if the click is
        // handled, and the app then returns to the chat.
        row(host, "Dora Book").performClick();
        host.run(Duration.ofMillis(300));
        assertTrue(shadowOf(share).clickMenuItem(R.id.action_invite));
        assertEquals(chat, host.follow());

        MessagesTypes.ContactMessage got = Chats.fromApp().getContact();
        assertEquals("Dora Book", got.getName());
        // The contact is stored as "+75550014209", but the sent phone has no leading plus.
        assertEquals(List.of("75550014209"), got.getPhonesList());

        // The received contact carries one phone and one email. Both must later show among the
        // browse screen's texts and become the insert intent's two data rows.
        Chats.bob.call(0x0904, Messages.CommandSendMessage.newBuilder().setDialog(Peers.Peer.newBuilder().setId(Chats.app.getId())
                .setAccessHash(Chats.app.getAccessHash()).setPeerType(Peers.PeerType.USER)).setMessage(MessagesTypes.Message.newBuilder()
                .setDate(System.currentTimeMillis()).setRandomId(2).setContact(MessagesTypes.ContactMessage.newBuilder()
                        .setName("Frank Card").addPhones("+75550014207").addEmails("frank@example.org"))).build(), Common.ResponseOK.parser());
        Chats.see(host, "Frank Card");
        View bubble = row(host, "Frank Card");
        bubble.findViewById(R.id.tv_item_message_show_contact).performClick();
        Activity browse = host.follow();
        assertEquals(BrowseContactActivity.class, browse.getClass());
        assertEquals("Frank Card", ((TextView) browse.findViewById(R.id.contact_fullname)).getText().toString());
        assertTrue(host.texts().containsAll(List.of("+75550014207", "frank@example.org")));
        // The send view must start an ACTION_INSERT that carries the contact's name and two data
        // entries.
        browse.findViewById(R.id.v_contact_send).performClick();
        Intent insert = shadowOf(browse).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("Frank Card", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals(2, insert.getParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA).size());
    }

    /** The list row on the current screen that shows this text. */
    private static View row(Host host, String text) {
        // Searches every RecyclerView under the current window's decor view and each of its
        // laid-out children. findViewsWithText with FIND_VIEWS_WITH_TEXT matches on a
        // case-insensitive substring, and the method returns the whole row.
        for (RecyclerView list : lists(host.current().getWindow().getDecorView())) {
            for (int i = 0; i < list.getChildCount(); i++) {
                java.util.ArrayList<View> found = new java.util.ArrayList<>();
                list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
                if (!found.isEmpty()) return list.getChildAt(i);
            }
        }
        // If no row matches, the error lists all texts on the screen to help the failure read
        // clearly.
        throw new AssertionError("no row " + text + " in " + host.texts());
    }

    private static List<RecyclerView> lists(View view) {
        List<RecyclerView> lists = new java.util.ArrayList<>();
        // A RecyclerView is collected without searching inside it, so a list nested in another
        // list is not returned.
        if (view instanceof RecyclerView) lists.add((RecyclerView) view);
        else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) lists.addAll(lists(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return lists;
    }
}
