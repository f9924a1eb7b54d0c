package im.yzer.chat.jobs.auth;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.api.proto.Users;
import im.yzer.chat.ui.StartActivity;
import im.yzer.chat.ui.auth.AuthActivity;
import im.yzer.chat.ui.main.MainActivity;
import im.yzer.chat.ui.profile.setup.ProfileSetupActivity;
import stub.server.StubClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 1-3: first launch, sign in with a code, profile setup; the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class SignInTest {
    static final long PHONE = 75550001001L;

    @Test
    public void newUserAgreesSignsInAndSetsUpProfile() throws Exception {
        Host host = new Host();
        host.start(StartActivity.class, new Intent(Intent.ACTION_MAIN));
        assertEquals(AuthActivity.class, host.click(R.id.btnWelcomeAgree).getClass());

        EditText phone = (EditText) host.find(R.id.etPhone);
        phone.setText("");
        host.run(java.time.Duration.ofSeconds(1));
        assertFalse(host.find(R.id.btnGetCode).isEnabled());
        phone.setText("+71234");
        host.run(java.time.Duration.ofSeconds(1));
        assertFalse(host.find(R.id.btnGetCode).isEnabled());
        phone.setText("+" + PHONE);
        host.run(java.time.Duration.ofSeconds(1));
        host.click(R.id.btnGetCode);

        EditText code = (EditText) host.find(R.id.etCode);
        String right = Files.readString(StandInApp.data.resolve("codes/" + PHONE + ".txt")).trim();
        code.setText(right.equals("00000") ? "11111" : "00000");
        host.click(R.id.btnSend);
        host.run(java.time.Duration.ofSeconds(1));
        assertTrue(host.texts().toString(), host.texts().contains("wrong code"));
        code.setText(right);
        host.click(R.id.btnSend);

        EditText name = (EditText) host.find(R.id.et_profile_setup_enter_name);
        assertEquals(ProfileSetupActivity.class, host.current().getClass());
        name.setText("   ");
        host.run(java.time.Duration.ofMillis(500));
        assertFalse(host.find(R.id.btn_reg_setup_profile_save).isEnabled());
        name.setText("Ada Lovelace");
        host.run(java.time.Duration.ofMillis(500));
        host.click(R.id.btn_reg_setup_profile_save);
        host.find(R.id.toolbar);
        for (int i = 0; i < 10 && !(host.current() instanceof MainActivity); i++) host.follow();
        assertEquals(MainActivity.class, host.current().getClass());
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.List.of("Chats", "Contacts", "Channels", "Calls")));

        StubClient same = new StubClient(StandInApp.data, PHONE);
        Users.User me = same.call(0x0EF2, Users.SafeQueryUsers.newBuilder().addPeers(same.me).build(), Users.SafeResultUsers.parser()).getUsers(0);
        assertEquals("Ada Lovelace", me.getFullname());
    }
}
