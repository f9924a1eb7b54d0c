/*
 * Data-less singleton case of EnterPasscodeState, shared by every reference.
 */
package im.yzer.chat.ui.profile.my.security.passcode

object ChangePasscode : EnterPasscodeState()
