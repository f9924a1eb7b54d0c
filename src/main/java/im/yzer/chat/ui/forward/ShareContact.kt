/*
 * Wraps a VcfContact as an ExternalForwardResult carrying a contact to share.
 */
package im.yzer.chat.ui.forward

data class ShareContact(val contact: VcfContact) : ExternalForwardResult()
