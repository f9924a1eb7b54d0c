/*
 * Adapts a ShareContactEntity to WrappedContact, with data-class equality over that entity.
 */
package im.yzer.chat.ui.contact.invite

import im.yzer.chat.ui.share_contact.ShareContactEntity

data class ShareContactWrappedContact(val shareContactEntity: ShareContactEntity) : WrappedContact
