/*
 * Drives the biometric row of the passcode settings on top of the prompt component. It labels the
 * row, hides it when biometrics are unavailable, and reports user toggles of its switch through
 * enabledRelay.
 */
package im.yzer.chat.ui.profile.my.security.passcode

import android.view.View
import android.widget.Switch
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.jakewharton.rxrelay2.PublishRelay

import im.yzer.chat.R

import io.reactivex.Observable

class BiometricSettingsComponent(activity: FragmentActivity,
                                 private val vBiometric: View)
    : BiometricPromptComponent(activity), PasscodeSettingsView.BiometricSettings {

    private val enabledRelay = PublishRelay.create<Boolean>()

    init {
        vBiometric.findViewById<TextView>(R.id.tv_profile_item_main).setText(R.string.passcode_settings_screen_section_lock_fingerprint)
    }

    override fun showAvailable(available: Boolean) {
        vBiometric.visibility = if (available) View.VISIBLE else View.GONE
    }

    override fun showEnabled(enabled: Boolean) {


        // The listener is removed before isChecked is set so that a programmatic change is not
        // reported as a user toggle, and then it is attached again.
        vBiometric.findViewById<Switch>(R.id.swProfileItem).setOnCheckedChangeListener(null)
        vBiometric.findViewById<Switch>(R.id.swProfileItem).isChecked = enabled
        vBiometric.findViewById<Switch>(R.id.swProfileItem).setOnCheckedChangeListener { _, isChecked -> enabledRelay.accept(isChecked) }
    }

    override fun enabled(): Observable<Boolean> = enabledRelay
}
