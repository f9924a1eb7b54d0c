/*
 * Sets up a passcode from Settings, then locks, unlocks and turns it off, pressing keypad keys
 * through Host. A mismatched confirmation shows the error and leaves the passcode module disabled;
 * the one following entry of 1234 then enables it, so the confirmation step repeats with the first
 * code kept. Sending the app to the background and back shows PasscodeUnlockActivity. There, two
 * wrong codes show an error without a wait before the right code unlocks, and turning the passcode
 * off asks for the code again.
 */
package im.yzer.chat.jobs.passcode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.ui.UiSingletonAccess;
import im.yzer.chat.ui.profile.my.security.passcode.PasscodeUnlockActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class SetPasscodeTest {
    /**
     * Ordered by digit, so KEYS[d] is the key for digit d.
     */
    private static final int[] KEYS = {R.id.vKeyboard0, R.id.vKeyboard1, R.id.vKeyboard2, R.id.vKeyboard3, R.id.vKeyboard4,
            R.id.vKeyboard5, R.id.vKeyboard6, R.id.vKeyboard7, R.id.vKeyboard8, R.id.vKeyboard9};

    @Test
    public void setLockUnlockTurnOff() throws Exception {
        Host host = new Host();
        host.signIn(75550181821L);
        host.tab(R.string.main_tab_bar_item_settings);
        host.click(R.id.v_profile_privacy_container);
        host.click(R.id.v_passcode_container);
        host.click(R.id.btnPasscode);
        type(host, "1234");
        type(host, "1235");
        // The texts on the screen are passed as the failure message, so a failure shows what the
        // screen said instead of the error.
        assertTrue(host.texts().toString(), host.texts().contains(host.current().getString(R.string.enter_passcode_screen_error_do_not_match)));
        assertFalse(UiSingletonAccess.dataManager().modules().passcodeModule().getEnabled());
        type(host, "1234");
        assertTrue(host.texts().contains("Turn passcode off"));
        assertTrue(UiSingletonAccess.dataManager().modules().passcodeModule().getEnabled());

        // Coming back to the foreground with a passcode set must show the unlock screen.
        host.background();
        assertTrue(host.foreground() instanceof PasscodeUnlockActivity);
        type(host, "1111");
        assertTrue(host.texts().contains(host.current().getString(R.string.passcode_auth_screen_error)));
        type(host, "1111");
        // After two wrong codes the module's next attempt delay must still be 0.
        assertEquals("two wrong codes give no wait", 0L, UiSingletonAccess.dataManager().modules().passcodeModule().getNextAttemptDelay());
        type(host, "1234");
        assertFalse(host.current() instanceof PasscodeUnlockActivity);
        // Turning the passcode off asks for the current code, and only after that is the module
        // disabled.
        host.click(R.id.vTurnOffPasscode);
        type(host, "1234");
        assertFalse(UiSingletonAccess.dataManager().modules().passcodeModule().getEnabled());
    }

    private static void type(Host host, String code) {
        // c - '0' turns a digit character into its KEYS index; for example, '4' gives 4.
        for (char c : code.toCharArray()) host.click(KEYS[c - '0']);
    }
}
