/*
 * Runs one long scenario across the channel profile screens. Bob's client creates "Bob Cast" and
 * subscribes the signed-in user to it; the app creates "Pod" and Bob subscribes to it, while Carol
 * is reachable through PhoneBook. On Pod's profile the test checks members, adds Carol from the
 * contact picker, edits title and description across a recreate, tries a taken short name, then
 * deletes the channel; on Bob Cast it leaves. Server-side checks go through channel, which queries
 * as Bob, and every wait goes through until.
 */
package im.yzer.chat.jobs.groups;

import android.Manifest;
import android.content.DialogInterface;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.annimon.stream.Optional;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.YzerApp;
import im.yzer.chat.api.proto.Channels;
import im.yzer.chat.api.proto.Common;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.api.proto.Search;
import im.yzer.chat.api.proto.Users;
import im.yzer.chat.jobs.contacts.PhoneBook;
import im.yzer.chat.ui.channel.edit.EditChannelActivity;
import im.yzer.chat.ui.channel.profile.ChannelProfileActivity;
import im.yzer.chat.ui.chat.ChatActivity;
import stub.server.StubClient;

import static im.yzer.chat.jobs.groups.CreateGroupTest.menu;
import static im.yzer.chat.jobs.groups.CreateGroupTest.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Channel profile: subscriber count and admins, edit, delete as owner, leave as subscriber. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, qualifiers = "w400dp-h1600dp")
public class ChannelProfileTest {
    static final long ME = 75550016601L, BOB = 75550016602L, CAROL = 75550016603L;
    /**
     * One host per test instance, shared by profile and until.
     */
    final Host host = new Host();
    /**
     * Set at the start of the test; channel, and every until check that calls it, needs it set.
     */
    StubClient bob;

    @Test
    public void ownerEditsAndDeletesSubscriberLeaves() throws Exception {
        bob = new StubClient(StandInApp.data, BOB);
        bob.call(0x0E03, Users.CommandChangeFullname.newBuilder().setFullname("Bob Chan").build(), Common.ResponseOK.parser());
        Peers.ChannelPeer cast = bob.call(0x022C, Channels.RequestCreateChannel.newBuilder().setTitle("Bob Cast").setShortname("bobcast7").setRandomId(1).build(),
                Channels.ResponseCreateChannel.parser()).getChannelPeer();
        StubClient carol = new StubClient(StandInApp.data, CAROL);
        // Carol's server name matches her phone-book entry, so the picker row reads "Carol Chan".
        carol.call(0x0E03, Users.CommandChangeFullname.newBuilder().setFullname("Carol Chan").build(), Common.ResponseOK.parser());
        PhoneBook.add(1, "Carol Chan", "+" + CAROL);
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        host.signIn(ME);
        // Bob looks ME up by phone to build the UserPeer that subscribes ME to Bob Cast; the final
        // leave step undoes that subscription.
        Users.User app = bob.call(0x0B04, Search.QuerySearchUser.newBuilder().setPhone(ME).build(), Search.ResultSearchUser.parser()).getUser();
        Peers.UserPeer me = Peers.UserPeer.newBuilder().setUserId(app.getId()).setAccessHash(app.getAccessHash()).build();
        bob.call(0x022A, Channels.RequestSubscribeUsers.newBuilder().setChannelPeer(cast).addUserPeers(me).build(), Channels.ResponseSubscribeUsers.parser());
        // The app creates Pod with an empty description, so ME owns it; Bob then finds it by short
        // name and subscribes, giving two members.
        YzerApp.get(RuntimeEnvironment.getApplication()).getComponent().dataManager().modules().channelModule()
                .create("Pod", "podcast7", "", Optional.empty()).blockingGet();
        Channels.Channel pod = bob.call(0x0B09, Search.QuerySearchChannels.newBuilder().setQuery("podcast7").setLimit(5).build(),
                Search.ResultSearchChannels.parser()).getChannels(0);
        Peers.ChannelPeer podPeer = Peers.ChannelPeer.newBuilder().setChannelId(pod.getId()).setAccessHash(pod.getAccessHash()).build();
        bob.call(0x020E, Channels.CommandSubscribeByPeer.newBuilder().setChannelPeer(podPeer).build(), Common.ResponseOK.parser());

        profile("Pod");
        // Pod's profile must show "2 members", for ME and Bob, and a text made of "User " and ME's
        // number.
        until(() -> host.texts().contains("2 members") && host.texts().contains("User " + ME));

        String subscribers = host.current().getString(R.string.channel_profile_subscribers);
        // Only laid-out rows are searched; the 1600dp-tall screen from the config lets more of the
        // profile's rows be laid out at once.
        android.view.ViewGroup rows = host.current().findViewById(R.id.rv_channel_profile);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView header = rows.getChildAt(i).findViewById(R.id.tv_settings_section_header);
            // Clicks the plus button of the section whose header is the subscribers string, which
            // opens the contact picker.
            if (header != null && subscribers.contentEquals(header.getText())) rows.getChildAt(i).findViewById(R.id.iv_settings_section_plus).performClick();
        }
        host.follow();
        host.find(R.id.rv_contact_list);
        for (int i = 0; i < 30 && !tap(host.current().findViewById(R.id.rv_contact_list), "Carol Chan"); i++) host.run(Duration.ofMillis(500));
        assertTrue(menu(host, R.id.action_invite));
        // Carol makes three: both the server count and the profile text must reach 3.
        until(() -> channel(podPeer).getSubsCount() == 3 && host.texts().contains("3 members"));

