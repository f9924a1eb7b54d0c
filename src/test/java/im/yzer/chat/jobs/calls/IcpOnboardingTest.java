package im.yzer.chat.jobs.calls;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.ui.main.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user the server places in the UAE sees the call-plan onboarding once; its plan button composes the SMS. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class IcpOnboardingTest {

    @Test
    public void uaeUserIsOfferedTheCallPlanOnce() throws Exception {
        ResolveInfo messages = new ResolveInfo(); // the device's messaging app
        messages.activityInfo = new ActivityInfo();
        messages.activityInfo.packageName = "device.messages";
        messages.activityInfo.name = "device.messages.Compose";
        // The action and the smsto data must match the intent the button builds, or the shadow
        // package manager resolves no activity for it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:1355")), messages);
        Host host = new Host();
        host.signIn(971505551701L);
        host.find(R.id.btnSubscribeMobileMonthly).performClick();
        // The SMS is started for a result, so it is read from the for-result queue and not from
        // the plain started-activity queue.
        Intent sms = shadowOf(host.current()).getNextStartedActivityForResult().intent;
        assertEquals("smsto:1355", sms.getDataString());
        assertTrue(host.follow() instanceof MainActivity);

        host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(host.current() instanceof MainActivity);
    }
}
