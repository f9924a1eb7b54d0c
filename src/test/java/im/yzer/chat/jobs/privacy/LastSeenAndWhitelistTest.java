/*
 * Walks the privacy screen through four settings and checks each one against what other accounts
 * see from the server: online state, search by phone, group invites and calls. The chat partner
 * from Chats.open is whitelisted for calls and then blocked. A third account that is never
 * whitelisted provides the contrast for the calls check. choose drives the single-choice dialog
 * each privacy row opens and waits for the server round trip, while lastSeen, foundByPhone and
 * settings each query from another client's connection. At the end, the blocked-users counter must
 * stay at one after the online setting changes again.
 */
package im.yzer.chat.jobs.privacy;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.list.DialogSingleChoiceExtKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.api.proto.Online;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.api.proto.Privacy;
import im.yzer.chat.api.proto.Search;
import im.yzer.chat.jobs.Chats;
import im.yzer.chat.ui.UiSingletonAccess;
import stub.server.StubClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class LastSeenAndWhitelistTest {

    @Test
    public void lastSeenPhoneAndGroupInvitesHiddenAndOnlyWhitelistedMayCall() throws Exception {
        Host host = new Host();
        Chats.open(host, 75550181841L);
        StubClient bob = Chats.bob;
        StubClient carol = new StubClient(StandInApp.data, 75550181843L);
        // The app's own id with access hash 0 addresses the signed-in user in the other clients'
        // queries.
        Peers.UserPeer me = Peers.UserPeer.newBuilder().setUserId(UiSingletonAccess.userModule().getMyId()).setAccessHash(0).build();
        host.back();
        host.tab(R.string.main_tab_bar_item_settings);
        host.click(R.id.v_profile_privacy_container);

        // One online state comes back while last seen is visible. After item 1 is picked in the
        // online dialog, none come back.
        assertEquals(1, lastSeen(bob, me));
        choose(host, R.id.v_online_container, 1);
        assertEquals(0, lastSeen(bob, me));
        assertTrue(foundByPhone(carol));
        // Item 2 in the phone number dialog hides the number from search, and item 2 in the groups
        // dialog turns off group invites.
        choose(host, R.id.v_phone_number_container, 2);
        assertFalse(foundByPhone(carol));
        assertTrue(settings(carol, me).getGroupInviteAllowed());
        choose(host, R.id.v_groups_container, 2);
        assertFalse(settings(carol, me).getGroupInviteAllowed());

        // Calls are set to no one first, so after the whitelist step only the whitelisted partner
        // should be allowed.
        host.click(R.id.v_calls_container);
        host.click(R.id.vCallsPrivacyNoOne);
        host.run(Duration.ofSeconds(2));
        for (int i = 0; i < 2; i++) host.back();
        host.tab(R.string.main_tab_bar_item_chats);
        ((RecyclerView) host.find(R.id.rv_dialog_list)).getChildAt(0).performClick();
        host.click(R.id.v_toolbar_profile);
        host.click(R.id.v_add_to_calls_whitelist);
        // The remove-from-whitelist button must appear before the server is queried.
        host.find(R.id.v_remove_from_calls_whitelist);
        assertTrue(settings(bob, me).getCallsAllowed());
        // The third account was never whitelisted, so its calls stay refused.
        assertFalse(settings(carol, me).getCallsAllowed());

        host.click(R.id.v_ban_user_container);
        host.find(R.id.v_unban_user_container);
        for (int i = 0; i < 2; i++) host.back();
        host.tab(R.string.main_tab_bar_item_settings);
        host.click(R.id.v_profile_privacy_container);
        // tv_secondary in the blocked-users row shows how many accounts are blocked.
        TextView blocked = host.current().findViewById(R.id.v_blocked_users_container).findViewById(R.id.tv_secondary);
        // The count loads asynchronously, so this waits for it to read 1.
        host.until(() -> "1".equals(blocked.getText().toString()));
        // Switching the online setting back to item 0 must leave the blocked count unchanged.
        choose(host, R.id.v_online_container, 0);
        assertEquals("1", blocked.getText().toString());
    }

    /**
     * Clicks a privacy row, checks the given item index in the MaterialDialog that opens, confirms
     * with the positive button, then runs two seconds for the server update. Indexes follow the
     * dialog's list order, as in the 0, 1 and 2 passed above.
     */
    private static void choose(Host host, int row, int item) {
        host.click(row);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        DialogSingleChoiceExtKt.checkItem(dialog, item);
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        host.run(Duration.ofSeconds(2));
    }

    /**
     * True when a search for the signed-in user's phone number returns a user.
     */
    private static boolean foundByPhone(StubClient other) throws Exception {
        return other.call(0x0B04, Search.QuerySearchUser.newBuilder().setPhone(75550181841L).build(), Search.ResultSearchUser.parser()).hasUser();
    }

    /**
     * Returns how many online states come back for the one queried user: 1 while last seen is
     * shown, 0 once it is hidden.
     */
    private static int lastSeen(StubClient other, Peers.UserPeer me) throws Exception {
        return other.call(0x1000, Online.QueryOnline.newBuilder().addUsers(me).build(), Online.ResultOnline.parser()).getStatesCount();
    }

    /**
     * The single settings entry for the one queried user.
     */
    private static Privacy.UserPrivacySettings settings(StubClient other, Peers.UserPeer me) throws Exception {
        return other.call(0x1707, Privacy.QueryPrivacySettings.newBuilder().addUsers(me).build(),
                Privacy.ResultPrivacySettings.parser()).getSettings(0);
    }
}
