/*
 * Mutes a chat from its profile screen, then checks that the notification settings list exactly
 * one user exception carrying the muted label. It then backgrounds the app and has bob and a fresh
 * client, carol, message the app's user, expecting a system notification only for carol. The test
 * relies on the chat opened by Chats.open being the one with Chats.bob, since bob's message is the
 * one expected to stay silent.
 */
package im.yzer.chat.jobs.settings;

import android.app.Notification;
import android.app.NotificationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.list.DialogSingleChoiceExtKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.jobs.Chats;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.ui.UiSingletonAccess;
import stub.server.StubClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class MuteChatTest {

    @Test
    public void mutedChatListedAsExceptionAndSilent() throws Exception {
        Host host = new Host();
        Chats.open(host, 75550181851L);
        StubClient bob = Chats.bob;
        StubClient carol = new StubClient(StandInApp.data, 75550181853L);
        host.click(R.id.v_toolbar_profile);
        host.run(Duration.ofSeconds(1));
        host.click(R.id.v_enable_notifications);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Ticks item 5 of the dialog's single-choice list and confirms with the positive button.
        // The next assertion requires that choice to leave the profile showing the
        // notifications-disabled label.
        DialogSingleChoiceExtKt.checkItem(dialog, 5);
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        host.run(Duration.ofSeconds(2));
        String muted = host.current().getString(R.string.profile_screen_label_notifications_disabled);
        assertTrue(host.texts().contains(muted));

        host.back();
        host.back();
        host.tab(R.string.main_tab_bar_item_settings);
        host.click(R.id.v_profile_notifications_container);
        host.run(Duration.ofSeconds(1));
        View userExceptions = host.current().findViewById(R.id.v_notifications_users).findViewById(R.id.v_notification_exceptions_container);
        // The secondary text of the users' exceptions entry is the exception count, here exactly
        // the one muted chat.
        assertEquals("1", ((TextView) userExceptions.findViewById(R.id.tv_secondary)).getText().toString());
        userExceptions.performClick();
        host.follow();
        host.run(Duration.ofSeconds(1));
        RecyclerView exceptions = host.current().findViewById(R.id.rv_list);
        assertEquals(1, exceptions.getAdapter().getItemCount());
        // The single row must use the same disabled label read from the profile screen, so both
        // screens depend on that string.
        assertEquals(muted, ((TextView) exceptions.getChildAt(0).findViewById(R.id.tv_description)).getText().toString());

        // The messages are sent only after the app is backgrounded, so the checks below look at
        // posted system notifications rather than on-screen text.
        host.background();
        UserPeer me = UiSingletonAccess.userModule().getMyPeer();
        // Both clients address the app's user by the id and access hash its own user module holds.
        Peers.Peer to = Peers.Peer.newBuilder().setId(me.getId()).setAccessHash(me.getAccessHash()).setPeerType(Peers.PeerType.USER).build();
        bob.send(to, 1851L, "Muted hello");
        carol.send(to, 1852L, "Carol here");
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Polls up to 30 times, running half a second of host time each (at most 15 seconds), and
        // stops as soon as carol's notification is posted.
        for (int i = 0; i < 30 && !shown(manager, "Carol here"); i++) host.run(Duration.ofMillis(500));
        assertTrue(shown(manager, "Carol here"));
        // Checked only after carol's notification has arrived. Bob sent first, so his missing
        // notification at that point is taken as muted rather than late.
        assertFalse(shown(manager, "Muted hello"));
    }

    /**
     * True when the string form of any posted notification's extras contains the text, so a match
     * anywhere in the extras counts.
     */
    private static boolean shown(NotificationManager manager, String text) {
        for (Notification n : shadowOf(manager).getAllNotifications()) if (n.extras.toString().contains(text)) return true;
        return false;
    }
}
