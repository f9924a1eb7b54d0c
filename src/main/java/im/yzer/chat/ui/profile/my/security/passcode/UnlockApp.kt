/*
 * Passcode-entry state for unlocking, carrying whether fingerprint unlock is enabled.
 */
package im.yzer.chat.ui.profile.my.security.passcode

data class UnlockApp(val fingerprintEnabled: Boolean): EnterPasscodeState()
