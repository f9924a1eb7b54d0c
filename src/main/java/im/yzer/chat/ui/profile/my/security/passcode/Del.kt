/*
 * Data-less singleton case of KeyboardEvent, shared by every reference.
 */
package im.yzer.chat.ui.profile.my.security.passcode

object Del : KeyboardEvent()
