/*
 * Sends two photos and a video into a chat, then checks the shared-media screen reached from the
 * profile. Chats.open signs in and opens the chat, SendPhotoTest.pick chooses each file, and each
 * send is followed by Chats.fromApp() to read what the app sent. The video file holds only text
 * bytes, so its duration and width come from the VideoDecoder shadow set on the class. The media
 * list must show three previews: a photo opens the media pager with all three items, and the video
 * opens a visible VideoPlayerFragment.
 */
package im.yzer.chat.jobs.media;

import android.Manifest;
import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.jobs.Chats;
import im.yzer.chat.ui.gallery.MediaPagerActivity;
import im.yzer.chat.ui.media.MediaPreviewItemHolder;
import im.yzer.chat.ui.video.VideoPlayerFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Photos and a video sent in a chat are listed in its media screen (from the user's profile); a photo opens in the media viewer, the video in the video player. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = VideoDecoder.class)
public class MediaListTest {

    @Test
    public void sentPhotosAndVideoAreListedAndOpen() throws Exception {
        Host host = new Host();
        Activity chat = Chats.open(host, 75550014601L);
        // Storage and camera permissions are granted before picking so the picker opens without a
        // permission request.
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        for (String name : new String[]{"first.jpg", "second.jpg"}) {
            File photo = new File(chat.getCacheDir(), name);
            // Each photo is a 40x30 JPEG in the cache directory; sending must keep the chat as the
            // current activity.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
            SendPhotoTest.pick(host, chat, photo);
            host.follow();
            assertEquals(chat, host.click(R.id.iv_chat_send));
            Chats.fromApp();
        }
        File clip = new File(chat.getCacheDir(), "clip.mp4");
        java.nio.file.Files.write(clip.toPath(), "frames".getBytes());
        SendPhotoTest.pick(host, chat, clip);
        host.follow();
        assertEquals(chat, host.click(R.id.iv_chat_send));
        MessagesTypes.DocumentMessage video = Chats.fromApp().getDocument();
        // A duration of 3 and a width of 32 can only come from the VideoDecoder shadow, as the
        // file holds no frames.
        assertEquals(3, video.getVideo().getDuration());
        assertEquals(32, video.getVideo().getWidth());

        host.click(R.id.v_toolbar_profile);
        host.click(R.id.v_shared_media_container);
        RecyclerView media = (RecyclerView) host.find(R.id.rv_media);
        // Two seconds let the media list load; only MediaPreviewItemHolder views are counted, so
        // other holder types in the list are skipped.
        host.run(Duration.ofSeconds(2));
        List<MediaPreviewItemHolder> previews = new ArrayList<>();
        for (int i = 0; i < media.getChildCount(); i++) {
            if (media.getChildViewHolder(media.getChildAt(i)) instanceof MediaPreviewItemHolder) previews.add((MediaPreviewItemHolder) media.getChildViewHolder(media.getChildAt(i)));
        }
        assertEquals(3, previews.size());

        // A photo is a preview whose video icon is not shown, and the video is the one whose icon
        // is.
        MediaPreviewItemHolder photo = previews.stream().filter(p -> !p.getIvVideo().isShown()).findFirst().get();
        photo.itemView.performClick();
        assertEquals(MediaPagerActivity.class, host.follow().getClass());
        host.run(Duration.ofSeconds(2));
        // The pager holds all three media items, including the video.
        assertEquals(3, ((ViewPager) host.current().findViewById(R.id.vp_gallery)).getAdapter().getCount());
        host.back();

        previews.stream().filter(p -> p.getIvVideo().isShown()).findFirst().get().itemView.performClick();
        FragmentActivity player = (FragmentActivity) host.follow();
        host.run(Duration.ofSeconds(2));
        // The player must host a VideoPlayerFragment that is visible after two seconds.
        assertTrue(player.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof VideoPlayerFragment && f.isVisible()));
    }
}
