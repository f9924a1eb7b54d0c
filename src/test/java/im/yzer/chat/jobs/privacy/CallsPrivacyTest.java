package im.yzer.chat.jobs.privacy;

import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.api.proto.Privacy;
import im.yzer.chat.common.activity.BaseActivity;
import im.yzer.chat.ui.UiSingletonAccess;
import im.yzer.chat.ui.main.MainNavigator;
import stub.server.StubClient;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class CallsPrivacyTest {

    @Test
    public void noOneMayCallMe() throws Exception {
        Host host = new Host();
        BaseActivity main = (BaseActivity) host.signIn(75550181811L);
        StubClient bob = new StubClient(StandInApp.data, 75550181812L);
        assertTrue(callsAllowed(bob));
        new MainNavigator(main.getGlobalNavigator()).openMyProfileSettings();
        host.follow();
        host.click(R.id.v_profile_privacy_container);
        assertTrue(host.texts().toString(), host.texts().contains("Privacy and security"));
        host.click(R.id.v_calls_container);
        host.click(R.id.vCallsPrivacyNoOne);
        host.run(Duration.ofSeconds(2));
        assertTrue(((RadioButton) host.current().findViewById(R.id.vCallsPrivacyNoOne).findViewById(R.id.rbProfileItem)).isChecked());
        assertFalse(callsAllowed(bob));
    }

    private static boolean callsAllowed(StubClient other) throws Exception {
        return other.call(0x1707, Privacy.QueryPrivacySettings.newBuilder().addUsers(Peers.UserPeer.newBuilder()
                .setUserId(UiSingletonAccess.userModule().getMyId()).setAccessHash(0)).build(),
                Privacy.ResultPrivacySettings.parser()).getSettings(0).getCallsAllowed();
    }
}
