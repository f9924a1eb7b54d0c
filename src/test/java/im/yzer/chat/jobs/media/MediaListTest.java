package im.yzer.chat.jobs.media;

import android.Manifest;
import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.jobs.Chats;
import im.yzer.chat.ui.gallery.MediaPagerActivity;
import im.yzer.chat.ui.media.MediaPreviewItemHolder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 14 job 6: the photos sent in a chat are listed in its media screen (from the user's profile), and a tapped one opens in the media viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class MediaListTest {

    @Test
    public void sentPhotosAreListedAndOpen() throws Exception {
        Host host = new Host();
        Activity chat = Chats.open(host, 75550014601L);
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        for (String name : new String[]{"first.jpg", "second.jpg"}) {
            File photo = new File(chat.getCacheDir(), name);
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
            SendPhotoTest.pick(host, chat, photo);
            host.follow();
            assertEquals(chat, host.click(R.id.iv_chat_send));
            Chats.fromApp();
        }

        host.click(R.id.v_toolbar_profile);
        host.click(R.id.v_shared_media_container);
        RecyclerView media = (RecyclerView) host.find(R.id.rv_media);
        host.run(Duration.ofSeconds(2));
        int previews = 0;
        for (int i = 0; i < media.getChildCount(); i++) {
            if (media.getChildViewHolder(media.getChildAt(i)) instanceof MediaPreviewItemHolder) previews++;
        }
        assertEquals(2, previews);

        media.findViewHolderForAdapterPosition(media.getAdapter().getItemCount() - 1).itemView.performClick();
        assertEquals(MediaPagerActivity.class, host.follow().getClass());
        host.run(Duration.ofSeconds(2));
        assertEquals(2, ((ViewPager) host.current().findViewById(R.id.vp_gallery)).getAdapter().getCount());
    }
}
