/*
 * Runs on a plain Application, so StandInApp has not written an endpoint and the values start at
 * the production constants. Stored host and port replace those constants, and a temporary fallback
 * host overrides the stored host only while its lifetime lasts.
 */
package im.yzer.chat.data.local;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthPrefsAccessTest {

    @Test
    public void endpointComesFromPrefsAndFallbackWinsUntilItExpires() {
        AuthPrefsAccess access = new AuthPrefsAccess(new Prefs(RuntimeEnvironment.getApplication()));
        assertEquals(AuthPrefsAccess.PRODUCTION_HOST, access.getEffectiveHost());
        assertEquals(AuthPrefsAccess.PRODUCTION_PORT, access.getEndpointPort());

        access.setEndpointHost("127.0.0.1");
        access.setEndpointPort(18443);
        assertEquals("127.0.0.1", access.getEffectiveHost());
        assertEquals(18443, access.getEndpointPort());

        // A lifetime of 60 000 ms is still running, so the fallback host wins.
        access.setTemporaryEndpointFallbackHost("localhost", 60_000);
        assertEquals("localhost", access.getEffectiveHost());
        // A negative lifetime counts as already expired, so the effective host goes back to the
        // stored 127.0.0.1.
        access.setTemporaryEndpointFallbackHost("localhost", -1);
        assertEquals("127.0.0.1", access.getEffectiveHost());
    }
}
