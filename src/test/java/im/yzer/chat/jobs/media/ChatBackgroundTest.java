package im.yzer.chat.jobs.media;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.common.activity.BaseActivity;
import im.yzer.chat.jobs.Chats;
import im.yzer.chat.ui.main.MainNavigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 14 job 8: a background picked in the profile's chat background screen is marked there and shown behind the chats. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class ChatBackgroundTest {

    @Test
    public void pickedBackgroundIsMarkedAndShownInChats() throws Exception {
        Host host = new Host();
        Chats.open(host, 75550014901L);
        BaseActivity main = (BaseActivity) host.back();
        new MainNavigator(main.getGlobalNavigator()).openMyProfileSettings();
        host.follow();
        host.click(R.id.v_profile_chat_background_container);
        RecyclerView list = (RecyclerView) host.find(R.id.rv_list);
        host.run(Duration.ofMillis(500));
        list.getChildAt(3).performClick();
        host.run(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, list.getChildAt(3).findViewById(R.id.iv_chat_background_checked).getVisibility());
        assertNotEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_chat_background_checked).getVisibility());

        host.back();
        host.back();
        ((RecyclerView) host.find(R.id.rv_dialog_list)).getChildAt(0).performClick();
        Activity chat = host.follow();
        host.run(Duration.ofMillis(500));
        assertEquals(R.drawable.background_v4, shadowOf(((ImageView) chat.findViewById(R.id.iv_chat_background)).getDrawable()).getCreatedFromResId());
    }
}
