/*
 * Contract between the channel list presenter and its screen: user actions come out as streams,
 * display commands go in, and search comes from SearchableView.
 */
package im.yzer.chat.ui.main.channels;

import androidx.annotation.StringRes;

import com.jakewharton.rxrelay2.Relay;

import im.yzer.chat.common.search.SearchableView;
import im.yzer.chat.data.model.channel.ChannelExt;

import io.reactivex.Observable;

import java.util.List;

public interface ChannelListView extends SearchableView {
    Observable<ChannelExt> channelClicks();

    /**
     * Returns a Relay rather than an Observable, so the caller can also push values into it.
     */
    Relay<ChannelExt> deleteChannelClicks();

    void showChannelList(List<ChannelListItem> channel);

    void showEmptyView(@StringRes int text);

    void openChannel(ChannelExt channelExt);
}
