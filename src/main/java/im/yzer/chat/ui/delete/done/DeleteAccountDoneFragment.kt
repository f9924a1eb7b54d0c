/*
 * Shows a single OK button; the button and the Back key both push the same click id into rxRelays,
 * which okClicks exposes to the presenter. The presenter is built with the app component's
 * applicationManager and later calls finishAllActivitiesAndLaunchFirstScreen.
 */
package im.yzer.chat.ui.delete.done

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatButton

import im.yzer.chat.R
import im.yzer.chat.YzerApp
import im.yzer.chat.common.fragment.PresenterAwareFragment
import im.yzer.chat.ui.StartActivity

import io.reactivex.Observable

class DeleteAccountDoneFragment : PresenterAwareFragment<DeleteAccountDonePresenter>(R.layout.fragment_delete_account_done), DeleteAccountDoneView {

    override fun instantiatePresenter(): DeleteAccountDonePresenter =
            YzerApp.get(context).component.run {
                DeleteAccountDonePresenter(applicationManager())
            }

    override fun okClicks(): Observable<Any> = rxRelays.clicks(R.id.btnDeleteAccountDone)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<AppCompatButton>(R.id.btnDeleteAccountDone).setOnClickListener { rxRelays.acceptClick(R.id.btnDeleteAccountDone) }
    }

    /**
     * Returning true consumes Back, so it never leaves the screen and counts as another OK press.
     */
    override fun onBackButton(): Boolean {
        rxRelays.acceptClick(R.id.btnDeleteAccountDone)
        return true
    }

    override fun finishAllActivitiesAndLaunchFirstScreen() {
        // This needs an attached activity, because the !! throws if the fragment is detached.
        val activity = activity!!
        activity.finishAffinity()
        // This starts StartActivity after finishAffinity has closed the activities below this one
        // in the task.
        startActivity(Intent(activity, StartActivity::class.java))
    }

}
