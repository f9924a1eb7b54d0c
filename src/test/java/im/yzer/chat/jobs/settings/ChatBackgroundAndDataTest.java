/*
 * Picks the second chat background tile and the always option for call traffic saving, then checks
 * the chat screen and the stored config. background reads the drawable resource the chat's
 * background image was created from, so the test compares resource ids before and after the
 * change. The call traffic value is read both from the radio button and straight from the config
 * repository.
 */
package im.yzer.chat.jobs.settings;

import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.data.model.config.ConfigParamRepository.CallTrafficSaving;
import im.yzer.chat.jobs.Chats;
import im.yzer.chat.ui.UiSingletonAccess;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class ChatBackgroundAndDataTest {

    @Test
    public void pickedBackgroundShowsInChatAndCallTrafficSaved() throws Exception {
        Host host = new Host();
        Chats.open(host, 75550181861L);
        // A new chat shows background_main.
        assertEquals(R.drawable.background_main, background(host));
        host.back();
        host.tab(R.string.main_tab_bar_item_settings);

        host.click(R.id.v_profile_chat_background_container);
        RecyclerView tiles = (RecyclerView) host.find(R.id.rv_list);
        // Tile 1 is the second background. After it is clicked, only its check mark should show.
        tiles.getChildAt(1).performClick();
        host.run(Duration.ofMillis(500));
        assertTrue(tiles.getChildAt(1).findViewById(R.id.iv_chat_background_checked).isShown());
        assertFalse(tiles.getChildAt(0).findViewById(R.id.iv_chat_background_checked).isShown());
        host.back();

        host.click(R.id.v_profile_storage_and_data_container);
        host.click(R.id.vCallsTraffic);
        host.click(R.id.vCallTrafficAlways);
        host.run(Duration.ofSeconds(1));
        assertTrue(((RadioButton) host.current().findViewById(R.id.vCallTrafficAlways).findViewById(R.id.rbProfileItem)).isChecked());
        // Reads the stored call traffic setting on the io scheduler and blocks until it arrives.
        assertEquals(CallTrafficSaving.ALWAYS, UiSingletonAccess.dataManager().repositories().configParamRepository().getCallTrafficSaving().subscribeOn(Schedulers.io()).blockingGet());
        host.back();
        // After going back, the storage and data screen shows the always label as the current
        // value.
        assertTrue(host.texts().toString(), host.texts().contains(host.current().getString(R.string.call_traffic_label_always)));

        host.back();
        host.tab(R.string.main_tab_bar_item_chats);
        ((RecyclerView) host.find(R.id.rv_dialog_list)).getChildAt(0).performClick();
        host.follow();
        // The chat must now draw background_v2 in place of the default.
        assertEquals(R.drawable.background_v2, background(host));
    }

    /**
     * Returns the resource id the chat background's drawable was created from.
     */
    private static int background(Host host) {
        return shadowOf(((ImageView) host.find(R.id.iv_chat_background)).getDrawable()).getCreatedFromResId();
    }
}
