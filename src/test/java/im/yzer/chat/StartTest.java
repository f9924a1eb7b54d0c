package im.yzer.chat;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.yzer.chat.ui.StartActivity;
import im.yzer.chat.ui.main.MainActivity;
import im.yzer.chat.ui.welcome.WelcomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class StartTest {

    @Test
    public void newUserIsRoutedToWelcomeAndSignedInUserToMain() throws Exception {
        Host host = new Host();
        host.start(StartActivity.class, new Intent(Intent.ACTION_MAIN));
        assertEquals(WelcomeActivity.class, host.current().getClass());
        assertTrue(host.texts().contains("Agree and continue"));

        // The launch intent is the same as before and only the signed-in state differs, so the new
        // target shows that routing depends on that state.
        host.signIn(75550011001L);
        host.start(StartActivity.class, new Intent(Intent.ACTION_MAIN));
        assertEquals(MainActivity.class, host.current().getClass());
    }
}
