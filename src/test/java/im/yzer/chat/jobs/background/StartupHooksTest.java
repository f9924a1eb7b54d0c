/*
 * Checks side effects of the app's start as seen from the stub server and from other stub clients,
 * in one long test whose stages depend on earlier ones. A fake phone-book provider holds Eve's
 * number before sign-in. After sign-in the test checks, in turn: the push token the server stored,
 * a notification once Eve sets a nickname, and Dora's view of the app user's online state across
 * background and foreground. It then checks recovery after StubServer.drop, CallActivity starting
 * on Dora's incoming call, and the process being killed with its stored session cleared once
 * another session of the same account ends the app's session. Every stage polls with Host.run
 * rather than waiting on callbacks.
 */
package im.yzer.chat.jobs.background;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Process;
import android.provider.ContactsContract;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.api.proto.Auth;
import im.yzer.chat.api.proto.Common;
import im.yzer.chat.api.proto.Online;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.api.proto.Users;
import im.yzer.chat.api.proto.Webrtc;
import im.yzer.chat.data.local.AuthPrefsAccess;
import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.jobs.contacts.PhoneBook;
import im.yzer.chat.jobs.push.PlayServicesToken;
import im.yzer.chat.ui.UiSingletonAccess;
import im.yzer.chat.ui.call.CallActivity;
import io.reactivex.schedulers.Schedulers;
import stub.server.Billing;
import stub.server.StubClient;
import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The startup hooks seen at the server: contact import, push-token registration, my and peers' online state on background and foreground, reconnection, incoming calls, session eviction. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = PlayServicesToken.class)
public class StartupHooksTest {
    /**
     * Phone numbers that serve as the accounts of the app user, Dora and Eve.
     */
    static final long APP = 75550019101L, DORA = 75550019102L, EVE = 75550019103L;

