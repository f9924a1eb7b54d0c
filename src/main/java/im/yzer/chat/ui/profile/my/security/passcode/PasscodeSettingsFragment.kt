/*
 * Passive settings screen for the passcode lock that implements PasscodeSettingsView for
 * PasscodeSettingsPresenter. bindViewsOnViewCreated labels the three setting rows and builds the
 * biometric component. The change-passcode and turn-off rows navigate directly and then close the
 * activity. The password request row only feeds a click stream. editRequestModeClick and
 * passwordRequestMode expose user input to the presenter as Observables, while
 * showPasswordRequestModeDialog and showPasswordRequestMode render what the presenter decides.
 */
package im.yzer.chat.ui.profile.my.security.passcode

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.actions.negativeButton
import com.afollestad.materialdialogs.actions.positiveButton
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.jakewharton.rxrelay2.PublishRelay

import im.yzer.chat.R
import im.yzer.chat.common.fragment.PresenterAwareFragment
import im.yzer.chat.data.model.passcode.PasswordRequestMode
import im.yzer.chat.ui.main.MainNavigator
import im.yzer.chat.util.HasIntCode

import io.reactivex.Observable

class PasscodeSettingsFragment :
    PresenterAwareFragment<PasscodeSettingsPresenter>(
        R.layout.fragment_passcode_settings,
        R.string.passcode_settings_screen_title
    ),
    PasscodeSettingsView {

    override fun instantiatePresenter() = PasscodeSettingsPresenter()

    /**
     * Assigned only at the end of bindViewsOnViewCreated, so any read before that throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var biometricSettings: PasscodeSettingsView.BiometricSettings

    /**
     * A PublishRelay has no replay and never terminates, so subscribers receive only the choices
     * made after they subscribe.
     */
    private val passwordRequestModeRelay: PublishRelay<PasswordRequestMode> = PublishRelay.create()

    override fun bindViewsOnViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.bindViewsOnViewCreated(view, savedInstanceState)

        requireView().findViewById<View>(R.id.vPasswordRequest).findViewById<TextView>(R.id.tv_profile_item_main).setText(R.string.passcode_settings_screen_section_lock_password_request)
        // The click is pushed into rxRelays under this view id and read back by
        // editRequestModeClick with the same id.
        requireView().findViewById<View>(R.id.vPasswordRequest).setOnClickListener { rxRelays.acceptClick(R.id.vPasswordRequest) }

        requireView().findViewById<View>(R.id.vChangePasscode).findViewById<TextView>(R.id.tv_profile_item_main).setText(R.string.passcode_settings_screen_section_passcode_change)
        // Opens the change screen and then finishes this activity, so the settings screen is not
        // kept behind it.
        requireView().findViewById<View>(R.id.vChangePasscode).setOnClickListener {
            MainNavigator(globalNavigator).openChangePasscodeScreen()
            finishActivity()
        }

        requireView().findViewById<View>(R.id.vTurnOffPasscode).findViewById<TextView>(R.id.tv_profile_item_main).setText(R.string.passcode_settings_screen_section_passcode_turn_off)
        requireView().findViewById<View>(R.id.vTurnOffPasscode).findViewById<TextView>(R.id.tv_profile_item_main).setTextColor(resources.getColor(R.color.textColorRedError))
        requireView().findViewById<View>(R.id.vTurnOffPasscode).setOnClickListener {
            MainNavigator(globalNavigator).openTurnOffPasscodeScreen()
            finishActivity()
        }


        biometricSettings =
            BiometricSettingsComponent(
                activity = activity as FragmentActivity,
                vBiometric = requireView().findViewById(R.id.vBiometric)
            )
    }

    /**
     * The items follow the order of PasswordRequestMode.values(), and the mode's code is used as
     * the preselected index. For example, if DAILY has code 1, the second item starts checked.
     * Because a positive button is set, the library delays the selection callback until Save is
     * pressed, and Cancel emits nothing. lifecycleOwner ties the dialog's dismissal to this
     * fragment.
     */
    override fun showPasswordRequestModeDialog(currentMode: PasswordRequestMode) {
        MaterialDialog(
            activity
        ).title(R.string.passcode_settings_screen_section_lock_password_request)
            .listItemsSingleChoice(
                items = PasswordRequestMode.values().map { getString(it.getTitleId()) },
                initialSelection = currentMode.code
            ) { _, which, _ ->
                val mode =
                    HasIntCode.EnumUtil.getByCode(which, PasswordRequestMode.values())
                // The chosen index is looked up as a code, so the list position must equal the
                // mode's code for the right mode to be emitted.
                passwordRequestModeRelay.accept(mode)
            }
            .positiveButton(R.string.common_save)
            .negativeButton(R.string.common_cancel)
            .lifecycleOwner(this)
            .show()
    }

    override fun passwordRequestMode(): Observable<PasswordRequestMode> {
        return passwordRequestModeRelay
    }

    override fun showPasswordRequestMode(mode: PasswordRequestMode) {
        // Writes the mode's title into the row's secondary text, next to the label set in
        // bindViewsOnViewCreated.
        requireView().findViewById<View>(R.id.vPasswordRequest).findViewById<TextView>(R.id.tv_profile_item_secondary).setText(mode.getTitleId())
    }

    override fun editRequestModeClick(): Observable<Unit> {
        // The mapping to Unit drops the click payload, so subscribers only learn that a click
        // happened.
        return rxRelays.clicks(R.id.vPasswordRequest).map { }
    }
}

/**
 * The when covers every enum constant, so adding a new mode fails to compile until it gets a
 * title. The same titles are used for the dialog items and the row subtitle.
 */
fun PasswordRequestMode.getTitleId(): Int {
    return when (this) {
        PasswordRequestMode.EVERY_TIME -> R.string.passcode_settings_screen_section_lock_password_request_every_time
        PasswordRequestMode.DAILY -> R.string.passcode_settings_screen_section_lock_password_request_daily
        PasswordRequestMode.AFTER_RESTART -> R.string.passcode_settings_screen_section_lock_password_request_restart
    }
}
