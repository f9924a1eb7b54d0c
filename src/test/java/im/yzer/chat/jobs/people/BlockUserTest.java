/*
 * Drives the app through Robolectric, signed in as ME, to block DAN from his profile and then
 * unblock him from the blocked-users list in settings. DAN exists only as a StubClient, which also
 * checks the result: blocked asks the server, over DAN's connection, for privacy settings about ME
 * and reads the banned flag, so each UI step is checked against server state. The phone book
 * entry, its content provider and the READ_CONTACTS grant are all set up before the Host signs in,
 * ahead of the app's first run.
 */
package im.yzer.chat.jobs.people;

import android.Manifest;
import android.app.Activity;
import android.provider.ContactsContract;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.api.proto.Common;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.api.proto.Privacy;
import im.yzer.chat.api.proto.Users;
import im.yzer.chat.jobs.contacts.PhoneBook;
import stub.server.StubClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user's profile: block and unblock at the stand-in, and the blocked list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class BlockUserTest {
    /**
     * Phone numbers of the two accounts. DAN's number is also written to the phone book with a
     * leading plus, as +75550015012.
     */
    static final long ME = 75550015011L, DAN = 75550015012L;

    @Test
    public void blockShowsInBlockedListAndUnblock() throws Exception {
        StubClient dan = new StubClient(StandInApp.data, DAN);
        // Gives the second account a full name before the app starts, so the contact row and the
        // blocked-list row can later be matched against that text.
        dan.call(0x0E03, Users.CommandChangeFullname.newBuilder().setFullname("Dan Block").build(), Common.ResponseOK.parser());
        PhoneBook.add(1, "Dan Block", "+" + DAN);
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Host host = new Host();
        host.signIn(ME);
        // The signed-in account's peer as its own StubClient sees it. blocked passes it in the
        // query it sends from the other side.
        Peers.UserPeer me = new StubClient(StandInApp.data, ME).me;
        host.run(Duration.ofSeconds(3));
        host.tab(R.string.main_tab_bar_item_contacts);
        RecyclerView contacts = (RecyclerView) host.find(R.id.rv_contact_list);
        // The contact list fills asynchronously after the phone book is read, so this waits for a
        // name view before clicking.
        host.until(() -> contacts.findViewById(R.id.tv_item_contact_name) != null);
        // Clicks the whole row that contains the name text, not the text view itself.
        contacts.findContainingItemView(contacts.findViewById(R.id.tv_item_contact_name)).performClick();
        host.click(R.id.v_toolbar_profile);
        host.click(R.id.v_ban_user_container);
        // The unblock button must appear, which shows the profile switched to the blocked state,
        // before the server flag is checked.
        host.find(R.id.v_unban_user_container);
        assertTrue(blocked(me, dan));

        for (int i = 0; i < 2; i++) host.back();
        host.tab(R.string.main_tab_bar_item_settings);
        host.click(R.id.v_profile_privacy_container);
        Activity list = host.click(R.id.v_blocked_users_container);
        // Gives the blocked list two seconds to load before its rows are read.
        host.run(Duration.ofSeconds(2));
        RecyclerView rows = list.findViewById(R.id.rv_contact_list);
        // The first name view in the list must be the account that was just blocked.
        assertEquals("Dan Block", ((TextView) rows.findViewById(R.id.tv_item_contact_name)).getText().toString());

        host.click(R.id.v_contact_container);
        host.click(R.id.v_unban_user_container);
        host.run(Duration.ofSeconds(2));
        assertFalse(blocked(me, dan));
        // The block button is shown again, so the profile reflects the cleared flag.
        assertTrue(host.current().findViewById(R.id.v_ban_user_container).isShown());
    }

    /**
     * Queries one user and reads getSettings(0), the single entry returned for that one peer.
     */
    private static boolean blocked(Peers.UserPeer me, StubClient by) throws Exception {
        return by.call(0x1707, Privacy.QueryPrivacySettings.newBuilder().addUsers(me).build(), Privacy.ResultPrivacySettings.parser())
                .getSettings(0).getBanned();
    }
}
