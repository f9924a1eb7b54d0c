/*
 * Shows the first screen of the phone-change flow, with a back icon that goes through the
 * activity's back handling and a button that leads on to the code-request step.
 */
package im.yzer.chat.ui.profile.my.edit.phone

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatButton

import im.yzer.chat.R
import im.yzer.chat.common.fragment.BaseFragment
import im.yzer.chat.ui.main.MainNavigator

class ChangePhoneFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_change_phone, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.ivChangePhoneBack)
            .setOnClickListener { activity.onBackPressed() }
        view.findViewById<AppCompatButton>(R.id.btnChangePhone)
            .setOnClickListener {
                // The current screen is finished first, then a MainNavigator built around the same
                // globalNavigator opens the get-code screen.
                globalNavigator.finishCurrent()
                MainNavigator(globalNavigator).openChangePhoneGetCode()
            }
    }
}
