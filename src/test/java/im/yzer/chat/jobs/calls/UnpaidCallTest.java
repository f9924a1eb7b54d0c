/*
 * Opens a chat for a user with no paid plan and checks that calling is blocked both ways. The call
 * menu item must show the unpaid toast and open no new screen. An incoming call from the second
 * user must then end on the stub server with CALL_ALREADY_REJECTED, again with no call screen.
 * Billing.callEnds records how the server closed each call: it is checked empty after the outgoing
 * attempt and read at index 0 after the incoming one.
 */
package im.yzer.chat.jobs.calls;

import android.Manifest;
import android.app.Activity;
import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.api.proto.*;
import im.yzer.chat.jobs.Chats;
import im.yzer.chat.ui.call.CallActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import stub.server.Billing;
import stub.server.StubClient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class UnpaidCallTest {

    @Test
    public void unpaidUserCanNeitherCallNorBeCalled() throws Exception {
        Host host = new Host();
        Activity chat = Chats.open(host, 79161700001L);
        StubClient bob = Chats.bob;
        Users.User me = Chats.app;
        // Both permissions are granted before the click, so the call path is not held up by a
        // permission request before the plan check.
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        shadowOf(chat).clickMenuItem(R.id.menu_chat_call);
        host.run(Duration.ofSeconds(2));
        assertEquals(chat.getString(R.string.call_common_message_status_unpaid_disabled), ShadowToast.getTextOfLatestToast());
        assertSame(chat, host.follow());
        assertTrue(Billing.callEnds().isEmpty());

        bob.call(0x0F02, Webrtc.CommandDoCall.newBuilder().setCallId(7).setCallee(Peers.UserPeer.newBuilder().setUserId(me.getId()).setAccessHash(me.getAccessHash()))
                .setDate(System.currentTimeMillis()).build(), Common.ResponseOK.parser());
        // Polls in half-second steps, up to 20 times (10 seconds), until the server has recorded
        // an end for the incoming call.
        for (int i = 0; i < 20 && Billing.callEnds().get(0) == null; i++) host.run(Duration.ofMillis(500));
        assertEquals(Common.ErrorType.CALL_ALREADY_REJECTED, Billing.callEnds().get(0));
        assertFalse(host.follow() instanceof CallActivity);
    }
}
