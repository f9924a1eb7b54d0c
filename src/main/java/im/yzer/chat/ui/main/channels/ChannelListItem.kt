/*
 * Sealed row type, so the adapter's renderer choice stays exhaustive.
 */
package im.yzer.chat.ui.main.channels

sealed class ChannelListItem
