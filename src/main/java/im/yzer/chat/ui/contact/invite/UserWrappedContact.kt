/*
 * Adapts a User to WrappedContact, with data-class equality over that user.
 */
package im.yzer.chat.ui.contact.invite

import im.yzer.chat.data.model.user.User

data class UserWrappedContact(val user: User) : WrappedContact
