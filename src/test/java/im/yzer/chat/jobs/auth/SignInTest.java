package im.yzer.chat.jobs.auth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.yzer.chat.Host;
import im.yzer.chat.StandInApp;
import im.yzer.chat.ui.main.MainActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class SignInTest {

    @Test
    public void newUserSignsInAndSeesMainScreen() throws Exception {
        Host host = new Host();
        assertEquals(MainActivity.class, host.signIn(75550001001L).getClass());
        System.out.println("MAIN TEXTS " + host.texts());
    }
}
