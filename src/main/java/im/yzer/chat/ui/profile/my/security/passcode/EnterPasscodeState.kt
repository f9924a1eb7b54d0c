/*
 * Root type for the passcode screen modes the presenter switches between.
 */
package im.yzer.chat.ui.profile.my.security.passcode

sealed class EnterPasscodeState
