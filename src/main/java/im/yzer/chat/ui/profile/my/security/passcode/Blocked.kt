/*
 * Passcode-entry state that holds a delay together with the state that preceded it.
 */
package im.yzer.chat.ui.profile.my.security.passcode

data class Blocked(val delay: Long, val prevState: EnterPasscodeState) : EnterPasscodeState()