        host.click(R.id.v_edit_channel);
        assertTrue(host.current() instanceof EditChannelActivity);
        ((EditText) host.find(R.id.et_edit_channel_title)).setText("Pod Two");
        ((EditText) host.find(R.id.et_edit_channel_description)).setText("Talk weekly");
        host.recreate();
        // After recreating the editor, the title field must show the typed "Pod Two" again.
        until(() -> "Pod Two".equals(((EditText) host.find(R.id.et_edit_channel_title)).getText().toString()));
        ((EditText) host.find(R.id.et_edit_channel_shortname)).setText("BobCast7");
        // "BobCast7" differs only in case from Bob's "bobcast7", and the save must show the
        // reserved-shortname error, so the check ignores case.
        assertTrue(menu(host, R.id.action_edit_channel));
        String taken = host.current().getString(R.string.create_channel_error_reserved_shortname);
        until(() -> taken.contentEquals(((TextView) host.find(R.id.tv_edit_channel_shortname_error)).getText()));
        ((EditText) host.find(R.id.et_edit_channel_shortname)).setText("podcast7");
        // Pod's own short name is put back, so this save goes through.
        assertTrue(menu(host, R.id.action_edit_channel));
        // The edited title and description are checked on the server through Bob's query.
        until(() -> channel(podPeer).getTitle().equals("Pod Two") && channel(podPeer).getAbout().equals("Talk weekly"));
        until(() -> host.current() instanceof ChannelProfileActivity && host.texts().contains("Pod Two"));

        until(() -> host.current() instanceof ChannelProfileActivity);
        host.click(R.id.v_delete_channel);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting and confirming in the dialog must leave the server marking Pod as deleted.
        until(() -> channel(podPeer).getIsDeleted());

        profile("Bob Cast");
        host.click(R.id.v_leave_channel);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Leaving Bob Cast and confirming drops its subscriber count from two to one.
        until(() -> channel(cast).getSubsCount() == 1);
    }

    /** Opens the channel from the channels tab, then its profile from the chat's title bar. */
    void profile(String title) {
        // Backs out to MainActivity first, up to 30 presses, since the previous step may have left
        // a profile or chat on top.
        for (int i = 0; i < 30 && !(host.current() instanceof im.yzer.chat.ui.main.MainActivity); i++) host.back();
        ((TabLayout) host.find(R.id.tlMainTabs)).getTabAt(2).select();
        host.follow();
        for (int i = 0; i < 30 && !tap(host.current().findViewById(R.id.rv_channel_list), title); i++) host.run(Duration.ofMillis(500));
        for (int i = 0; i < 30 && !(host.current() instanceof ChatActivity); i++) host.follow();
        host.click(R.id.v_toolbar_profile);
        assertTrue(host.current() instanceof ChannelProfileActivity);
    }

    Channels.Channel channel(Peers.ChannelPeer peer) throws Exception {
        // Reads the channel as Bob sees it and takes the first result; throws if the server
        // returns none.
        return bob.call(0x0200, Channels.QueryChannels.newBuilder().addChannels(peer).build(), Channels.ResultChannels.parser()).getChannels(0);
    }

    /**
     * A condition that may throw, so until can wrap server queries.
     */
    interface Check { boolean ok() throws Exception; }

    void until(Check check) throws Exception {
        // Follows the host up to 40 times until the check passes, then asserts it once more; the
        // failure message names the current screen and its texts.
        for (int i = 0; i < 40 && !check.ok(); i++) host.follow();
        assertTrue(host.current() + " " + host.texts(), check.ok());
    }
}
