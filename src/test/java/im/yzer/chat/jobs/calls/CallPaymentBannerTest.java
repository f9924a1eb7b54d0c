package im.yzer.chat.jobs.calls;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.api.proto.Common;
import im.yzer.chat.api.proto.Webrtc;
import im.yzer.chat.jobs.Chats;
import im.yzer.chat.ui.UiSingletonAccess;
import im.yzer.chat.ui.call.CallActivity;
import im.yzer.chat.ui.call.CallPaymentBannerActivity;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import stub.server.Billing;
import stub.server.StubServer;

import static im.yzer.chat.jobs.calls.CallTest.assertStatus;
import static im.yzer.chat.jobs.calls.CallTest.opened;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** After a paid call the app shows the call plan banner that the rules for the user's location give, once per peer, until the user says they paid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class CallPaymentBannerTest {

    @Test
    public void bannerAfterPaidCallOncePerPeerUntilAlreadyPaid() throws Exception {
        String plans = "http://127.0.0.1:" + StubServer.httpPort + "/plans/gb";
        Path rules = StandInApp.data.resolve("rules/EU/GB/payment-calls.json"); // the operator's rules for the UK
        Files.createDirectories(rules.getParent());
        Files.writeString(rules, "{\"call_threshold\": 600, \"alert_short_delay\": 3600, \"alert_long_delay\": 3600, \"localization\": {"
                + "\"fr\": {\"subscribe_text\": \"Les appels depuis le Royaume-Uni demandent un forfait\", \"subscribe_url\": \"" + plans + "/fr\"},"
                + "\"en\": {\"subscribe_text\": \"Calls from the UK need a call plan\", \"subscribe_url\": \"" + plans + "\"}}}");
        Host host = new Host();
        Activity chat = Chats.open(host, 447400123401L);
        CallTest.Phone bob = new CallTest.Phone(447400123402L);
        Billing.markPaid(447400123401L);
        UiSingletonAccess.dataManager().modules().featureModule().refreshAvailableFeaturesAsync();
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        File fetched = new File(chat.getCacheDir(), "payment-calls.json"); // the app fetches the rules 10 s after the location settles
        for (int i = 0; i < 100 && !fetched.exists(); i++) host.run(Duration.ofMillis(300));
        host.run(Duration.ofSeconds(1));

        // The user calls Bob from the chat and hangs up: the banner offers the plan, and its button opens the plan's page.
        shadowOf(chat).clickMenuItem(R.id.menu_chat_call);
        Activity call = opened(host, CallActivity.class);
        Webrtc.EventCallOffer offer = bob.await(0x0F0D, Webrtc.EventCallOffer.parser());
        bob.call(0x0F06, Webrtc.CommandRingingIndication.newBuilder().setCallId(offer.getCallId()).setCaller(offer.getCaller()).build(), Common.ResponseOK.parser());
        bob.answer(offer);
        assertStatus(host, call.getString(R.string.call_screen_label_secure));
        host.click(R.id.btnEndCall);
        AlertDialog banner = banner(host);
        assertEquals("Calls from the UK need a call plan", ((TextView) banner.findViewById(R.id.tvDialogCallPaymentText)).getText().toString());
        banner.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity page = host.follow();
        assertEquals(plans, shadowOf((WebView) page.findViewById(R.id.wvBrowserWebView)).getLastLoadedUrl());
        for (int i = 0; i < 5 && host.current() != chat; i++) host.back();
        assertSame(chat, host.current());

        // Bob calls back within the rules' delay: no banner for the same peer.
        assertSame(chat, talk(host, bob, 80));
        // Carol's call brings it again; the user ticks that they paid, and Dave's call shows none.
        CallTest.Phone carol = new CallTest.Phone(447400123403L);
        assertTrue(talk(host, carol, 81) instanceof CallPaymentBannerActivity);
        banner = banner(host);
        ((CheckBox) banner.findViewById(R.id.cbDialogCallPaymentAlreadyPaid)).setChecked(true);
        banner.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertSame(chat, host.follow());
        assertSame(chat, talk(host, new CallTest.Phone(447400123404L), 82));
    }

    /** The banner screen's dialog, once the app shows it. */
    static AlertDialog banner(Host host) {
        opened(host, CallPaymentBannerActivity.class);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Who calls the app user, who answers; the caller hangs up after a second of talk. Returns the screen the app shows then. */
    static Activity talk(Host host, CallTest.Phone who, long id) throws Exception {
        who.dial(id, Chats.app);
        Activity call = opened(host, CallActivity.class);
        who.connect(who.answered(host, call));
        assertStatus(host, call.getString(R.string.call_screen_label_secure));
        host.run(Duration.ofSeconds(1));
        who.call(0x0F0B, Webrtc.CommandBye.newBuilder().setCallId(id).setCaller(who.me).build(), Common.ResponseOK.parser());
        for (int i = 0; i < 20 && host.current() == call; i++) host.follow();
        host.run(Duration.ofSeconds(1));
        assertNull(shadowOf(call).peekNextStartedActivity()); // a screen it asks for after the host left it
        return host.follow();
    }
}
