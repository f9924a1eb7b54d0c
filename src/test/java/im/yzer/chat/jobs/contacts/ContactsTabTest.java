/*
 * Seeds PhoneBook with one number that has an account and one that does not, signs in, and checks
 * the Contacts tab lists only the matched contact under its phone-book name. It then follows the
 * invite row to the outgoing share intent, and adds Carol through the add-contact screen, first
 * without a first name, which must be refused, then with one. Finally a second client of the same
 * account checks that the server keeps both phone-book names as alias names.
 */
package im.yzer.chat.jobs.contacts;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.api.proto.Users;
import stub.server.StubClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contacts tab: the phone book imported and matched at the server, an invite for non-users, a contact added by number. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class ContactsTabTest {
    /**
     * Phone numbers double as account ids; NOBODY never gets a client, so only BOB can be matched
     * from the phone book.
     */
    static final long ME = 75550015001L, BOB = 75550015002L, CAROL = 75550015003L, NOBODY = 75550015009L;

    @Test
    public void phoneBookImportInviteAndAddByNumber() throws Exception {
        StubClient bob = new StubClient(StandInApp.data, BOB);
        StubClient carol = new StubClient(StandInApp.data, CAROL);
        // Written with spaces and dashes yet must match BOB, so the test relies on the app
        // reducing it to the bare number before matching.
        PhoneBook.add(1, "Bob Book", "+7 555 001-50-02");
        PhoneBook.add(2, "Nobody Here", "+" + NOBODY);
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);

        Host host = new Host();
        Activity main = host.signIn(ME);
        host.tab(R.string.main_tab_bar_item_contacts);
        host.run(Duration.ofSeconds(3));
        // Only Bob Book is listed: Nobody Here has no account to match.
        assertEquals(List.of("Bob Book"), names(main));

        main.findViewById(R.id.tv_item_contact_invite_friends).performClick();
        // The invite click starts an activity whose wrapped intent sits in EXTRA_INTENT; its text
        // must be the app's invitation string.
        Intent invite = shadowOf(main).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.contact_list_invitation_text), invite.getStringExtra(Intent.EXTRA_TEXT));

        Activity add = host.click(R.id.fabMainCompose);
        ((EditText) host.find(R.id.etAddContactPhonePrefix)).setText("+7");
        ((EditText) add.findViewById(R.id.etAddContactPhoneNumber)).setText("5550015003");
        host.run(Duration.ofMillis(500));
        shadowOf(add).clickMenuItem(R.id.menu_save);
        host.run(Duration.ofSeconds(1));
        // With no first name the save must not close the screen.
        assertFalse("saved without a first name", add.isFinishing());

        ((EditText) add.findViewById(R.id.etAddContactFirstName)).setText("Carol");
        ((EditText) add.findViewById(R.id.etAddContactLastName)).setText("Test");
        host.run(Duration.ofMillis(500));
        shadowOf(add).clickMenuItem(R.id.menu_save);
        // Saving waits on the server, so poll up to 20 times at 500 ms for the screen to finish.
        for (int i = 0; i < 20 && !add.isFinishing(); i++) host.run(Duration.ofMillis(500));
        assertTrue(add.isFinishing());
        host.follow();
        host.run(Duration.ofSeconds(2));
        assertEquals(List.of("Bob Book", "Carol Test"), names(main));
        // The save must also write the contact to the device: PhoneBook.insert joins the name row
        // and the phone row by raw-contact id into one row with name at index 1 and number at
        // index 4.
        assertTrue(PhoneBook.rows.stream().anyMatch(r -> "Carol Test".equals(r[1]) && ("+" + CAROL).equals(r[4])));

        StubClient meElsewhere = new StubClient(StandInApp.data, ME);
        // Asks the server for Bob and Carol as ME sees them; the results are read by position in
        // request order.
        Users.SafeResultUsers seen = meElsewhere.call(0x0EF2, Users.SafeQueryUsers.newBuilder().addPeers(bob.me).addPeers(carol.me).build(),
                Users.SafeResultUsers.parser());
        assertEquals("Bob Book", seen.getUsers(0).getAliasName());
        assertEquals("Carol Test", seen.getUsers(1).getAliasName());
    }

    private static List<String> names(Activity main) {
        // Reads only the rows the RecyclerView has laid out; a child without a name view is
        // skipped.
        RecyclerView list = main.findViewById(R.id.rv_contact_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_item_contact_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }
}
