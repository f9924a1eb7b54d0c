/*
 * Closes the current screen through globalNavigator, both from its done button and from Back, and
 * uses a plain Presenter.Base instance as its presenter.
 */
package im.yzer.chat.ui.profile.my.edit.phone

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatButton

import im.yzer.chat.R
import im.yzer.chat.common.CommonView
import im.yzer.chat.common.Presenter
import im.yzer.chat.common.fragment.PresenterAwareFragment

/**
 * Last step of the phone change: confirms the new number; OK or Back closes the flow.
 */
class ChangePhoneDoneFragment : PresenterAwareFragment<Presenter.Base<CommonView>>(R.layout.fragment_change_phone_done) {

    override fun instantiatePresenter(): Presenter.Base<CommonView> = Presenter.Base()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The button is looked up after super.onViewCreated and finishes the screen the same way
        // Back does.
        view.findViewById<AppCompatButton>(R.id.btnChangePhoneDone).setOnClickListener { globalNavigator.finishCurrent() }
    }

    override fun onBackButton(): Boolean {
        globalNavigator.finishCurrent()
        // Returns true to report Back as handled after finishCurrent has run.
        return true
    }
}
