/*
 * Defines the contract between ActiveSessionsPresenter and its screen. Setters receive session
 * data, Observables deliver clicks and confirmed lists to the presenter, and showTerminateDialog
 * passes in the lists the presenter expects back from terminateConfirmed.
 */
package im.yzer.chat.ui.profile.my.security

import im.yzer.chat.common.CommonView
import im.yzer.chat.data.model.session.AuthSession
import io.reactivex.Observable

interface ActiveSessionsView : CommonView {
    fun setCurrentSession(session: AuthSession)
    fun setOtherSessions(sessions: List<AuthSession>)
    fun terminateCurrentSessionClicks(): Observable<Any>
    fun terminateOtherSessionsClicks(): Observable<Any>
    fun otherSessionClicks(): Observable<AuthSession>
    fun terminateConfirmed(): Observable<List<AuthSession>>
    fun showTerminateDialog(sessions: List<AuthSession>)
    fun finishAllActivitiesAndLaunchFirstScreen()
}
