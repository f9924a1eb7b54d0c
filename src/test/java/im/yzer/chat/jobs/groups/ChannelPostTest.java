/*
 * Creates a channel as the signed-in owner through the app's own channel module, subscribes a
 * second account to it through the server, then posts from the channels tab and checks that the
 * subscriber receives the post as a new-message update. The owner's path runs through the channels
 * tab, the channel's row, the chat screen, the message field and the send button.
 */
package im.yzer.chat.jobs.groups;

import android.widget.EditText;

import com.annimon.stream.Optional;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.YzerApp;
import im.yzer.chat.api.proto.Channels;
import im.yzer.chat.api.proto.Messages;
import im.yzer.chat.api.proto.Search;
import im.yzer.chat.ui.chat.ChatActivity;
import stub.server.StubClient;

import static im.yzer.chat.jobs.groups.CreateGroupTest.tap;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class ChannelPostTest {

    @Test
    public void ownerPostsFromTheChannelsTabAndSubscriberGetsIt() throws Exception {
        StubClient bob = new StubClient(StandInApp.data, 79990016022L);
        Host host = new Host();
        host.signIn(79990016021L);
        // blockingGet waits for the creation, so Bob's search below can already find the channel
        // by its short name.
        YzerApp.get(RuntimeEnvironment.getApplication()).getComponent().dataManager().modules().channelModule()
                .create("Weekly", "weekly7", "Once a week", Optional.empty()).blockingGet();
        // getChannels(0) takes the first result for "weekly7" as the new channel.
        Channels.Channel weekly = bob.call(0x0B09, Search.QuerySearchChannels.newBuilder().setQuery("weekly7").setLimit(5).build(),
                Search.ResultSearchChannels.parser()).getChannels(0);
        bob.call(0x020E, Channels.CommandSubscribeByPeer.newBuilder().setChannelPeer(im.yzer.chat.api.proto.Peers.ChannelPeer.newBuilder()
                .setChannelId(weekly.getId()).setAccessHash(weekly.getAccessHash())).build(), im.yzer.chat.api.proto.Common.ResponseOK.parser());

        ((TabLayout) host.find(R.id.tlMainTabs)).getTabAt(2).select();
        host.follow();
        // The channel list fills asynchronously, so tapping the row is retried up to 30 times at
        // 500 ms.
        for (int i = 0; i < 30 && !tap(host.current().findViewById(R.id.rv_channel_list), "Weekly"); i++) host.run(Duration.ofMillis(500));
        for (int i = 0; i < 30 && !(host.current() instanceof ChatActivity); i++) host.follow();

        ((EditText) host.find(R.id.et_chat_message)).setText("First post");
        host.run(Duration.ofMillis(300));
        host.click(R.id.iv_chat_send);
        Messages.UpdateNewMessage post;
        // Skips updates that carry a service message; the loop stops at the first other update, or
        // at null when none is left.
        do post = bob.next(); while (post != null && post.getMessage().hasService());
        assertNotNull(post);
        assertEquals("First post", post.getMessage().getText().getMarkdown());
        // The post must arrive in the channel's own dialog, not some other one.
        assertEquals(weekly.getId(), post.getDialog().getId());
    }
}
