/*
 * Covers usernames and links: setting the signed-in user's username with a too-short and a taken
 * name refused, decoding the profile QR image back to the user's link, and opening group, channel,
 * user and unknown links as VIEW intents into StartActivity. A scanner decode result is also fed
 * through the scanner screen. Before sign-in, bob's StubClient sets up a user with a nickname, a
 * group with an invite URL and a channel with a short name, and it answers the server-side checks
 * afterwards. A separate test checks that short-name links are lowercased the same way under a
 * Turkish locale. save(), open(), see() and subs() are the shared steps.
 */
package im.yzer.chat.jobs.links;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.api.proto.Channels;
import im.yzer.chat.api.proto.Common;
import im.yzer.chat.api.proto.Groups;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.api.proto.Search;
import im.yzer.chat.api.proto.Users;
import im.yzer.chat.common.activity.BaseActivity;
import im.yzer.chat.data.link.LinkGenerator;
import im.yzer.chat.data.local.AuthPrefsAccess;
import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.qr.ScanQrActivity;
import im.yzer.chat.ui.StartActivity;
import im.yzer.chat.ui.chat.ChatActivity;
import im.yzer.chat.ui.main.MainActivity;
import stub.server.StubClient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Username (set, refused, resolve another by it), links opened from outside, my QR and a scanned one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class LinksTest {
    /**
     * ME is used for sign-in and for bob's phone search; BOB seeds bob's client.
     */
    static final long ME = 75550015301L, BOB = 75550015302L;
    final Host host = new Host();

    @Test
    public void usernameLinksAndQr() throws Exception {
        StubClient bob = new StubClient(StandInApp.data, BOB);
        bob.call(0x0E03, Users.CommandChangeFullname.newBuilder().setFullname("Bob Link").build(), Common.ResponseOK.parser());
        bob.call(0x0E02, Users.CommandChangeNickname.newBuilder().setNickname("bobby7").build(), Common.ResponseOK.parser());
        bob.call(0x0829, Groups.RequestCreateGroup.newBuilder().setTitle("Linked").setRandomId(1).build(), Groups.ResponseCreateGroup.parser());
        // The dialog in bob's next item is the group just created; its peer is needed to ask the
        // server for the invite URL and for members.
        Peers.Peer linked = bob.next().getDialog();
        Peers.GroupPeer group = Peers.GroupPeer.newBuilder().setGroupId(linked.getId()).setAccessHash(linked.getAccessHash()).build();
        String invite = bob.call(0x0802, Groups.QueryInviteUrl.newBuilder().setGroupPeer(group).build(), Groups.ResultInviteUrl.parser()).getUrl();
        Peers.ChannelPeer news = bob.call(0x022C, Channels.RequestCreateChannel.newBuilder().setTitle("Link News").setShortname("linknews7").setRandomId(2).build(),
                Channels.ResponseCreateChannel.parser()).getChannelPeer();
        BaseActivity main = (BaseActivity) host.signIn(ME);
        long me = bob.call(0x0B04, Search.QuerySearchUser.newBuilder().setPhone(ME).build(), Search.ResultSearchUser.parser()).getUser().getId();
        // The generator reads the same app preferences as the app, so the links it builds share
        // the app's base URL.
        LinkGenerator links = new LinkGenerator(new AuthPrefsAccess(new Prefs(main.getApplication())));

        // 15.3: username set (a leading digit is allowed); one taken by Bob is refused on the field
        host.tab(R.string.main_tab_bar_item_settings);
        host.click(R.id.v_profile_username_container);
        EditText name = (EditText) host.find(R.id.etUsername);
        name.setText("ann");
        // "ann" is rejected locally: the save item stays disabled, so save() returns false without
        // clicking.
        assertFalse("too short", save(false));
        name.setText("bobby7");
        // "bobby7" passes the local check and is sent, but the server refuses it because bob holds
        // it, and the refusal appears as the field's error.
        assertTrue(save(true));
        host.run(Duration.ofSeconds(1));
        assertEquals(host.current().getString(R.string.common_error_username_reserved),
                String.valueOf(((TextInputLayout) host.current().findViewById(R.id.tilEditUsername)).getError()));
        name.setText("7annie777");
        assertTrue(save(true));
        // Steps are followed until the username editor is gone and the profile, whose secondary
        // text must show the new name, is back.
        for (int i = 0; i < 20 && host.current().findViewById(R.id.etUsername) != null; i++) host.follow();
        TextView shown = (TextView) host.find(R.id.v_profile_username_container).findViewById(R.id.tv_secondary);
        host.until(() -> shown.getText().toString().equals("7annie777"));
        assertEquals("7annie777", shown.getText().toString());
        // The server must find the new nickname when bob searches by it.
        assertEquals("7annie777", bob.call(0x0B04, Search.QuerySearchUser.newBuilder().setNickname("7annie777").build(), Search.ResultSearchUser.parser()).getUser().getNickname());

        // 15.5: my QR holds my link
        host.click(R.id.v_profile_qr_container);
        host.find(R.id.ivQrBitmap);
        Bitmap qr = ((BitmapDrawable) ((ImageView) host.current().findViewById(R.id.ivQrBitmap)).getDrawable()).getBitmap();
        // The QR bitmap is framed with 40 white pixels on every side, for example 200 wide becomes
        // 280, because a QR decoder needs a light border around the code; TRY_HARDER then decodes
        // it to the link for the new username.
        int w = qr.getWidth(), pad = 40, side = w + 2 * pad;
        Bitmap framed = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        framed.eraseColor(android.graphics.Color.WHITE);
        new android.graphics.Canvas(framed).drawBitmap(qr, pad, pad, null);
        int[] pixels = new int[side * side];
        framed.getPixels(pixels, 0, side, 0, 0, side, side);
        assertEquals(links.getLinkByShortname("7annie777"), new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(side, side, pixels))), java.util.Map.of(com.google.zxing.DecodeHintType.TRY_HARDER, true)).getText());

        // 15.4: links from outside: the group invite joins the group, the channel's and a user's short name open them, an unknown one is refused
        open(invite);
        see("Linked");
        assertTrue(bob.call(0x0800, Groups.QueryGroups.newBuilder().addGroups(group).build(), Groups.ResultGroups.parser())
                .getGroups(0).getMembersList().stream().anyMatch(m -> m.getUser().getUserId() == me));

        // The short name is given as "LinkNews7" while the channel was created as "linknews7", so
        // resolving must ignore case.
        open(links.getLinkByShortname("LinkNews7"));
        see("Link News");
        host.click(R.id.v_chat_channel_action);
        // Joining raises the channel's subscriber count to 2, which is polled for up to 20 follow
        // steps.
        for (int i = 0; i < 20 && subs(bob, news) < 2; i++) host.follow();
        assertEquals(2, subs(bob, news));

        open(links.getLinkByShortname("bobby7"));
        see("Bob Link");

        // An unknown short name only shows a toast; the toast record is reset so later checks are
        // not fooled by it.
        open(links.getLinkByShortname("nobody7"));
        assertEquals(host.current().getString(R.string.link_handling_unknown_username), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        // 15.5: a scanned QR leads to the same resolve; the camera's decode result is handed where zxing hands it
        assertTrue(host.current() instanceof MainActivity);
        Activity home = host.current();
        shadowOf(home).clickMenuItem(R.id.action_scan_qr);
        // Without camera permission the scan action starts the permission request rather than the
        // scanner.
        assertEquals("no camera: asked for it, no scanner", "android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        shadowOf(home).getNextStartedActivity();
        // Once camera permission is granted, the same menu action must open ScanQrActivity.
        shadowOf(home.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        shadowOf(home).clickMenuItem(R.id.action_scan_qr);
        host.follow();
        assertTrue(host.current() instanceof ScanQrActivity);
        // BarcodeView's private resultHandler is reached by reflection, and a
        // zxing_decode_succeeded message with a QR result is posted to it, in the same form a real
        // decode delivers it.
        java.lang.reflect.Field decoded = BarcodeView.class.getDeclaredField("resultHandler");
        decoded.setAccessible(true);
        Handler zxing = (Handler) decoded.get(host.current().findViewById(R.id.barcodeView));
        zxing.sendMessage(Message.obtain(zxing, R.id.zxing_decode_succeeded,
                new BarcodeResult(new Result(links.getLinkByShortname("bobby7"), null, null, BarcodeFormat.QR_CODE), null)));
        host.follow();
        see("Bob Link");
    }

    @Test
    @Config(application = android.app.Application.class)
    public void aShortnameWithCapitalIKeepsItsDottedIUnderATurkishLocale() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            LinkGenerator links = new LinkGenerator(new AuthPrefsAccess(new Prefs(RuntimeEnvironment.getApplication())));
            assertEquals(links.getBaseUrl() + "info7", links.getLinkByShortname("Info7"));
        } finally {
            // The default locale is JVM-wide, so it is restored even when the assertion fails.
            Locale.setDefault(locale);
        }
    }

    /**
     * Re-reads the options menu after a short run; when the save item is disabled it returns false
     * without clicking, otherwise it saves and returns the caller's expectation, so
     * assertTrue(save(true)) only checks that saving was possible.
     */
    private boolean save(boolean expectEnabled) {
        host.run(Duration.ofMillis(300));
        host.current().invalidateOptionsMenu();
        host.run(Duration.ofMillis(100));
        if (!shadowOf(host.current()).getOptionsMenu().findItem(R.id.action_edit_profile).isEnabled()) return false;
        shadowOf(host.current()).clickMenuItem(R.id.action_edit_profile);
        host.follow();
        return expectEnabled;
    }

    /** Another app opens this link (a browser, a message elsewhere). */
    private void open(String link) {
        // The link is delivered as an ACTION_VIEW intent to StartActivity, the way another app
        // would open it.
        host.start(StartActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /** The chat with this title is open. */
    private void see(String title) {
        // Follows up to 20 steps until a chat whose toolbar title equals the title is open.
        for (int i = 0; i < 20 && !(host.current() instanceof ChatActivity && title.contentEquals(((TextView) host.find(R.id.tv_toolbar_chat_title)).getText())); i++) host.follow();
        assertTrue(host.current() + " " + host.texts(), host.current() instanceof ChatActivity);
        assertEquals(title, ((TextView) host.find(R.id.tv_toolbar_chat_title)).getText().toString());
    }

    private static int subs(StubClient bob, Peers.ChannelPeer news) throws Exception {
        // Reads the subscriber count of the single channel returned to bob.
        return bob.call(0x0200, Channels.QueryChannels.newBuilder().addChannels(news).build(), Channels.ResultChannels.parser()).getChannels(0).getSubsCount();
    }
}
