package im.yzer.chat.jobs.account;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.time.Duration;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.ui.auth.AuthActivity;
import im.yzer.chat.ui.main.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Log out from my profile, sign in again as the same user and see the profile back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class LogoutTest {
    static final long PHONE = 75550005005L;

    @Test
    public void logOutAndSignInAgain() throws Exception {
        Host host = new Host();
        host.signIn(PHONE);
        Activity main = host.tab(R.string.main_tab_bar_item_settings);
        assertTrue(host.texts().toString(), host.texts().contains("User " + PHONE));
        host.click(R.id.v_profile_logout_container);
        // Checking the class right after the click could fail, because the main activity closes
        // only once the server answers.
        host.until(main::isFinishing); // the logout's server round trip
        assertEquals(AuthActivity.class, host.follow().getClass());
        ((EditText) host.find(R.id.etPhone)).setText("+" + PHONE);
        // Half a second of simulated time passes between typing the number and clicking the code
        // button.
        host.run(Duration.ofMillis(500));
        host.click(R.id.btnGetCode);
        ((EditText) host.find(R.id.etCode)).setText(Files.readString(StandInApp.data.resolve("codes/" + PHONE + ".txt")).trim());
        host.click(R.id.btnSend);
        host.find(R.id.toolbar);
        assertEquals(MainActivity.class, host.current().getClass());
        host.tab(R.string.main_tab_bar_item_settings);
        assertTrue(host.texts().toString(), host.texts().contains("User " + PHONE));
    }
}
