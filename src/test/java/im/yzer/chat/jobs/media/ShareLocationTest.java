/*
 * Sends the map's centre from the location picker and opens it again. The user denies the location
 * permission, the test sets ShadowMapView.camera to simulate a pan, and sending must deliver
 * exactly that point in a LocationMessage. The test then resets the camera and opens the bubble.
 * The view screen must print the coordinates and itself move the camera and place a marker at the
 * sent point.
 */
package im.yzer.chat.jobs.media;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.jobs.Chats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map's centre picked in PickLocationFragment reaches the other user; the sent location opens in ViewLocationFragment. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowMapView.class)
public class ShareLocationTest {

    @Test
    public void pickedLocationReachesTheOtherUserAndOpens() throws Exception {
        Host host = new Host();
        Activity chat = Chats.open(host, 75550014301L);
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        host.find(R.id.iv_chat_attach).performClick();
        host.run(Duration.ofMillis(500));
        ShadowDialog.getLatestDialog().findViewById(R.id.share_location).performClick();
        Activity pick = host.follow();
        // The picker's permission request is captured, and the activity it started for a result is
        // taken off the shadow's queue.
        ShadowActivity.PermissionsRequest ask = shadowOf(pick).getLastRequestedPermission(); // the user denies the location permission
        shadowOf(pick).getNextStartedActivityForResult();
        // -1 is PackageManager.PERMISSION_DENIED, given here for two requested permissions.
        pick.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{-1, -1});
        ShadowMapView.camera = new LatLng(59.9386, 30.3141);
        // With the permission denied, the my-location button must be gone. It is found from the
        // send button's root view.
        assertEquals(View.GONE, host.find(R.id.fabSendLocation).getRootView().findViewById(R.id.fabMyLocation).getVisibility());
        assertEquals(chat, host.click(R.id.fabSendLocation));

        MessagesTypes.LocationMessage got = Chats.fromApp().getLocation();
        assertEquals(59.9386, got.getLatitude(), 1e-9);
        assertEquals(30.3141, got.getLongitude(), 1e-9);

        // Resetting the camera to 0,0 means any later position can only come from the view screen.
        ShadowMapView.camera = new LatLng(0, 0);
        SendPhotoTest.pictureBubble(host, chat).performClick();
        host.follow();
        // The coordinates are printed with six decimals, so 59.9386 reads as 59.938600.
        assertTrue(((TextView) host.find(R.id.tvLocation)).getText().toString().endsWith("(59.938600, 30.314100)"));
        host.run(Duration.ofMillis(500));
        // After 500 ms the view screen must have moved the camera to the sent point and placed the
        // first recorded marker there.
        assertEquals(new LatLng(59.9386, 30.3141), ShadowMapView.camera);
        assertEquals(new LatLng(59.9386, 30.3141), ShadowMapView.markers.get(0).getPosition());
    }
}
