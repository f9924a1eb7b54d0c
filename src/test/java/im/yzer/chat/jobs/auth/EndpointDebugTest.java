package im.yzer.chat.jobs.auth;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.data.local.AuthPrefsAccess;
import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.ui.StartActivity;

import static org.junit.Assert.assertEquals;

/** Seven taps on the phone screen reveal the endpoint entry; a bad host:port is refused, a choice is stored. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class EndpointDebugTest {

    @Test
    public void sevenTapsRevealEndpointEntry() {
        Host host = new Host();
        host.start(StartActivity.class, new Intent(Intent.ACTION_MAIN));
        host.click(R.id.btnWelcomeAgree);
        View root = host.find(R.id.rootView);
        // Six taps are one short of the threshold, so the debug view must still be hidden.
        for (int i = 0; i < 6; i++) root.performClick();
        assertEquals(View.GONE, host.current().findViewById(R.id.debugView).getVisibility());
        root.performClick();
        // The seventh tap reveals the view, which shows the host and port StandInApp stored before
        // start-up.
        assertEquals("127.0.0.1:" + StandInApp.port, ((TextView) host.find(R.id.currentEndpoint)).getText().toString());

        ((RadioButton) host.find(R.id.rb_custom)).setChecked(true);
        ((EditText) host.find(R.id.etEndpoint)).setText("127.0.0.1:");
        host.click(R.id.btnSaveAndRestart);
        assertEquals("Illegal port and host format", ShadowToast.getTextOfLatestToast());

        ((RadioButton) host.find(R.id.rb_staging)).setChecked(true);
        // The prefs are read fresh from the application, which shows that the stored value changed
        // and not only the label.
        AuthPrefsAccess prefs = new AuthPrefsAccess(new Prefs(host.current().getApplication()));
        assertEquals("staging.endpoint.example:443", prefs.getEndpointHost() + ":" + prefs.getEndpointPort());
        assertEquals("staging.endpoint.example:443", ((TextView) host.find(R.id.currentEndpoint)).getText().toString());
    }
}
