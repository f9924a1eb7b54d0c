/*
 * Edits the signed-in user's name, about text, email and phone number through the settings
 * screens, and checks each change against the server from a second account. Each editor is opened
 * from the settings activity held in profile, filled in, and saved through save, which requires
 * the save item to be enabled and waits for the editor to finish. The phone change reads the code
 * written under StandInApp.data/codes, enters a wrong code first and then the right one. It
 * finally searches the new number to confirm it resolves to the same user id.
 */
package im.yzer.chat.jobs.profile;

import android.app.Activity;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.time.Duration;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.api.proto.Search;
import im.yzer.chat.api.proto.Users;
import im.yzer.chat.ui.UiSingletonAccess;
import stub.server.StubClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class MyProfileTest {

    @Test
    public void editNameAboutEmailAndPhone() throws Exception {
        Host host = new Host();
        host.signIn(75550181801L);
        Activity profile = host.tab(R.string.main_tab_bar_item_settings);
        // A new account's default name is User followed by its phone number.
        assertTrue(host.texts().toString(), host.texts().contains("User 75550181801"));

        host.click(R.id.fab_edit_profile);
        ((EditText) host.find(R.id.etEditProfileEnterName)).setText("Ann Lee");
        // Recreating the activity checks that the typed name survives the activity being rebuilt.
        host.recreate();
        assertEquals("Ann Lee", ((EditText) host.find(R.id.etEditProfileEnterName)).getText().toString());
        save(host);
        open(host, profile, R.id.v_profile_about_user_container);
        ((EditText) host.find(R.id.etAbout)).setText("Tea and maps");
        save(host);

        StubClient bob = new StubClient(StandInApp.data, 75550181802L);
        Users.User me = me(bob);
        assertEquals("Ann Lee", me.getFullname());
        assertEquals("Tea and maps", me.getAbout());
        assertEquals("Ann Lee", ((TextView) profile.findViewById(R.id.tv_profile_user_fullname)).getText().toString());

        open(host, profile, R.id.v_profile_email_container);
        EditText email = (EditText) host.find(R.id.etEmail);
        // Without an at sign the address is rejected, and the save item must stay disabled.
        email.setText("ann at example");
        host.run(Duration.ofMillis(300));
        assertFalse(saveItem(host).isEnabled());
        email.setText("ann@example.com");
        save(host);
        assertEquals("ann@example.com", me(bob).getEmail());

        open(host, profile, R.id.v_profile_change_phone_number_container);
        host.click(R.id.btnChangePhone);
        EditText phone = (EditText) host.find(R.id.etPhone);
        // The field may format the number after input, so the edits below work on whatever text it
        // holds.
        phone.setText("+75550181803");
        host.run(Duration.ofMillis(500));
        // Deletes the first 5 with the cursor just after it, then types a 5 back at the cursor.
        // The digits must come back unchanged, so stripping non-digits gives 75550181803.
        int at = phone.getText().toString().indexOf('5');
        phone.setSelection(at + 1);
        phone.getText().delete(at, at + 1);
        host.run(Duration.ofMillis(500));
        phone.getText().insert(phone.getSelectionStart(), "5");
        host.run(Duration.ofMillis(500));
        assertEquals("75550181803", phone.getText().toString().replaceAll("\\D", ""));
        host.click(R.id.btnGetCode);
        EditText code = (EditText) host.find(R.id.etCode);
        String sent = Files.readString(StandInApp.data.resolve("codes/75550181803.txt")).trim();
        // Builds a wrong code by raising the first digit by one modulo 10 and keeping the rest, so
        // 4821 becomes 5821 and 9xxx becomes 0xxx.
        code.setText((char) ('0' + (sent.charAt(0) - '0' + 1) % 10) + sent.substring(1));
        host.click(R.id.btnConfirm);
        host.run(Duration.ofMillis(500));
        // The invalid-code message, lower-cased, must be among the screen texts.
        assertTrue(host.texts().contains(host.current().getString(R.string.common_error_auth_code_invalid).toLowerCase()));
        code.setText(sent);
        host.click(R.id.btnConfirm);
        // The done button appears once the right code is accepted.
        host.find(R.id.btnChangePhoneDone);
        assertTrue(host.texts().contains("Number changed"));
        // Searching the new number from the other account must return the same user id as before.
        assertEquals(me(bob).getId(), bob.call(0x0B04, Search.QuerySearchUser.newBuilder().setPhone(75550181803L).build(),
                Search.ResultSearchUser.parser()).getUser().getId());
    }

    private static Users.User me(StubClient other) throws Exception {
        return other.call(0x0EF2, Users.SafeQueryUsers.newBuilder().addPeers(Peers.UserPeer.newBuilder()
                .setUserId(UiSingletonAccess.userModule().getMyId()).setAccessHash(0)).build(), Users.SafeResultUsers.parser()).getUsers(0);
    }

    /**
     * Clicks a row on the kept settings activity and follows to the editor it opens.
     */
    private static void open(Host host, Activity profile, int row) {
        profile.findViewById(row).performClick();
        host.follow();
    }

    /**
     * Invalidates the menu and runs 100 ms, so the returned item reflects the current field
     * contents.
     */
    private static MenuItem saveItem(Host host) {
        host.current().invalidateOptionsMenu();
        host.run(Duration.ofMillis(100));
        return shadowOf(host.current()).getOptionsMenu().findItem(R.id.action_edit_profile);
    }

    /**
     * Runs 300 ms for pending input handling, asserts that save is enabled and clicks it. It then
     * polls up to 30 times, 300 ms apart, for the editor to finish, and the failure message lists
     * the screen texts.
     */
    private static void save(Host host) {
        host.run(Duration.ofMillis(300));
        assertTrue(saveItem(host).isEnabled());
        Activity editor = host.current();
        shadowOf(editor).clickMenuItem(R.id.action_edit_profile);
        for (int i = 0; i < 30 && !editor.isFinishing(); i++) host.run(Duration.ofMillis(300));
        assertTrue("not saved: " + host.texts(), editor.isFinishing());
    }
}
