/*
 * Marker interface with no members; it bounds what ContactLetterAwareWrapper can hold.
 */
package im.yzer.chat.ui.contact.invite

interface WrappedContact
