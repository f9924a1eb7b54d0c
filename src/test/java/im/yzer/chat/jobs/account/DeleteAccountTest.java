package im.yzer.chat.jobs.account;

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
import im.yzer.chat.api.proto.Users;
import im.yzer.chat.ui.auth.DeleteAccountDoneActivity;
import stub.server.StubClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Delete the account with phone and code; a wrong code shows its error; the stand-in forgets the user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class DeleteAccountTest {
    static final long PHONE = 75550006006L;

    @Test
    public void deleteAccount() throws Exception {
        Host host = new Host();
        host.signIn(PHONE);
        // The peer query is built from the user's own session while the account still exists, so
        // it can be reused after deletion.
        Users.SafeQueryUsers query = Users.SafeQueryUsers.newBuilder().addPeers(new StubClient(StandInApp.data, PHONE).me).build();
        host.tab(R.string.main_tab_bar_item_settings);
        host.click(R.id.v_profile_privacy_container);
        host.click(R.id.v_delete_account_container);
        // One simulated second lets the delete screen settle before its get-code button is
        // clicked.
        host.run(Duration.ofSeconds(1));
        host.click(R.id.btnDeleteAccountGetCode);

        EditText code = (EditText) host.find(R.id.etDeleteAccountCode);
        String right = Files.readString(StandInApp.data.resolve("codes/" + PHONE + ".txt")).trim();
        // Picks a code that surely differs from the real one: "11111" if the real code is "00000",
        // otherwise "00000".
        code.setText(right.equals("00000") ? "11111" : "00000");
        host.click(R.id.btnDeleteAccountConfirm);
        host.until(() -> host.texts().contains("wrong code"));
        assertTrue(host.texts().toString(), host.texts().contains("wrong code"));
        code.setText(right);
        host.click(R.id.btnDeleteAccountConfirm);
        host.until(() -> host.follow() instanceof DeleteAccountDoneActivity);
        assertEquals(DeleteAccountDoneActivity.class, host.follow().getClass());

        // The observer signs in as PHONE + 1 (75550006007), because the deleted phone cannot be
        // used. The old peer must come back only as one deleted peer and not as a user.
        Users.SafeResultUsers seen = new StubClient(StandInApp.data, 75550006007L).call(0x0EF2, query, Users.SafeResultUsers.parser());
        assertEquals(0, seen.getUsersCount());
        assertEquals(1, seen.getDeletedPeersCount());
    }
}
