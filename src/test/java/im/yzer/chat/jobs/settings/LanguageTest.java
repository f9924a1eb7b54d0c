/*
 * Drives the settings screens to pick a different translation language and then switch
 * auto-translate off. A second signed-in client, bob, reads the app user's record from the server,
 * so the language change is checked both on screen and as a changed preferred-languages list. The
 * auto-translate flag is read from the config repository before and after the switch is clicked.
 */
package im.yzer.chat.jobs.settings;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.api.proto.Users;
import im.yzer.chat.ui.UiSingletonAccess;
import io.reactivex.schedulers.Schedulers;
import stub.server.StubClient;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class LanguageTest {

    @Test
    public void pickTranslationLanguageAndTurnAutoTranslateOff() throws Exception {
        Host host = new Host();
        host.signIn(75550181881L);
        StubClient bob = new StubClient(StandInApp.data, 75550181882L);
        // Read through bob before any UI step, so the final assertNotEquals has the starting list
        // to compare against.
        Object before = me(bob).getPreferredLanguagesList();
        host.tab(R.string.main_tab_bar_item_settings);
        host.click(R.id.v_profile_translate_container);
        host.click(R.id.v_translate_lang_container);
        RecyclerView langs = (RecyclerView) host.find(R.id.rv_select_language);
        // Takes the first row unless its tick is shown, then the second, so the click always picks
        // a language that is not already selected; at least two rows must be laid out.
        View row = langs.getChildAt(0).findViewById(R.id.iv_language_selected).isShown() ? langs.getChildAt(1) : langs.getChildAt(0);
        String title = ((TextView) row.findViewById(R.id.tv_language)).getText().toString();
        row.performClick();
        host.follow();
        host.run(Duration.ofSeconds(2));
        // The chosen title must now be among the texts the host reports.
        assertTrue(title + " not in " + host.texts(), host.texts().contains(title));
        assertNotEquals(before, (Object) me(bob).getPreferredLanguagesList());

        // subscribeOn(io) runs the repository read off the test thread while blockingGet waits for
        // it. The flag must be true here so that the false read after the click proves the switch
        // changed it.
        assertTrue(UiSingletonAccess.dataManager().repositories().configParamRepository().getAutoTranslate().subscribeOn(Schedulers.io()).blockingGet());
        host.current().findViewById(R.id.v_enable_translate_container).findViewById(R.id.sw_enabled).performClick();
        host.run(Duration.ofSeconds(2));
        assertFalse(UiSingletonAccess.dataManager().repositories().configParamRepository().getAutoTranslate().subscribeOn(Schedulers.io()).blockingGet());
    }

    /**
     * Queries the server with action 0x0EF2 for the app's own user id, with access hash 0, as seen
     * from other's connection, and returns the first user in the result.
     */
    private static Users.User me(StubClient other) throws Exception {
        return other.call(0x0EF2, Users.SafeQueryUsers.newBuilder().addPeers(Peers.UserPeer.newBuilder()
                .setUserId(UiSingletonAccess.userModule().getMyId()).setAccessHash(0)).build(), Users.SafeResultUsers.parser()).getUsers(0);
    }
}
