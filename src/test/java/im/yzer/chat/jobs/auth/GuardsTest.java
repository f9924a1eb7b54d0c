package im.yzer.chat.jobs.auth;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.ui.StartActivity;
import im.yzer.chat.ui.auth.DeleteAccountDoneActivity;
import stub.server.StubServer;

import static org.junit.Assert.assertEquals;

/** An outdated version reported by the auth API and by the feature API shows the update dialog; a profile deleted elsewhere leads to the done screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class GuardsTest {
    static final long PHONE = 75550001201L;

    @Test
    public void outdatedVersionAndDeletedAccountLeadToTheirScreens() throws Exception {
        Host host = new Host();
        StubServer.outdated = true;
        host.start(StartActivity.class, new Intent(Intent.ACTION_MAIN));
        host.click(R.id.btnWelcomeAgree);
        ((EditText) host.find(R.id.etPhone)).setText("+" + PHONE);
        host.run(Duration.ofMillis(500));
        host.click(R.id.btnGetCode);
        Dialog atSignIn = updateRequired(host, null);

        StubServer.outdated = false;
        atSignIn.dismiss();
        // Sign-in needs the flag cleared; it is set again only after sign-in has finished.
        host.signIn(PHONE);
        StubServer.outdated = true;
        StubServer.drop();
        // Passing the sign-in dialog as before keeps that dialog from satisfying this second wait.
        updateRequired(host, atSignIn).dismiss();

        StubServer.outdated = false;
        StubServer.deleteProfile(PHONE);
        // Allows up to 20 follow rounds for the app to notice that its profile was deleted.
        for (int i = 0; i < 20 && !(host.current() instanceof DeleteAccountDoneActivity); i++) host.follow();
        assertEquals(DeleteAccountDoneActivity.class, host.current().getClass());
    }

    /** Waits for the update-required dialog (another than {@code before}) to show. */
    private static Dialog updateRequired(Host host, Dialog before) {
        // Tries up to 40 times with 500 ms of simulated time between tries, about 20 seconds in
        // all, before failing.
        for (int i = 0; i < 40; i++) {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d != before && d.isShowing() && updateText(d)) return d;
            host.run(Duration.ofMillis(500));
        }
        throw new AssertionError("no update-required dialog on " + host.current());
    }

    /**
     * Recognizes the update dialog by its positive button, android.R.id.button1, whose text must
     * equal the update string; a dialog without such a TextView does not match.
     */
    private static boolean updateText(Dialog d) {
        android.view.View button = d.findViewById(android.R.id.button1);
        return button instanceof TextView && ((TextView) button).getText().toString().equals(d.getContext().getString(R.string.dialog_update_required_button_update));
    }
}
