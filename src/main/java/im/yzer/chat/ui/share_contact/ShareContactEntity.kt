/*
 * Common shape of a shareable contact row, implemented by both user-backed and phone-book entries.
 */
package im.yzer.chat.ui.share_contact

import im.yzer.chat.common.StringResource

interface ShareContactEntity {
    val id: Long
    val anyName: StringResource
    val anyNameString: String?
    val avatar: ShareContactAvatar?
    val phone: String?
}
