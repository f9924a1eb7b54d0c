/*
 * Root of the results a send click can produce for the forward view.
 */
package im.yzer.chat.ui.forward

sealed class ExternalForwardResult
