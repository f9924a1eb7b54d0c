package im.yzer.chat.jobs.account;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.api.proto.Auth;
import stub.server.StubClient;

import static org.junit.Assert.assertEquals;

/** The active sessions list shows another session of the same user, which the user ends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class SessionsTest {
    static final long PHONE = 75550004004L;

    @Test
    public void listAndEndOtherSession() throws Exception {
        Host host = new Host();
        host.signIn(PHONE);
        // Signing in a StubClient with the same phone creates the other session; only that session
        // matters, so the object is not kept.
        new StubClient(StandInApp.data, PHONE);
        host.tab(R.string.main_tab_bar_item_settings);
        host.click(R.id.v_profile_privacy_container);
        host.click(R.id.v_active_sessions_container);
        // Exactly one row is expected: the session opened just after sign-in.
        host.until(() -> ((RecyclerView) host.find(R.id.rvSessions)).getAdapter().getItemCount() == 1);
        assertEquals(1, ((RecyclerView) host.find(R.id.rvSessions)).getAdapter().getItemCount());

        host.click(R.id.tvTerminateOtherSessions);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.until(() -> host.current().findViewById(R.id.vOtherSessions).getVisibility() == android.view.View.GONE);
        assertEquals(android.view.View.GONE, host.current().findViewById(R.id.vOtherSessions).getVisibility());

        StubClient third = new StubClient(StandInApp.data, PHONE);
        // A fresh client must count two sessions, the app's and its own; if the ended session had
        // survived, the count would be three.
        assertEquals(2, third.call(0x0100, Auth.QueryAuthSessions.getDefaultInstance(), Auth.ResultAuthSessions.parser()).getSessionsCount());
    }
}
