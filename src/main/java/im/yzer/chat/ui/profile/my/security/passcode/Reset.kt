/*
 * Keyboard event without data, kept as one shared singleton instance.
 */
package im.yzer.chat.ui.profile.my.security.passcode

object Reset: KeyboardEvent()
