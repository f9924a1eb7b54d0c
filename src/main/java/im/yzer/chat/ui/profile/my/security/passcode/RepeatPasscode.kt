/*
 * Passcode-entry state for confirming a new passcode, optionally replacing an old one.
 */
package im.yzer.chat.ui.profile.my.security.passcode

data class RepeatPasscode(val passcode: String, val oldPasscode: String? = null) : EnterPasscodeState()
