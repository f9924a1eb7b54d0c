/*
 * Presents a phone-book contact as a share-contact entry, built from a fixed name string.
 */
package im.yzer.chat.ui.share_contact

import im.yzer.chat.common.StringResource

class PhoneBookContactEntity(override val id: Long, override val anyNameString: String, override val phone: String?, override val avatar: ShareContactAvatar?) : ShareContactEntity {
    /**
     * A new StringResource wraps the stored name on every read.
     */
    override val anyName: StringResource
        get() = StringResource(anyNameString)
}
