/*
 * Takes a photo from the camera in the profile editor and checks that the avatar saved on the
 * server is square. Robolectric starts no camera, so the test catches the capture intent, writes a
 * 400x300 JPEG into the content uri that intent names, and delivers RESULT_OK to the editor by
 * hand. The editor is then saved through its menu item, and the other account reads the signed-in
 * user through me to see the stored avatar size.
 */
package im.yzer.chat.jobs.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.api.proto.Files;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.api.proto.Users;
import im.yzer.chat.ui.UiSingletonAccess;
import stub.server.StubClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class AvatarTest {

    @Test
    public void photoFromCameraBecomesAvatar() throws Exception {
        // The camera path needs this permission granted before the editor is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Host host = new Host();
        host.signIn(75550181891L);
        StubClient bob = new StubClient(StandInApp.data, 75550181892L);
        // A new account starts without an avatar.
        assertFalse(me(bob).hasAvatar());
        host.tab(R.string.main_tab_bar_item_settings);
        host.click(R.id.fab_edit_profile);
        host.click(R.id.draweeEditProfileAvatar);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Activity editor = host.follow();
        // The capture intent is only recorded here, so the test reads it back and plays the
        // camera's part.
        ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
        assertTrue(MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction()));
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("the camera gets a content uri", "content", photo.getScheme());
        // The write-grant flag must be set for the camera to be able to write into the app's
        // content uri.
        assertTrue((camera.intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // Writes a blank 400x300 RGB JPEG where the camera would put its photo.
        try (OutputStream out = editor.getContentResolver().openOutputStream(photo)) {
            ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        host.follow();

        host.run(Duration.ofMillis(300));
        // Rebuilds the options menu so the save item's enabled state reflects the new photo.
        editor.invalidateOptionsMenu();
        host.run(Duration.ofMillis(100));
        assertTrue(shadowOf(editor).getOptionsMenu().findItem(R.id.action_edit_profile).isEnabled());
        shadowOf(editor).clickMenuItem(R.id.action_edit_profile);
        // Waits up to 30 rounds of 300 ms (9 seconds) for the editor to finish after saving.
        for (int i = 0; i < 30 && !editor.isFinishing(); i++) host.run(Duration.ofMillis(300));
        assertTrue("not saved: " + host.texts(), editor.isFinishing());
        Files.ImageLocation avatar = me(bob).getAvatar().getFull();
        // A 400x300 image cropped to 1:1 keeps the shorter side, giving 300x300.
        assertEquals("cropped to 1:1", "300x300", avatar.getWidth() + "x" + avatar.getHeight());
    }

    /**
     * Reads the signed-in user from the other account's side, by id with access hash 0, and
     * returns the single user in the result.
     */
    private static Users.User me(StubClient other) throws Exception {
        return other.call(0x0EF2, Users.SafeQueryUsers.newBuilder().addPeers(Peers.UserPeer.newBuilder()
                .setUserId(UiSingletonAccess.userModule().getMyId()).setAccessHash(0)).build(), Users.SafeResultUsers.parser()).getUsers(0);
    }
}
