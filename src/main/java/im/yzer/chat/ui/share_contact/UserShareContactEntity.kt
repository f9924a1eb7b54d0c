/*
 * Adapts a User to a share-contact entry by reading its fields on each access. The avatar is
 * always a new protobuf wrapper. A phone of zero or less becomes null, while 12345 becomes
 * "12345".
 */
package im.yzer.chat.ui.share_contact

import im.yzer.chat.common.StringResource
import im.yzer.chat.data.model.user.User

class UserShareContactEntity(private val user: User) : ShareContactEntity {
    override val id: Long
        get() = user.id
    override val anyName: StringResource
        get() = user.anyName
    override val anyNameString: String?
        get() = user.anyNameString
    override val avatar: ShareContactAvatar.ProtoAvatar
        get() = ShareContactAvatar.ProtoAvatar(user.avatar)
    override val phone: String?
        get() = if (user.phone > 0L) java.lang.Long.toString(user.phone) else null
}
