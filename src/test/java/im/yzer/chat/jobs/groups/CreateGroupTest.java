/*
 * Creates a group through the compose menu: Bob is picked from the contact list, an empty group
 * name is refused, and with the name "Friends" the group is created and Bob receives the
 * group-created service message. The file also holds tap and menu, the UI helpers the channel
 * tests import.
 */
package im.yzer.chat.jobs.groups;

import im.yzer.chat.jobs.contacts.PhoneBook;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.api.proto.Messages;
import im.yzer.chat.api.proto.Peers;
import stub.server.StubClient;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class CreateGroupTest {

    @Test
    public void pickedContactIsMemberOfTheNamedGroup() throws Exception {
        StubClient bob = new StubClient(StandInApp.data, 79990016002L);
        // Bob's number in the phone book is what puts him in the contact list to pick.
        PhoneBook.add(1, "Bob", "+" + 79990016002L);
        org.robolectric.Robolectric.setupContentProvider(PhoneBook.class, android.provider.ContactsContract.AUTHORITY);
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        Host host = new Host();
        host.signIn(79990016001L);

        host.click(R.id.fabMainCompose);
        FragmentActivity main = (FragmentActivity) host.current();
        DialogFragment compose = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ComposeDialogFragment");
        tap(compose.getView(), main.getString(R.string.main_fab_item_new_group));
        host.follow();

        host.find(R.id.rv_contact_list);
        for (int i = 0; i < 30 && !tap(host.current().findViewById(R.id.rv_contact_list), "Bob"); i++) host.run(Duration.ofMillis(500));
        assertTrue(menu(host, R.id.action_invite));

        EditText title = (EditText) host.find(R.id.et_create_group_title);
        // menu returns false because the create item stays disabled while the name is empty.
        assertFalse("an empty name is refused", menu(host, R.id.action_create_channel));
        title.setText("Friends");
        host.run(Duration.ofMillis(300));
        assertTrue(menu(host, R.id.action_create_channel));
        // Bob's first update must be the group-created service message in a GROUP dialog, carrying
        // the chosen title.
        Messages.UpdateNewMessage created = bob.next();
        assertEquals(Peers.PeerType.GROUP, created.getDialog().getPeerType());
        assertEquals("Friends", created.getMessage().getService().getGroupCreated().getTitle());
        host.follow();
        // The app's chat then shows the service message as "Group created".
        assertTrue(host.texts().contains("Group created"));

    }

    /** Taps the action bar item as a user would; false when it is disabled. */
    static boolean menu(Host host, int id) {
        host.find(R.id.toolbar);
        // The pause lets the menu state catch up with the latest input before isEnabled is read.
        host.run(Duration.ofMillis(500));
        // The toolbar is looked up on the current activity each call, since menu is used on
        // several screens; findItem gives null if the id is not in this menu, and then isEnabled
        // throws.
        android.view.MenuItem item = ((Toolbar) host.current().findViewById(R.id.toolbar)).getMenu().findItem(id);
        if (!item.isEnabled()) return false;
        ((Toolbar) host.current().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        host.follow();
        return true;
    }

    /** Taps the row that shows this text. */
    static boolean tap(View root, String text) {
        // Depth-first search for the first TextView whose text equals the given text exactly; from
        // it the walk goes up to the nearest view with a click listener, and the result of its
        // performClick is returned.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            // The parent chain ends at a parent that is not a View, which ends the walk; a matched
            // TextView with no clickable ancestor falls through and returns false.
            for (View v = root; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
                if (v.hasOnClickListeners()) return v.performClick();
        }
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) if (tap(((ViewGroup) root).getChildAt(i), text)) return true;
        return false;
    }
}
