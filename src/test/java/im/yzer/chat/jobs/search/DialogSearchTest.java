/*
 * Two accounts message the signed-in user, and the toolbar SearchView is then given queries that
 * match one dialog, none, and all. Next, one of those accounts creates a public channel and posts
 * in it. On the channels tab a query must first show the empty-search label and then global
 * results, from which the channel opens in a ChatActivity showing the post. DialogListTest.Watcher
 * provides the two sending clients.
 */
package im.yzer.chat.jobs.search;

import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.api.proto.Channels;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.api.proto.Search;
import im.yzer.chat.api.proto.Users;
import im.yzer.chat.jobs.Chats;
import im.yzer.chat.jobs.chat.DialogListTest;
import im.yzer.chat.ui.chat.ChatActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The main screen's search filters the dialog list by name, and on the channels tab finds another user's channel globally. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class DialogSearchTest {

    @Test
    public void searchFiltersTheDialogs() throws Exception {
        Host host = new Host();
        host.signIn(75550013701L);
        DialogListTest.Watcher bob = new DialogListTest.Watcher(75550013702L, "Bob");
        DialogListTest.Watcher carol = new DialogListTest.Watcher(75550013703L, "Carol");
        // Looks up the signed-in user by phone to get the id and access hash the messages are sent
        // to.
        Users.User app = bob.call(0x0B04, Search.QuerySearchUser.newBuilder().setPhone(75550013701L).build(), Search.ResultSearchUser.parser()).getUser();
        Peers.Peer toApp = Peers.Peer.newBuilder().setId(app.getId()).setAccessHash(app.getAccessHash()).setPeerType(Peers.PeerType.USER).build();
        bob.send(toApp, 1, "from Bob");
        carol.send(toApp, 1, "from Carol");
        // Both dialogs must be on screen before searching starts.
        Chats.see(host, "from Bob");
        Chats.see(host, "from Carol");

        android.view.MenuItem search = ((Toolbar) host.find(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        SearchView query = (SearchView) search.getActionView();
        // Passing false for submit filters without submitting. The query car matches only one of
        // the two sender names.
        query.setQuery("car", false);
        host.run(Duration.ofSeconds(1));
        RecyclerView list = (RecyclerView) host.find(R.id.rv_dialog_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(host.texts().contains("Carol"));

        query.setQuery("nobody", false);
        host.run(Duration.ofSeconds(1));
        // A query that matches no name shows the empty-search label.
        Chats.see(host, host.current().getString(R.string.dialog_list_label_empty_search));

        query.setQuery("", false);
        // An empty query brings back both dialogs, and the list refills asynchronously.
        host.until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());

        // Creates the channel with shortname garden13, then posts one message to it with random id
        // 3.
        Peers.ChannelPeer garden = bob.call(0x022C, Channels.RequestCreateChannel.newBuilder().setTitle("Garden News").setShortname("garden13")
                .setRandomId(2).build(), Channels.ResponseCreateChannel.parser()).getChannelPeer();
        bob.send(Peers.Peer.newBuilder().setId(garden.getChannelId()).setAccessHash(garden.getAccessHash()).setPeerType(Peers.PeerType.CHANNEL).build(), 3, "Bulbs in spring");
        ((TabLayout) host.find(R.id.tlMainTabs)).getTabAt(2).select();
        query.setQuery("weeds", false);
        Chats.see(host, host.current().getString(R.string.channel_list_label_empty_search));
        query.setQuery("garden", false);
        // The global results header must appear for the other account's channel.
        Chats.see(host, host.current().getString(R.string.channel_list_screen_search_global_results));
        ArrayList<View> rows = new ArrayList<>();
        host.find(R.id.rv_channel_list).findViewsWithText(rows, "Garden News", View.FIND_VIEWS_WITH_TEXT);
        // The matched text view may have no click listener itself, so this climbs its parents
        // until one does.
        View row = rows.get(0);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        // Follows up to 20 screen transitions until a ChatActivity is current.
        for (int i = 0; i < 20 && !(host.current() instanceof ChatActivity); i++) host.follow();
        assertEquals("Garden News", ((TextView) host.find(R.id.tv_toolbar_chat_title)).getText().toString());
        // The post loads after the chat opens, so this polls up to 20 times, 300 ms apart.
        for (int i = 0; i < 20 && !Chats.shows(host, "Bulbs in spring"); i++) host.run(Duration.ofMillis(300));
        assertTrue("the channel's post: " + host.texts(), Chats.shows(host, "Bulbs in spring"));
    }
}
