/*
 * Pairs a search query with its matching local and global channels.
 */
package im.yzer.chat.data.model.channel

data class ChannelSearchResult(val query: String,
                               val localChannels: List<ChannelExt>,
                               val globalChannels: List<ChannelExt>)
