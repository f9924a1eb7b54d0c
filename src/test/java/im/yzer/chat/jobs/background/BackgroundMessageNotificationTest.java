package im.yzer.chat.jobs.background;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;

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
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.ui.UiSingletonAccess;
import stub.server.StubClient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class BackgroundMessageNotificationTest {

    @Test
    public void messageWhileInBackgroundRaisesNotification() throws Exception {
        Host host = new Host();
        Activity main = host.signIn(75550019001L);
        UserPeer me = UiSingletonAccess.userModule().getMyPeer();
        StubClient friend = new StubClient(StandInApp.data, 75550019002L);

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
        host.run(Duration.ofSeconds(2));
        friend.send(Peers.Peer.newBuilder().setId(me.getId()).setAccessHash(me.getAccessHash()).setPeerType(Peers.PeerType.USER).build(),
                1901L, "Are you there?");

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        boolean shown = false;
        for (int i = 0; i < 30 && !shown; i++) {
            host.run(Duration.ofMillis(500));
            for (Notification n : shadowOf(manager).getAllNotifications()) shown |= mentions(n.extras, "Are you there?");
        }
        assertTrue("notifications: " + shadowOf(manager).getAllNotifications(), shown);
    }

    private static boolean mentions(Bundle extras, String text) {
        return extras.toString().contains(text);
    }
}
