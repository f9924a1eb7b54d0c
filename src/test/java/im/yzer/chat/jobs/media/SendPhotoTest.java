/*
 * Exercises sending photos from the chat and viewing them. A gallery pick opens
 * MediaPagerActivity, where a caption is typed and sent; the test checks the trimmed caption and
 * image size and downloads the image through Chats.bob. It then opens the bubble in the viewer,
 * zooms in and out with double taps, and closes the viewer with a downward drag. A second photo is
 * sent from the attach panel's own gallery strip, which lists DeviceGallery's files through a
 * provider registered under MediaStore.AUTHORITY, and the camera entry must receive a content Uri.
 * ShareLocationTest also calls pictureBubble.
 */
package im.yzer.chat.jobs.media;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import javax.imageio.ImageIO;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.api.proto.Files.ImageLocation;
import im.yzer.chat.api.proto.Files.RequestGetFileUrl;
import im.yzer.chat.api.proto.Files.ResponseGetFileUrl;
import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.jobs.Chats;
import im.yzer.chat.ui.chat.attach.GalleryItemHolder;
import im.yzer.chat.ui.gallery.MediaPagerActivity;
import im.yzer.chat.ui.view.zoomable.ZoomableDraweeView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Photos from the gallery picker and from the attach panel are sent with a caption from MediaPagerActivity; the other user gets them; the chat's bubble opens the media viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class SendPhotoTest {

    @Test
    public void pickedPhotoWithCaptionReachesTheOtherUserAndOpens() throws Exception {
        Host host = new Host();
        Activity chat = Chats.open(host, 75550014101L);
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        // beach.jpg (50x40) goes into DeviceGallery before the provider is set up, so it is what
        // the panel's strip lists later. Its width differs from sunset.jpg's 64, so each sent
        // image can be told apart.
        File beach = new File(chat.getCacheDir(), "beach.jpg");
        ImageIO.write(new BufferedImage(50, 40, BufferedImage.TYPE_INT_RGB), "jpg", beach);
        DeviceGallery.photos.add(beach);
        Robolectric.setupContentProvider(DeviceGallery.class, MediaStore.AUTHORITY);
        File photo = new File(chat.getCacheDir(), "sunset.jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        pick(host, chat, photo);
        // The picked photo must open the preview screen, MediaPagerActivity, rather than being
        // sent at once.
        Activity preview = host.follow();
        assertEquals(MediaPagerActivity.class, preview.getClass());
        ((EditText) host.find(R.id.et_chat_message)).setText("  Sunset ");
        // Sending from the preview must bring the user back to the chat activity.
        assertEquals(chat, host.click(R.id.iv_chat_send));

        MessagesTypes.TextMessage got = Chats.fromApp().getText();
        assertEquals("Sunset", got.getMarkdown());
        ImageLocation image = got.getImage();
        assertEquals(64, image.getWidth());
        assertEquals(48, image.getHeight());
        // The image's file location is exchanged for a download URL. Decoding the downloaded JPEG
        // must give the 64-pixel width of sunset.jpg.
        String url = Chats.bob.call(0x0704, RequestGetFileUrl.newBuilder().setFileId(image.getFileLocation().getFileId())
                .setAccessHash(image.getFileLocation().getAccessHash()).build(), ResponseGetFileUrl.parser()).getUrl();
        try (InputStream in = new URL(url).openStream()) {
            assertEquals(64, ImageIO.read(in).getWidth());
        }

        Chats.see(host, "Sunset");
        // pictureBubble waits until the photo bubble can be tapped; tapping it must open the media
        // viewer.
        View bubble = pictureBubble(host, chat);
        bubble.performClick();
        assertEquals(MediaPagerActivity.class, host.follow().getClass());
        host.run(Duration.ofSeconds(2));
        // The viewer must page over exactly one item, with the caption shown as its comment.
        assertEquals(1, ((ViewPager) host.current().findViewById(R.id.vp_gallery)).getAdapter().getCount());
        assertEquals("Sunset", ((TextView) host.current().findViewById(R.id.tv_comment)).getText().toString());
        ZoomableDraweeView zoomable = host.current().findViewById(R.id.drawee_item_message_picture);
        long t = SystemClock.uptimeMillis();
        // Two taps 100 ms apart at the same point form a double tap, which must zoom to a scale of
        // 2. A second pair of taps 1 s later must bring the controller back to identity.
        for (long at : new long[]{t, t + 100}) touch(zoomable, at, 200, 300, 200, 300);
        assertEquals(2f, zoomable.getZoomableController().getScaleFactor(), 0.01f);
        for (long at : new long[]{t + 1000, t + 1100}) touch(zoomable, at, 200, 300, 200, 300);
        assertTrue(zoomable.getZoomableController().isIdentity());
        // A drag on dil_root from y=100 to y=700 (600 px down in 50 ms) must close the viewer, so
        // after a second the chat is current again.
        touch(host.current().findViewById(R.id.dil_root), t + 2000, 200, 100, 200, 700);
        host.run(Duration.ofSeconds(1));
        assertEquals(chat, host.follow());
        host.find(R.id.iv_chat_attach).performClick();
        host.run(Duration.ofSeconds(1));
        RecyclerView panel = ShadowDialog.getLatestDialog().findViewById(R.id.rvAttachDialogGalleryItems);
        View item = null;
        // The loop keeps the last child whose holder is a GalleryItemHolder. With only beach.jpg
        // in DeviceGallery, that row is beach.jpg; if no such row is laid out, item stays null.
        for (int c = 0; c < panel.getChildCount(); c++) {
            if (panel.getChildViewHolder(panel.getChildAt(c)) instanceof GalleryItemHolder) item = panel.getChildAt(c);
        }
        item.performClick();
        assertEquals(MediaPagerActivity.class, host.follow().getClass());
        ((EditText) host.find(R.id.et_chat_message)).setText("Beach");
        assertEquals(chat, host.click(R.id.iv_chat_send));
        got = Chats.fromApp().getText();
        assertEquals("Beach", got.getMarkdown());
        // A width of 50 shows that the second send used beach.jpg from the strip, not the earlier
        // pick.
        assertEquals(50, got.getImage().getWidth());
        host.find(R.id.iv_chat_attach).performClick();
        host.run(Duration.ofMillis(500));
        ShadowDialog.getLatestDialog().findViewById(R.id.share_camera).performClick();
        // The camera entry starts an activity for a result, and the Uri it passes in EXTRA_OUTPUT
        // must use the content scheme.
        Uri shot = shadowOf(chat).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("the camera gets a content uri", "content", shot.getScheme());
    }

    /** A finger goes down at (x0, y0), moves to (x1, y1) and lifts, within 50 ms from the given time. */
    static void touch(View view, long at, float x0, float y0, float x1, float y1) {
        view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // All events share the down time `at`. MOVEs come at +10 to +40 ms, each a quarter of the
        // way further along, and UP comes at +50 ms. For example, x0=100 and x1=300 give moves at
        // 150, 200, 250 and 300, while equal start and end points make a tap.
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(at, at + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** The user picks this file in the gallery from the chat's attach panel. */
    static void pick(Host host, Activity chat, File file) {
        // Opens the attach panel, waits 500 ms, and chooses the gallery entry.
        host.find(R.id.iv_chat_attach).performClick();
        host.run(Duration.ofMillis(500));
        ShadowDialog.getLatestDialog().findViewById(R.id.share_gallery).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.intent.getData());
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** The chat's newest picture bubble (photo, video or map) once it can be tapped. */
    static View pictureBubble(Host host, Activity chat) {
        // Polls up to 30 rounds of 300 ms (9 s of host time). Each round scans the laid-out rows
        // and keeps the last picture container that is shown and has a click listener. The
        // assertion fails if no such container appears.
        RecyclerView messages = chat.findViewById(R.id.rv_chat_message_list);
        View bubble = null;
        for (int i = 0; i < 30 && bubble == null; i++) {
            host.run(Duration.ofMillis(300));
            for (int c = 0; c < messages.getChildCount(); c++) {
                View v = messages.getChildAt(c).findViewById(R.id.v_item_message_picture_container);
                if (v != null && v.isShown() && v.hasOnClickListeners()) bubble = v;
            }
        }
        assertNotNull(bubble);
        return bubble;
    }
}
