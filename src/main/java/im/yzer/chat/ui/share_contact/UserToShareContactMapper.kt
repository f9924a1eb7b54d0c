/*
 * Wraps each User in a UserShareContactEntity, keeping order and size, so an empty input gives an
 * empty list.
 */
package im.yzer.chat.ui.share_contact

import im.yzer.chat.data.model.user.User

import io.reactivex.functions.Function

object UserToShareContactMapper : Function<List<User>, List<UserShareContactEntity>> {
    override fun apply(list: List<User>): List<UserShareContactEntity> {
        return list.map { UserShareContactEntity(it) }
    }
}
