/*
 * Passcode-entry state for choosing a new passcode, optionally replacing an old one.
 */
package im.yzer.chat.ui.profile.my.security.passcode

data class SetPasscode(val oldPasscode: String? = null): EnterPasscodeState()
