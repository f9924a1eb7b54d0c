/*
 * Creates a channel through the compose menu and checks short-name validation on the way: "1daily"
 * is refused as invalid, "BobNews" as reserved because Bob already owns "bobnews", and "daily7" is
 * accepted. Bob, known from PhoneBook, is then invited from the contact picker, and the server's
 * copy of the channel is checked for title, description and two subscribers. Taps and toolbar
 * actions go through CreateGroupTest's tap and menu.
 */
package im.yzer.chat.jobs.groups;

import im.yzer.chat.jobs.contacts.PhoneBook;

import android.widget.EditText;
import android.widget.TextView;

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
import im.yzer.chat.api.proto.Channels;
import im.yzer.chat.api.proto.Search;
import im.yzer.chat.ui.chat.ChatActivity;
import stub.server.StubClient;

import static im.yzer.chat.jobs.groups.CreateGroupTest.menu;
import static im.yzer.chat.jobs.groups.CreateGroupTest.tap;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class CreateChannelTest {

    @Test
    public void channelWithFreeShortnameGetsTheInvitedContact() throws Exception {
        StubClient bob = new StubClient(StandInApp.data, 79990016012L);
        // Bob's channel takes "bobnews" before the app signs in, so the differently cased
        // "BobNews" later counts as reserved.
        bob.call(0x022C, Channels.RequestCreateChannel.newBuilder().setTitle("Bob's").setShortname("bobnews").setRandomId(1).build(),
                Channels.ResponseCreateChannel.parser());
        // Bob's number in the phone book makes him pickable in the invite step.
        PhoneBook.add(1, "Bob", "+" + 79990016012L);
        org.robolectric.Robolectric.setupContentProvider(PhoneBook.class, android.provider.ContactsContract.AUTHORITY);
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        Host host = new Host();
        host.signIn(79990016011L);

        host.click(R.id.fabMainCompose);
        FragmentActivity main = (FragmentActivity) host.current();
        // The compose options live in a dialog fragment, so the tap searches its view rather than
        // the activity's.
        DialogFragment compose = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ComposeDialogFragment");
        tap(compose.getView(), main.getString(R.string.main_fab_item_new_channel));
        host.follow();

        ((EditText) host.find(R.id.et_create_channel_title)).setText("Daily");
        ((EditText) host.find(R.id.et_create_channel_about)).setText("News every day");
        EditText shortname = (EditText) host.find(R.id.et_create_channel_shortname);
        // The error view is fetched once and read again after each of the three save attempts.
        TextView error = host.current().findViewById(R.id.tv_create_channel_shortname_error);
        shortname.setText("1daily");
        // The save item is enabled even for an invalid name; only the error text below rejects it.
        assertTrue(menu(host, R.id.action_create_channel));
        host.find(R.id.tv_create_channel_shortname_error);
        assertEquals(host.current().getString(R.string.create_channel_error_invalid_shortname), error.getText().toString());
        shortname.setText("BobNews");
        assertTrue(menu(host, R.id.action_create_channel));
        host.find(R.id.tv_create_channel_shortname_error);
        assertEquals(host.current().getString(R.string.create_channel_error_reserved_shortname), error.getText().toString());
        shortname.setText("daily7");
        assertTrue(menu(host, R.id.action_create_channel));

        host.find(R.id.rv_contact_list);
        for (int i = 0; i < 30 && !tap(host.current().findViewById(R.id.rv_contact_list), "Bob"); i++) host.run(Duration.ofMillis(500));
        assertTrue(menu(host, R.id.action_invite));
        // After the invite the app moves to a chat; wait up to 30 follows for it to become
        // current.
        for (int i = 0; i < 30 && !(host.current() instanceof ChatActivity); i++) host.follow();
        assertTrue(host.current() instanceof ChatActivity);

        Channels.Channel daily = bob.call(0x0B09, Search.QuerySearchChannels.newBuilder().setQuery("daily7").setLimit(5).build(),
                Search.ResultSearchChannels.parser()).getChannels(0);
        assertEquals("Daily", daily.getTitle());
        assertEquals("News every day", daily.getAbout());
        // Two subscribers: the signed-in creator and the invited Bob.
        assertEquals(2, daily.getSubsCount());
    }
}
