/*
 * Hands a chat-message push straight to the messaging service and checks that a notification
 * carrying its text appears. The sender and ref fields are JSON strings: sender is built from the
 * other account's id and access hash, and ref from the current time and a fixed rid.
 */
package im.yzer.chat.jobs.push;

import android.app.Notification;
import android.app.NotificationManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import im.yzer.chat.Host;
import im.yzer.chat.StandInApp;
import im.yzer.chat.push.YzerFirebaseMessagingService;
import stub.server.StubClient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class PushMessageNotificationTest {

    @Test
    public void pushedChatMessageRaisesNotification() throws Exception {
        Host host = new Host();
        host.signIn(75550019011L);
        StubClient friend = new StubClient(StandInApp.data, 75550019012L);
        // JSON such as {"id":…,"accessHash":…} built from the friend account's own peer.
        String sender = "{\"id\":" + friend.me.getUserId() + ",\"accessHash\":" + friend.me.getAccessHash() + "}";

        YzerFirebaseMessagingService service = Robolectric.setupService(YzerFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("app@push").addData("type", "ChatMessageText")
                .addData("sender", sender).addData("ref", "{\"date\":" + System.currentTimeMillis() + ",\"rid\":1911}")
                .addData("message", "Pushed hello").build());

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        boolean shown = false;
        // Polls up to 20 times, 500 ms apart (10 seconds), scanning the extras of every posted
        // notification for the pushed text.
        for (int i = 0; i < 20 && !shown; i++) {
            host.run(Duration.ofMillis(500));
            for (Notification n : shadowOf(manager).getAllNotifications()) shown |= n.extras.toString().contains("Pushed hello");
        }
        assertTrue("notifications: " + shadowOf(manager).getAllNotifications(), shown);
    }
}
