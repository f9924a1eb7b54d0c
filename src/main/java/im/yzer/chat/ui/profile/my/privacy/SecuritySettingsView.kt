/*
 * Contract the presenter uses to render each privacy row and to read the user's saved choices.
 */
package im.yzer.chat.ui.profile.my.privacy

import im.yzer.chat.api.proto.Privacy
import im.yzer.chat.common.CommonView
import im.yzer.chat.ui.profile.my.privacy.calls.AllowExt

import io.reactivex.Observable

interface SecuritySettingsView : CommonView {

    fun showPhoneNumberAllow(allow: Privacy.Allow)
    fun showCallsAllow(allowExt: AllowExt)
    fun showGroupsAllow(allow: Privacy.Allow)
    fun showChannelsAllow(allow: Privacy.Allow)
    fun showOnlineAllow(allow: Privacy.Allow)
    fun showReadAllow(allow: Privacy.Allow)

    fun showBlockedUsersCount(count: Long)

    /**
     * Emits one subject and Allow pair for each saved dialog choice.
     */
    fun privacySubjectAllowChanges(): Observable<Pair<PrivacySubject, Privacy.Allow>>

}
