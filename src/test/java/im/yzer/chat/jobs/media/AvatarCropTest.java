package im.yzer.chat.jobs.media;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.api.proto.Users;
import im.yzer.chat.common.activity.BaseActivity;
import im.yzer.chat.ui.main.MainNavigator;
import stub.server.StubClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 14 job 8: a camera photo goes through the crop screen and becomes the user's avatar at the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class AvatarCropTest {

    @Test
    public void cameraPhotoIsCroppedAndSavedAsAvatar() throws Exception {
        Host host = new Host();
        BaseActivity main = (BaseActivity) host.signIn(75550014801L);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        new MainNavigator(main.getGlobalNavigator()).openMyProfileSettings();
        host.follow();
        Activity edit = host.click(R.id.fab_edit_profile);

        host.find(R.id.draweeEditProfileAvatar).performClick();
        host.run(Duration.ofMillis(300));
        AlertDialog sources = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(sources.getListView()).performItemClick(0);
        host.run(Duration.ofMillis(500));
        ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        assertEquals(edit, host.follow());

        host.run(Duration.ofMillis(300));
        shadowOf(edit).clickMenuItem(R.id.action_edit_profile);
        for (int i = 0; i < 30 && !edit.isFinishing(); i++) host.run(Duration.ofMillis(300));
        assertTrue(edit.isFinishing());

        StubClient bob = new StubClient(StandInApp.data, 75550014802L);
        Users.User me = bob.call(0x0EF2, Users.SafeQueryUsers.newBuilder().addPeers(Peers.UserPeer.newBuilder()
                .setUserId(im.yzer.chat.ui.UiSingletonAccess.userModule().getMyId()).setAccessHash(0)).build(), Users.SafeResultUsers.parser()).getUsers(0);
        assertTrue(me.getAvatar().getFull().getWidth() > 0);
    }
}
