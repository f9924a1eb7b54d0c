/*
 * Walks the chat's translation settings through three passes and checks the chat text after each.
 * Cancelling a toggle keeps the "[en]"-prefixed translation, saving the toggle off shows the plain
 * text, and saving a different language shows that language's lower-case prefix. Each pass opens
 * the settings through settings, which clicks the toolbar item and waits a second for them to
 * load.
 */
package im.yzer.chat.jobs.chat;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import java.time.Duration;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.jobs.Chats;
import im.yzer.chat.ui.chat.ChatActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The chat's translation settings dialog and messages shown through the server's translation. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class TranslationTest {

    @Test
    public void translationSettingsChangeWhatTheChatShows() throws Exception {
        Host host = new Host();
        Chats.open(host, 75550013501L);
        // With translation on, the message shows with an "[en]" prefix in front of its text.
        Chats.see(host, "[en] Hi from Bob");

        Switch on = settings(host);
        assertTrue("auto-translate is on by default", on.isChecked());
        on.performClick();
        // Cancel must discard the toggle: the chat is back and still shows the translated text.
        host.click(R.id.tvCancel);
        assertEquals(ChatActivity.class, host.current().getClass());
        Chats.see(host, "[en] Hi from Bob");

        // The switch starts checked again after the cancel, so this click turns translation off
        // and Save keeps it off.
        settings(host).performClick();
        host.run(Duration.ofMillis(500));
        host.click(R.id.tvSave);
        assertEquals(ChatActivity.class, host.current().getClass());
        Chats.see(host, "Hi from Bob");
        assertFalse(Chats.shows(host, "[en]"));

        settings(host).performClick();
        host.run(Duration.ofMillis(500));
        RecyclerView langs = (RecyclerView) host.find(R.id.rvLangs);
        String code = null;
        // Clicks the first laid-out language row whose code is not EN; if every visible row is EN,
        // code stays null and toLowerCase below throws.
        for (int i = 0; i < langs.getChildCount() && code == null; i++) {
            View row = langs.getChildAt(i);
            String c = ((TextView) row.findViewById(R.id.tvLangCode)).getText().toString();
            if (!c.equals("EN")) {
                code = c;
                row.performClick();
            }
        }
        host.run(Duration.ofMillis(300));
        host.click(R.id.tvSave);
        assertEquals(ChatActivity.class, host.current().getClass());
        Chats.see(host, code);
        // The chat shows the code in lower case inside brackets, so a code "FR" must give "[fr] Hi
        // from Bob".
        Chats.see(host, "[" + code.toLowerCase() + "] Hi from Bob");
    }

    /** Opens the chat's translation settings from the toolbar; returns its switch once the settings are loaded. */
    static Switch settings(Host host) {
        host.click(R.id.v_toolbar_chat_translate);
        Switch on = (Switch) host.find(R.id.swTranslate);
        // A second lets the settings load so the switch's checked state reflects them before it is
        // returned.
        host.run(Duration.ofSeconds(1));
        return on;
    }
}