    @Test
    public void hooksDoTheirWork() throws Exception {
        // Seeds the fake contacts with Eve's number before the provider is registered under the
        // contacts authority, all before sign-in.
        PhoneBook.add(1, "Eve Book", "+" + EVE);
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        // Registers Firebase's init provider under the app's authority, next to the
        // PlayServicesToken shadow that the class config installs.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "im.yzer.chat.firebaseinitprovider");
        Host host = new Host();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before sign-in: contacts for the import, and microphone and camera for the
        // incoming call later on.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        StubClient dora = new StubClient(StandInApp.data, DORA);
        host.signIn(APP);
        // The app user's peer, built from the user module's id and access hash. online() uses it
        // when asking Dora's client.
        Peers.UserPeer me = Peers.UserPeer.newBuilder().setUserId(UiSingletonAccess.userModule().getMyId())
                .setAccessHash(UiSingletonAccess.userModule().getMyPeer().getAccessHash()).build();

        host.run(Duration.ofSeconds(3));
        // The server must hold exactly one push token for the app account: the shadow's TOKEN.
        assertEquals(java.util.List.of(PlayServicesToken.TOKEN), StubServer.pushTokens(APP));
        StubClient eve = new StubClient(StandInApp.data, EVE);
        // Eve's client exists only after sign-in, and it sets a nickname. The loop then polls up
        // to 20 half-second rounds for a notification whose extras contain the registered-contact
        // string formatted with an empty argument.
        eve.call(0x0E02, Users.CommandChangeNickname.newBuilder().setNickname("evehooks").build(), Common.ResponseOK.parser());
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        boolean joined = false;
        for (int i = 0; i < 20 && !joined; i++) {
            host.run(Duration.ofMillis(500));
            for (Notification n : shadowOf(manager).getAllNotifications()) joined |= n.extras.toString().contains(app.getString(R.string.notifications_contact_registered, ""));
        }
        assertTrue("imported contact's sign-up not notified: " + shadowOf(manager).getAllNotifications(), joined);

        // One background/foreground cycle comes before the first check. Dora must then see the
        // user online, and after backgrounding must see them offline.
        host.background();
        host.foreground();
        host.run(Duration.ofSeconds(2));
        assertTrue(online(dora, me));
        host.background();
        host.run(Duration.ofSeconds(2));
        assertFalse(online(dora, me));
        // Both accounts are marked paid, then the server drops its connections. The app comes back
        // to the foreground, and Eve and Dora get fresh clients in place of the earlier ones.
        Billing.markPaid(APP);
        Billing.markPaid(DORA);
        StubServer.drop();
        host.foreground();
        eve = new StubClient(StandInApp.data, EVE);
        eve.call(0x1002, Online.RequestSetOnline.newBuilder().setTimestamp(System.currentTimeMillis()).build(), Common.ResponseOK.parser());
        dora = new StubClient(StandInApp.data, DORA);
        long eveId = eve.me.getUserId(); // Eve's one set-online counts for 39 s, so the app must see it before my heartbeat
        // Reads Eve from the repository on the io scheduler and blocks for the result. Eve counts
        // as online if her last set-online falls within a 39 000 ms window ending now.
        BooleanSupplier eveOnline = () -> UiSingletonAccess.userRepository().findByIdUnsafe(eveId).subscribeOn(Schedulers.io()).blockingGet().isOnlineEffective(39_000, System.currentTimeMillis());
        host.until(eveOnline);
        assertTrue("Eve online", eveOnline.getAsBoolean());
        boolean back = false; // a set-online sent before the reconnect is lost; the next 30 s heartbeat repeats it
        // At most 90 rounds of half a second, or 45 s of host time, which is long enough to span
        // one 30 s heartbeat.
        for (int i = 0; i < 90 && !back; i++) {
            host.run(Duration.ofMillis(500));
            back = online(dora, me);
        }
        assertTrue(back);

        // Dora calls the app user with call id 19. The loop then takes the next started activity
        // from the shadow application, for up to 20 half-second rounds.
        dora.call(0x0F02, Webrtc.CommandDoCall.newBuilder().setCallId(19).setCallee(me).setDate(System.currentTimeMillis()).build(), Common.ResponseOK.parser());
        Intent call = null;
        for (int i = 0; i < 20 && call == null; i++) {
            host.run(Duration.ofMillis(500));
            call = shadowOf(app).getNextStartedActivity();
        }
        // A timeout leaves call null. The conditional turns that into a null class name, so
        // assertEquals fails with a message instead of a null dereference.
        assertEquals(CallActivity.class.getName(), call == null ? null : call.getComponent().getClassName());

        // A second client signs in to the same account, reads its own session id, and collects
        // every other session id. That includes the app's session, which is then terminated.
        StubClient again = new StubClient(StandInApp.data, APP);
        long mine = again.call(0x0110, Auth.RequestCurrentAuthSession.getDefaultInstance(), Auth.ResponseCurrentAuthSession.parser()).getSession().getId();
        Auth.CommandTerminateSessions.Builder end = Auth.CommandTerminateSessions.newBuilder();
        for (Auth.AuthSession s : again.call(0x0100, Auth.QueryAuthSessions.getDefaultInstance(), Auth.ResultAuthSessions.parser()).getSessionsList())
            if (s.getId() != mine) end.addSessions(s.getId());
        again.call(0x0106, end.build(), Common.ResponseOK.parser());
        // Built before the wait, so the check afterwards reads the stored auth session once the
        // kill has been seen.
        AuthPrefsAccess auth = new AuthPrefsAccess(new Prefs(app));
        // Polls up to 20 half-second rounds until the shadow process reports that the current pid
        // was killed.
        for (int i = 0; i < 20 && !ShadowProcess.wasKilled(Process.myPid()); i++) host.run(Duration.ofMillis(500));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(auth.getAuthSession().isPresent());
    }

    /** Whether the other user sees this one online now (the server's timestamp is "now" while online). */
    private static boolean online(StubClient other, Peers.UserPeer user) throws Exception {
        Online.ResultOnline r = other.call(0x1000, Online.QueryOnline.newBuilder().addUsers(user).build(), Online.ResultOnline.parser());
        // Only the first state is read, since exactly one user was asked. Online means the
        // server's timestamp is less than 1000 ms old: 400 ms before now counts as online, 1500 ms
        // does not.
        return System.currentTimeMillis() - r.getStates(0).getTimestamp() < 1000;
    }
}
