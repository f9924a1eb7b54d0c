/*
 * Keypad event asking the presenter to show the biometric unlock prompt.
 */
package im.yzer.chat.ui.profile.my.security.passcode

object Fingerprint : KeyboardEvent()
