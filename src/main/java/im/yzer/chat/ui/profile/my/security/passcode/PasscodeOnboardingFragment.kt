/*
 * Shows the passcode lock onboarding layout, with a back arrow and a single button that starts
 * passcode setup. The button first finishes the current screen through globalNavigator, then wraps
 * that same navigator in a MainNavigator to open the passcode entry screen.
 */
package im.yzer.chat.ui.profile.my.security.passcode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatButton

import im.yzer.chat.R
import im.yzer.chat.common.fragment.BaseFragment
import im.yzer.chat.ui.main.MainNavigator

class PasscodeOnboardingFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_passcode_lock_onboarding, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.ivPasscodeBack).setOnClickListener { activity.onBackPressed() }
        requireView().findViewById<AppCompatButton>(R.id.btnPasscode).setOnClickListener {
            globalNavigator.finishCurrent()
            MainNavigator(globalNavigator).openEnterPasscodeScreen()
        }
    }
}
