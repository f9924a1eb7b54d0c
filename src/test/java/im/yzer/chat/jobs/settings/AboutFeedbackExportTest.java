/*
 * Checks three settings entries that lead to a URL: feedback, the privacy policy link on the about
 * screen, and data export. The feedback and export pages load in the app's WebView. loaded parses
 * the last URL that WebView loaded so the test can compare its query parameters with the signed-in
 * id and phone.
 */
package im.yzer.chat.jobs.settings;

import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.ui.UiSingletonAccess;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class AboutFeedbackExportTest {

    @Test
    public void feedbackAboutAndExportForm() throws Exception {
        Host host = new Host();
        host.signIn(75550181871L);
        String myId = String.valueOf(UiSingletonAccess.userModule().getMyId());
        host.tab(R.string.main_tab_bar_item_settings);

        host.click(R.id.v_profile_feedback_container);
        Uri feedback = loaded(host);
        // The feedback URL carries the user id and the phone number as query parameters.
        assertEquals(myId, feedback.getQueryParameter("user_id"));
        assertEquals("75550181871", feedback.getQueryParameter("phone_number"));
        host.back();

        host.click(R.id.v_profile_about_app_container);
        assertEquals("Version 1.0", ((TextView) host.find(R.id.tv_app_version)).getText().toString());
        host.click(R.id.tv_privacy_policy);
        // Reads back the intent the policy link started, which must view the policy URL.
        Intent policy = shadowOf(host.current()).getNextStartedActivityForResult().intent;
        shadowOf(host.current()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(host.current().getString(R.string.welcome_screen_url_policy), policy.getDataString());
        host.back();

        host.click(R.id.v_profile_privacy_container);
        host.click(R.id.v_export_data_container);
        TextView desc = (TextView) host.find(R.id.tvDesc);
        ((Spanned) desc.getText()).getSpans(0, desc.length(), ClickableSpan.class)[0].onClick(desc);
        host.follow();
        Uri export = loaded(host);
        // The export URL carries this description value together with the user id.
        assertEquals("GDRP-export", export.getQueryParameter("description"));
        assertEquals(myId, export.getQueryParameter("user_id"));
    }

    /**
     * Parses the last URL loaded by the current activity's WebView.
     */
    private static Uri loaded(Host host) {
        return Uri.parse(shadowOf((WebView) host.current().findViewById(R.id.wvBrowserWebView)).getLastLoadedUrl());
    }
}
