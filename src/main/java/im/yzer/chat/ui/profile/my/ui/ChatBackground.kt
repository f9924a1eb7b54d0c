/*
 * Holds one chat background choice and whether its check mark shows.
 */
package im.yzer.chat.ui.profile.my.ui

class ChatBackground(
        val type: ChatBackgroundType,
        val checked: Boolean
)
