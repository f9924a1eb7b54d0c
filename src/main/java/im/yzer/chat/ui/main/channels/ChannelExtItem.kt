/*
 * Wraps a single ChannelExt as a channel row in the list.
 */
package im.yzer.chat.ui.main.channels

import im.yzer.chat.data.model.channel.ChannelExt

class ChannelExtItem(val channelExt: ChannelExt) : ChannelListItem()
