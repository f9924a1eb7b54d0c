/*
 * Wraps a contact with a checked flag; Sticky adds a nullable letter and the StickyHeader marker.
 */
package im.yzer.chat.ui.contact.invite

import im.yzer.chat.ui.components.stickyheaders.exposed.StickyHeader

open class ContactLetterAwareWrapper<T : WrappedContact>(val contact: T) {
    var checked = false

    class Sticky<T : WrappedContact>(val letter: Char?, contact: T) :
            ContactLetterAwareWrapper<T>(contact), StickyHeader
}
