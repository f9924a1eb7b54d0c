/*
 * A section title row placed before global search results.
 */
package im.yzer.chat.ui.main.channels

import im.yzer.chat.common.StringResource

class HeaderItem(val title: StringResource) : ChannelListItem()
