/*
 * Result telling the view that the files were sent to the selected dialogs.
 */
package im.yzer.chat.ui.forward

object FilesSent : ExternalForwardResult()
