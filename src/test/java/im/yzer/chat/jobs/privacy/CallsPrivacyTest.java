/*
 * Checks that setting calls privacy to no one stops calls from another account, and that adding
 * that account to the calls whitelist lets its next call through. The other account is a
 * StubClient. callsAllowed reads its calls-allowed flag toward the signed-in user, and
 * Billing.callEnds collects finished calls: the first call must leave it empty and the second must
 * add exactly one entry. To reach the whitelist button, the other account first sends a message so
 * that a dialog exists to open.
 */
package im.yzer.chat.jobs.privacy;

import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.api.proto.Common;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.api.proto.Privacy;
import im.yzer.chat.api.proto.Search;
import im.yzer.chat.api.proto.Users;
import im.yzer.chat.api.proto.Webrtc;
import im.yzer.chat.jobs.Chats;
import im.yzer.chat.ui.UiSingletonAccess;
import stub.server.Billing;
import stub.server.StubClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class CallsPrivacyTest {

    @Test
    public void noOneMayCallMe() throws Exception {
        Host host = new Host();
        host.signIn(75550181811L);
        StubClient bob = new StubClient(StandInApp.data, 75550181812L);
        // A new account starts with calls allowed, so the false read later comes from the settings
        // change.
        assertTrue(callsAllowed(bob));
        host.tab(R.string.main_tab_bar_item_settings);
        host.click(R.id.v_profile_privacy_container);
        assertTrue(host.texts().toString(), host.texts().contains("Privacy and security"));
        host.click(R.id.v_calls_container);
        RadioButton everyone = (RadioButton) host.current().findViewById(R.id.vCallsPrivacyEveryone).findViewById(R.id.rbProfileItem);
        // The calls screen loads the current setting asynchronously, so this waits until the
        // everyone option is checked.
        host.until(everyone::isChecked);
        assertTrue("a new account's default is not checked", everyone.isChecked());
        host.click(R.id.vCallsPrivacyNoOne);
        // Two seconds lets the change reach the server before the flag is read from the other
        // side.
        host.run(Duration.ofSeconds(2));
        assertTrue(((RadioButton) host.current().findViewById(R.id.vCallsPrivacyNoOne).findViewById(R.id.rbProfileItem)).isChecked());
        assertFalse(callsAllowed(bob));

        // Looks up the signed-in user by phone from the other account, to get the id and access
        // hash needed to address calls and messages to it.
        Users.User app = bob.call(0x0B04, Search.QuerySearchUser.newBuilder().setPhone(75550181811L).build(), Search.ResultSearchUser.parser()).getUser();
        Peers.UserPeer me = Peers.UserPeer.newBuilder().setUserId(app.getId()).setAccessHash(app.getAccessHash()).build();
        // Call id 1 is placed while calls are blocked, and no call end may be recorded for it.
        bob.call(0x0F02, Webrtc.CommandDoCall.newBuilder().setCallId(1).setCallee(me).build(), Common.ResponseOK.parser());
        assertTrue(Billing.callEnds().isEmpty());
        // The message creates the dialog through which the sender's profile, and its whitelist
        // button, is reached.
        bob.send(Peers.Peer.newBuilder().setId(app.getId()).setAccessHash(app.getAccessHash()).setPeerType(Peers.PeerType.USER).build(), 1, "Hi");
        for (int i = 0; i < 2; i++) host.back();
        host.tab(R.string.main_tab_bar_item_chats);
        // Waits until the message text shows on the chats tab, so that row 0 of the dialog list
        // exists before it is clicked.
        Chats.see(host, "Hi");
        ((RecyclerView) host.find(R.id.rv_dialog_list)).getChildAt(0).performClick();
        host.click(R.id.v_toolbar_profile);
        host.click(R.id.v_add_to_calls_whitelist);
        // Polls up to 20 times, 300 ms apart (6 seconds in all), until the server reports calls
        // allowed.
        for (int i = 0; i < 20 && !callsAllowed(bob); i++) host.run(Duration.ofMillis(300));
        assertTrue(callsAllowed(bob));
        bob.call(0x0F02, Webrtc.CommandDoCall.newBuilder().setCallId(2).setCallee(me).build(), Common.ResponseOK.parser());
        // Same bounded wait for call id 2 to show up as a finished call.
        for (int i = 0; i < 20 && Billing.callEnds().isEmpty(); i++) host.run(Duration.ofMillis(300));
        assertEquals(1, Billing.callEnds().size());
    }

    /**
     * Addresses the signed-in user with its own id from the user module and access hash 0, and
     * reads the single settings entry returned for that one user.
     */
    private static boolean callsAllowed(StubClient other) throws Exception {
        return other.call(0x1707, Privacy.QueryPrivacySettings.newBuilder().addUsers(Peers.UserPeer.newBuilder()
                .setUserId(UiSingletonAccess.userModule().getMyId()).setAccessHash(0)).build(),
                Privacy.ResultPrivacySettings.parser()).getSettings(0).getCallsAllowed();
    }
}
