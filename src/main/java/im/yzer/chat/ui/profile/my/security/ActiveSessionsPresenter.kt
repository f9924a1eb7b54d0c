/*
 * Starts a background sync of auth sessions when the view is created, and watches the local
 * session repository. Each emission is split into the entry whose id matches the stored auth
 * session, which is the current session, and all other entries, and both are pushed to the view.
 * Click streams from the view open a confirmation dialog. A confirmed list triggers logout if it
 * contains the current session; otherwise it is sent to the auth API for termination. Every
 * subscription is attached to mainSubscription through with.
 */
package im.yzer.chat.ui.profile.my.security

import android.os.Bundle
import im.yzer.chat.ApplicationManager
import im.yzer.chat.analytics.AnalyticsEvent
import im.yzer.chat.common.Presenter
import im.yzer.chat.data.model.session.AuthSession
import im.yzer.chat.util.rx.with
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class ActiveSessionsPresenter(private val applicationManager: ApplicationManager) : Presenter.Base<ActiveSessionsView>() {

    /**
     * Both fields stay null until an emission contains the stored session's id, so the click
     * handlers that read them do nothing before that.
     */
    var currentSession:AuthSession? = null
    var otherSessions:List<AuthSession>? = null

    override fun onViewCreated(bundle: Bundle?) {
        super.onViewCreated(bundle)

        // The sync's success value is ignored and only its errors are logged.
        dataManager.modules().userModule()
                .syncAuthSessions()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, { Timber.e(it) }).with(mainSubscription)

        // If no stored auth session is present, or no entry matches its id, the fields and the
        // view keep their previous values.
        dataManager.repositories().authSessionRepository()
                .monitorAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { sessions ->
                    dataManager.prefs.authPrefsAccess.authSession.ifPresent { authSession ->
                        sessions
                                .firstOrNull { session -> session.id==authSession.id }
                                ?.let { curSession ->
                                    currentSession = curSession
                                    // For example, ids [1, 2, 3] with stored id 2 give current 2
                                    // and others [1, 3]. The filter compares with equals, so any
                                    // entry equal to the current one is dropped.
                                    otherSessions = sessions
                                            .filter { session -> session!= currentSession }

                                    view.setCurrentSession(curSession)
                                    // The view receives a copy of otherSessions, not the field's
                                    // list itself.
                                    view.setOtherSessions(otherSessions!!.toList())
                                }
                    }
                }.with(mainSubscription)

        view.terminateCurrentSessionClicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    currentSession?.let {
                        view.showTerminateDialog(listOf(it))
                    }
                }.with(mainSubscription)

        view.terminateOtherSessionsClicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    otherSessions?.let {
                        view.showTerminateDialog(it)
                    }
                }.with(mainSubscription)

        view.otherSessionClicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    view.showTerminateDialog(listOf(it))
                }.with(mainSubscription)

        view.terminateConfirmed()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { sessions ->
                    if(sessions.contains(currentSession)) {
                        // The Completable is turned into a Single so that the success branch logs
                        // the event and restarts the UI.
                        applicationManager.logout()
                                .toSingleDefault(true)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    dataManager.modules().analyticsModule().log(AnalyticsEvent.SecurityLogOut)
                                    view.finishAllActivitiesAndLaunchFirstScreen()
                                }, {
                                    Timber.e(it)
                                }).with(mainSubscription)
                    } else {
                        // Only errors from the termination call are handled; the repository
                        // monitor above is what refreshes the lists.
                        dataManager.apis().authApi()
                                .terminateSessions(sessions)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({}, { Timber.e(it) }).with(mainSubscription)
                    }

                }.with(mainSubscription)
    }
}
