/*
 * Shows the user's login sessions and turns taps into Rx streams for ActiveSessionsPresenter. The
 * view methods receive the current session, drawn by the list renderer into a fixed holder, and
 * the other sessions, fed into the RecyclerView adapter. Taps on other rows reach
 * otherSessionClicks through the renderer, and confirming the dialog emits the chosen sessions on
 * terminateConfirmed. The click observables call requireView, so they only work once the view
 * exists.
 */
package im.yzer.chat.ui.profile.my.security

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxrelay2.PublishRelay

import im.yzer.chat.R
import im.yzer.chat.YzerApp
import im.yzer.chat.common.fragment.PresenterAwareFragment
import im.yzer.chat.data.model.session.AuthSession
import im.yzer.chat.ui.StartActivity
import im.yzer.chat.ui.util.FormatUtil

import io.reactivex.Observable

class ActiveSessionsFragment : PresenterAwareFragment<ActiveSessionsPresenter>(
    R.layout.fragment_active_sessions,
    R.string.security_screen_title
), ActiveSessionsView {

    /**
     * Assigned in bindViewsOnViewCreated; calling setCurrentSession earlier throws.
     */
    private lateinit var currentSessionViewHolder: AuthSessionViewHolder

    private val otherSessionClicks = PublishRelay.create<AuthSession>()
    /**
     * The renderer gets the relay so that row taps are pushed into the stream returned by
     * otherSessionClicks.
     */
    private val authSessionRenderer = AuthSessionRenderer(otherSessionClicks)

    /**
     * Emits the exact list given to showTerminateDialog, and only when the user taps yes.
     */
    private val terminateConfirmed = PublishRelay.create<List<AuthSession>>()

    override fun bindViewsOnViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.bindViewsOnViewCreated(view, savedInstanceState)

        val currentSessionView = requireView().findViewById<View>(R.id.vCurrentSession)
        currentSessionViewHolder = AuthSessionViewHolder(currentSessionView)

        val manager = LinearLayoutManager(activity!!)
        manager.isAutoMeasureEnabled = true

        requireView().findViewById<RecyclerView>(R.id.rvSessions).layoutManager = manager
        requireView().findViewById<RecyclerView>(R.id.rvSessions).adapter =
            AuthSessionAdapter(authSessionRenderer)
        requireView().findViewById<RecyclerView>(R.id.rvSessions).isNestedScrollingEnabled = false
    }

    /**
     * Reuses the list-row binding for the standalone current-session view, passing position 0.
     */
    override fun setCurrentSession(session: AuthSession) {
        authSessionRenderer.onBindViewHolder(
            currentSessionViewHolder,
            session, 0,
            false
        )
    }

    override fun setOtherSessions(sessions: List<AuthSession>) {
        // Both cards share one visibility, so an empty list (for example, when only the current
        // session exists) hides the list and the terminate-others button together.
        val visibility = if (sessions.isEmpty()) View.GONE else View.VISIBLE

        requireView().findViewById<CardView>(R.id.vOtherSessions).visibility = visibility

        requireView().findViewById<CardView>(R.id.vTerminateOtherSessions).visibility = visibility

        // With a safe cast, a missing or different adapter skips the update silently.
        val adapter =
            requireView().findViewById<RecyclerView>(R.id.rvSessions).adapter as? AuthSessionAdapter
        adapter?.setSessions(sessions)
    }

    override fun showTerminateDialog(sessions: List<AuthSession>) {
        // For exactly one session the message names its app, device and sign-in date and time; any
        // other count, zero included, gets the generic text.
        val message = if (sessions.size == 1) {
            val session = sessions[0]
            getString(
                R.string.security_screen_dialog_terminate_message,
                session.appTitle,
                session.deviceTitle,
                "${FormatUtil.formatDate(activity!!, session.authTime)} ${FormatUtil.formatTime(activity!!, session.authTime)}"
            )
        } else {
            getString(R.string.security_screen_dialog_terminate_message_other)
        }

        AlertDialog.Builder(activity!!)
            .setMessage(message)
            .setPositiveButton(R.string.common_yes) { di, _ ->
                terminateConfirmed.accept(sessions)
                di.dismiss()
            }
            .setNegativeButton(R.string.common_no) { di, _ -> di.dismiss() }
            .show()
    }

    override fun terminateConfirmed(): Observable<List<AuthSession>> = terminateConfirmed

    /**
     * Taps anywhere on the current-session card count as a terminate request.
     */
    override fun terminateCurrentSessionClicks(): Observable<Any> = RxView.clicks(
        requireView().findViewById<View>(R.id.vCurrentSession)
    )

    override fun terminateOtherSessionsClicks(): Observable<Any> = RxView.clicks(
        requireView().findViewById<TextView>(R.id.tvTerminateOtherSessions)
    )

    override fun otherSessionClicks(): Observable<AuthSession> = otherSessionClicks

    override fun instantiatePresenter(): ActiveSessionsPresenter {
        val applicationManager = YzerApp.get(activity!!)
            .component
            .applicationManager()
        return ActiveSessionsPresenter(applicationManager)
    }

    override fun finishAllActivitiesAndLaunchFirstScreen() {
        // finishAffinity closes every activity in this task, then StartActivity is launched as the
        // new entry screen.
        val activity = activity!!

        activity.finishAffinity()
        startActivity(
            Intent(
                activity,
                StartActivity::class.java
            )
        )
    }
}
