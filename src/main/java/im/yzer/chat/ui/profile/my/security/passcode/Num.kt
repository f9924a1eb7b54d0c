/*
 * Keypad event carrying one digit to append to the entered passcode.
 */
package im.yzer.chat.ui.profile.my.security.passcode

data class Num(val num: Int) : KeyboardEvent()
