/*
 * Root type for the keypad inputs the presenter handles: digits, deletion, reset and biometrics.
 */
package im.yzer.chat.ui.profile.my.security.passcode

sealed class KeyboardEvent
