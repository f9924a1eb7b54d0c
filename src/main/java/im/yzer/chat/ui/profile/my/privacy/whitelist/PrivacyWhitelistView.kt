/*
 * The screen renders whitelisted users, emits add, remove and picker-open events, and opens a
 * contact picker that excludes the given peers.
 */
package im.yzer.chat.ui.profile.my.privacy.whitelist

import im.yzer.chat.common.CommonView
import im.yzer.chat.data.model.peer.UserPeer
import im.yzer.chat.data.model.user.User
import io.reactivex.Observable

interface PrivacyWhitelistView : CommonView {
    fun showUsers(users: List<User>)

    fun removeUser(): Observable<UserPeer>

    fun addUsers(): Observable<List<UserPeer>>

    fun addClicks(): Observable<Any>

    fun showContactsPicker(exclude: List<UserPeer>)
}
