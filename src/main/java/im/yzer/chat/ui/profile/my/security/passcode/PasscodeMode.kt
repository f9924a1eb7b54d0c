/*
 * Enumerates four passcode screen purposes: setup, unlock, change and turn off.
 */
package im.yzer.chat.ui.profile.my.security.passcode

enum class PasscodeMode {
  SETUP,
  UNLOCK,
  CHANGE,
  TURN_OFF
}
