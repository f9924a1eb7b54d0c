/*
 * Shows a mixed list of channel rows and header rows, choosing a renderer for each item through
 * the selector mode built at construction. Taps and long presses pass from the channel renderer
 * into two relays, which callers observe as plain observables.
 */
package im.yzer.chat.ui.main.channels

import com.jakewharton.rxrelay2.PublishRelay
import im.yzer.chat.common.adapter.ModeEnabledAdapter
import im.yzer.chat.common.adapter.SelectorObjectListMode
import im.yzer.chat.data.model.channel.ChannelExt
import io.reactivex.Observable

class ChannelListAdapter : ModeEnabledAdapter<SelectorObjectListMode<ChannelListItem>>() {

    private val clickRelay = PublishRelay.create<ChannelExt>()
    private val longClickRelay = PublishRelay.create<ChannelExt>()

    init {
        val channelRenderer = ChannelRenderer(
            clickRelay,
            longClickRelay
        )

        val headerRenderer = HeaderRenderer()

        mode = SelectorObjectListMode { item ->
            when (item) {
                is ChannelExtItem -> channelRenderer
                is HeaderItem -> headerRenderer
            }
        }
    }

    /**
     * Replaces every item and redraws the whole list, with no diffing.
     */
    fun setChannelList(channels: List<ChannelListItem>) {
        mode.setObjects(channels)
        notifyDataSetChanged()
    }

    fun channelClicks(): Observable<ChannelExt> = clickRelay

    fun channelLongClicks(): Observable<ChannelExt> = longClickRelay
}
