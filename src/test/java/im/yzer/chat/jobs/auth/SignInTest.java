package im.yzer.chat.jobs.auth;

import android.content.Intent;
import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import android.widget.EditText;

import android.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.api.proto.Users;
import im.yzer.chat.ui.StartActivity;
import im.yzer.chat.ui.auth.AuthActivity;
import im.yzer.chat.ui.main.MainActivity;
import im.yzer.chat.ui.profile.setup.ProfileSetupActivity;
import stub.server.StubClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First launch, a country picked by search, sign in with a code (resent by SMS and by call), profile setup with a camera avatar; the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class SignInTest {
    static final long PHONE = 75550001001L;

    @Test
    public void newUserAgreesSignsInAndSetsUpProfile() throws Exception {
        Host host = new Host();
        host.start(StartActivity.class, new Intent(Intent.ACTION_MAIN));
        assertEquals(AuthActivity.class, host.click(R.id.btnWelcomeAgree).getClass());

        EditText phone = (EditText) host.find(R.id.etPhone);
        host.click(R.id.tvSelectCountry);
        RecyclerView countries = (RecyclerView) host.find(R.id.rv_select_country_list);
        // More than 200 rows shows that the full country list loaded before the search.
        int all = countries.getAdapter().getItemCount();
        assertTrue("countries: " + all, all > 200);
        ((SearchView) shadowOf(host.current()).getOptionsMenu().findItem(R.id.action_search).getActionView()).setQuery("Russ", false);
        host.run(java.time.Duration.ofSeconds(1));
        assertTrue(countries.getAdapter().getItemCount() < 5);
        // Clicks every row whose joined texts contain "Russia", after the search has cut the list
        // to fewer than five rows.
        for (int i = 0; i < countries.getChildCount(); i++) if (texts(countries.getChildAt(i)).contains("Russia")) countries.getChildAt(i).performClick();
        assertEquals(AuthActivity.class, host.follow().getClass());
        assertEquals("+7", phone.getText().toString().trim());
        // An empty field and a short "+71234" must both leave the code button disabled.
        phone.setText("");
        host.run(java.time.Duration.ofSeconds(1));
        assertFalse(host.find(R.id.btnGetCode).isEnabled());
        phone.setText("+71234");
        host.run(java.time.Duration.ofSeconds(1));
        assertFalse(host.find(R.id.btnGetCode).isEnabled());
        phone.setText("+" + PHONE);
        host.run(java.time.Duration.ofSeconds(1));
        // Finds the first '5' in the shown number, which is the digit right after the country code
        // 7 in 75550001001. It deletes that digit with the cursor just after it and inserts "5"
        // again wherever the cursor ends up. The digits read back as PHONE only if editing leaves
        // the cursor at the gap.
        int at = phone.getText().toString().indexOf('5');
        phone.setSelection(at + 1);
        phone.getText().delete(at, at + 1);
        host.run(java.time.Duration.ofSeconds(1));
        phone.getText().insert(phone.getSelectionStart(), "5");
        host.run(java.time.Duration.ofSeconds(1));
        // Non-digits are stripped first, so formatting characters in the field do not affect the
        // check.
        assertEquals(String.valueOf(PHONE), phone.getText().toString().replaceAll("\\D", ""));
        host.click(R.id.btnGetCode);

        EditText code = (EditText) host.find(R.id.etCode);
        java.nio.file.Path sent = StandInApp.data.resolve("codes/" + PHONE + ".txt");
        // Right after the code request, the disabled label shows and the resend link is hidden.
        host.find(R.id.tvResendDisabled);
        assertFalse(host.current().findViewById(R.id.tvResend).isShown());
        // 61 simulated seconds on the main looper get past the resend wait, so the link can then
        // be clicked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        Files.delete(sent);
        host.click(R.id.tvResend);
        // Polls up to 20 times, 300 ms each (about 6 simulated seconds), for the code file to come
        // back.
        for (int i = 0; i < 20 && !Files.exists(sent); i++) host.run(java.time.Duration.ofMillis(300));
        assertTrue("resend issued no code", Files.exists(sent));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        Files.delete(sent);
        host.click(R.id.tvRegCallMeBack);
        // The call-back request asks for confirmation in a MaterialDialog, and its positive action
        // button confirms it.
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
        for (int i = 0; i < 20 && !Files.exists(sent); i++) host.run(java.time.Duration.ofMillis(300));
        // Files.readString throws if the call produced no new code file, so this read also acts as
        // that check.
        String right = Files.readString(sent).trim();
        // Picks a code that surely differs from the real one: "11111" if the real code is "00000",
        // otherwise "00000".
        code.setText(right.equals("00000") ? "11111" : "00000");
        host.click(R.id.btnSend);
        host.run(java.time.Duration.ofSeconds(1));
        assertTrue(host.texts().toString(), host.texts().contains("wrong code"));
        code.setText(right);
        host.click(R.id.btnSend);

        EditText name = (EditText) host.find(R.id.et_profile_setup_enter_name);
        assertEquals(ProfileSetupActivity.class, host.current().getClass());
        // A name made only of spaces must keep the save button disabled.
        name.setText("   ");
        host.run(java.time.Duration.ofMillis(500));
        assertFalse(host.find(R.id.btn_reg_setup_profile_save).isEnabled());
        Activity setup = host.current();
        shadowOf(setup.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        setup.findViewById(R.id.drawee_profile_setup_user_avatar).performClick();
        host.run(java.time.Duration.ofMillis(300));
        ListView sources = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 0 of the source list must be the camera, which the asserted capture intent
        // confirms.
        sources.performItemClick(sources.getAdapter().getView(0, null, sources), 0, 0);
        host.run(java.time.Duration.ofMillis(300));
        ShadowActivity.IntentForResult camera = shadowOf(setup).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Acts as the camera: it writes a 240×240 JPEG at quality 90 to the output Uri the app
        // supplied, then returns RESULT_OK with no data, because the image is already at that Uri.
        try (java.io.OutputStream out = setup.getContentResolver().openOutputStream(shot)) {
            Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(setup).receiveResult(camera.intent, Activity.RESULT_OK, null);
        host.follow();
        name.setText("Ada Lovelace");
        host.run(java.time.Duration.ofMillis(500));
        host.click(R.id.btn_reg_setup_profile_save);
        host.find(R.id.toolbar);
        // Allows up to 10 follow rounds until MainActivity is current.
        for (int i = 0; i < 10 && !(host.current() instanceof MainActivity); i++) host.follow();
        assertEquals(MainActivity.class, host.current().getClass());
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.List.of("Chats", "Contacts", "Channels", "Calls")));

        StubClient same = new StubClient(StandInApp.data, PHONE);
        // Asks for the user's own peer; the first user in the result is the app user, with the
        // saved name and avatar.
        Users.User me = same.call(0x0EF2, Users.SafeQueryUsers.newBuilder().addPeers(same.me).build(), Users.SafeResultUsers.parser()).getUsers(0);
        assertEquals("Ada Lovelace", me.getFullname());
        assertTrue("no avatar at the server", me.hasAvatar());
    }

    /**
     * Joins the text of a view tree depth first. A TextView gives its text, a ViewGroup gives its
     * children's texts joined by spaces, and any other view gives an empty string; TextViews
     * "Russia" and "+7" in one row give "Russia +7".
     */
    private static String texts(android.view.View row) {
        return row instanceof android.widget.TextView ? ((android.widget.TextView) row).getText().toString()
                : row instanceof android.view.ViewGroup ? java.util.stream.IntStream.range(0, ((android.view.ViewGroup) row).getChildCount())
                .mapToObj(i -> texts(((android.view.ViewGroup) row).getChildAt(i))).collect(java.util.stream.Collectors.joining(" ")) : "";
    }
}
