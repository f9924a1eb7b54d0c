/*
 * Drives one signed-in app through a message that arrives while the app is in the background,
 * using Robolectric. The main activity is paused and stopped, and a second stub client sends
 * messages to the app user. The test then reads the shadow NotificationManager and the recorded
 * broadcasts to check the notification, the launcher badge count, the inline reply and the second
 * action. Host advances the app's time throughout. The helpers await and badge only poll or scan
 * shadow state; they never hook into the app.
 */
package im.yzer.chat.jobs.background;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import im.yzer.chat.Host;
import im.yzer.chat.StandInApp;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.data.model.notification.NotificationChannelsUseCase;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.jobs.Chats;
import im.yzer.chat.ui.UiSingletonAccess;
import stub.server.StubClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A message while the app is in the background raises a notification: its reply reaches the sender, mark-read clears it; the launcher badge counts unread; a live message alerts on its chats channel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class BackgroundMessageNotificationTest {
    /**
     * The broadcast action that the fake launcher receiver is registered for, and that badge()
     * matches when it reads the count back.
     */
    private static final String BADGE = "android.intent.action.BADGE_COUNT_UPDATE";
    private final Host host = new Host();
    /**
     * Shared by the test and await(), so both read the same shadow notification list.
     */
    private final NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

    @Test
    public void messageWhileInBackgroundRaisesNotification() throws Exception {
        Activity main = host.signIn(75550019001L);
        UserPeer me = UiSingletonAccess.userModule().getMyPeer();
        StubClient friend = new StubClient(StandInApp.data, 75550019002L);
        // Addresses the signed-in user as a USER peer with its own id and access hash, so the
        // friend's sends are aimed at this account.
        Peers.Peer toMe = Peers.Peer.newBuilder().setId(me.getId()).setAccessHash(me.getAccessHash()).setPeerType(Peers.PeerType.USER).build();

        // Pausing and then stopping the only activity puts the app in the background before any
        // message is sent. The two seconds of host time let it settle first.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
        host.run(Duration.ofSeconds(2));
        // Adds a receiver with a launcher-style component name and a filter for the badge action
        // to the shadow package manager, before the first message, so the badge broadcast has a
        // matching receiver.
        ComponentName launcher = new ComponentName("com.android.launcher3", "com.android.launcher3.BadgeReceiver");
        shadowOf(main.getPackageManager()).addReceiverIfNotPresent(launcher);
        shadowOf(main.getPackageManager()).addIntentFilterForReceiver(launcher, new IntentFilter(BADGE));
        // Message ids 1901 and 1903; a later one uses 1902, which sits between them.
        friend.send(toMe, 1901L, "Are you there?");
        friend.send(toMe, 1903L, "Hello?");
        // The later message is awaited first. The earlier one's notification is then kept, because
        // the reply and second actions are taken from it. The failure text lists every
        // notification so a mismatch can be diagnosed.
        assertNotNull(await("Hello?", true));
        Notification shown = await("Are you there?", true);
        assertNotNull("notifications: " + shadowOf(manager).getAllNotifications(), shown);
        host.run(Duration.ofSeconds(1));
        // Two unread messages, so the last badge broadcast must carry 2.
        assertEquals(2, badge());

        // Action 0 is the reply. Its remote inputs receive the typed text under KEY_MESSAGE_TEXT
        // in a fresh intent, and its pending intent is sent with that intent as the fill-in.
        NotificationCompat.Action reply = NotificationCompat.getAction(shown, 0);
        Intent typed = new Intent();
        Bundle text = new Bundle();
        text.putString("KEY_MESSAGE_TEXT", "Yes, on my way");
        RemoteInput.addResultsToIntent(reply.getRemoteInputs(), typed, text);
        reply.getActionIntent().send(RuntimeEnvironment.getApplication(), 0, typed);
        host.run(Duration.ofSeconds(2));
        // The friend's client is given to Chats before reading what the app sent, which must be
        // exactly the typed text.
        Chats.bob = friend;
        assertEquals("Yes, on my way", Chats.fromApp().getText().getMarkdown());
        // After the reply, the first message's notification is expected gone and the badge must
        // fall from 2 to 0.
        assertNull(await("Are you there?", false));
        assertEquals(0, badge());

        // A third message, sent after the reply, checks that a fresh notification still appears.
        friend.send(toMe, 1902L, "Call me later");
        Notification again = await("Call me later", true);
        assertNotNull(again);
        // The channel is looked up by the notification's own id. It must carry the chats prefix
        // and a sound.
        NotificationChannel channel = manager.getNotificationChannel(again.getChannelId());
        assertTrue(channel.getId(), channel.getId().startsWith(NotificationChannelsUseCase.CHATS_CHANNEL_ID_PREFIX));
        assertNotNull("a live message alerts with the chats channel's sound", channel.getSound());
        // Action 1 is sent with no fill-in intent. After two seconds no notification may mention
        // the message.
        NotificationCompat.getAction(again, 1).getActionIntent().send();
        host.run(Duration.ofSeconds(2));
        assertNull(await("Call me later", false));
    }

    /** The unread count the app last sent to the launcher's badge. */
    private static int badge() {
        // Starts at -1, so having no badge broadcast, or one without the extra, reads as -1. Each
        // matching broadcast overwrites the count, so the last one sent wins.
        int count = -1;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if (BADGE.equals(i.getAction())) count = i.getIntExtra("badge_count", -1);
        return count;
    }

    /** The notification mentioning this text, waiting a while for it to be there or gone; null if none. */
    private Notification await(String text, boolean there) {
        Notification found = null;
        // Loops while whether a match was found differs from there, for at most 20 rounds of half
        // a second of host time (about 10 s). found is reset each round so a notification that
        // disappeared is noticed. A match is a substring of the extras' toString. The last match
        // in the list is kept, and the return value is whatever the final round saw.
        for (int i = 0; i < 20 && (found != null) != there; i++) {
            host.run(Duration.ofMillis(500));
            found = null;
            for (Notification n : shadowOf(manager).getAllNotifications()) if (n.extras.toString().contains(text)) found = n;
        }
        return found;
    }
}
