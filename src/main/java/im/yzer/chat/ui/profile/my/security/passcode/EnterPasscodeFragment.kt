/*
 * Passcode keypad screen: each tap becomes a KeyboardEvent on a relay that the presenter reads
 * through keyboardEvent(), and the presenter pushes states, entered digits and errors back through
 * the view methods. The mode in the argument bundle picks the presenter's starting state, and
 * showState sets the title, back button and extra keys for each state. Four dots fill from the
 * left as digits are entered and switch to an error background on failure. Arguments must come
 * from a companion builder, because the mode key is private.
 */
package im.yzer.chat.ui.profile.my.security.passcode

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.jakewharton.rxrelay2.PublishRelay
import im.yzer.chat.R
import im.yzer.chat.common.fragment.PresenterAwareFragment
import im.yzer.chat.ui.main.MainNavigator
import im.yzer.chat.ui.util.YzerAnimationUtil
import im.yzer.chat.util.VibrationUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import kotlinx.android.synthetic.main.fragment_enter_passcode.*
import timber.log.Timber
import java.util.concurrent.TimeUnit

class EnterPasscodeFragment : PresenterAwareFragment<EnterPasscodePresenter>(R.layout.fragment_enter_passcode), EnterPasscodeView {

    /**
     * A PublishRelay never terminates and replays nothing, so taps made before the presenter
     * subscribes are dropped.
     */
    private val keyboardEventRelay = PublishRelay.create<KeyboardEvent>()

    /**
     * Lazy, so the activity cast runs on first access rather than at construction, when no
     * activity is attached yet.
     */
    override val biometricPromptView: BiometricPromptView by lazy {
        BiometricPromptComponent(activity as FragmentActivity)
    }

    override fun instantiatePresenter(): EnterPasscodePresenter {
        // Parse arguments
        val mode = arguments!!.getSerializable(KEY_MODE) as PasscodeMode
        val passcodeState = when (mode) {
            PasscodeMode.SETUP -> SetPasscode()

            PasscodeMode.UNLOCK -> {
                // In this mode check if fingerprint is enabled
                val isFingerprintEnabled = dataManager.modules().passcodeModule().isBiometricEnabled
                UnlockApp(isFingerprintEnabled)
            }

            PasscodeMode.TURN_OFF -> TurnOffPasscode

            PasscodeMode.CHANGE -> ChangePasscode
        }

        return EnterPasscodePresenter(
                initialState = passcodeState
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivPasscodeBack.setOnClickListener { activity?.onBackPressed() }
        vKeyboardReset.setOnClickListener { keyboardEventRelay.accept(Reset) }
        vKeyboardDel.setOnClickListener { keyboardEventRelay.accept(Del) }
        vKeyboardFingerprint.setOnClickListener { keyboardEventRelay.accept(Fingerprint) }

        // Array position is the digit: vKeyboard7 at index 7 gets the label "7" and emits Num(7),
        // so reordering this list remaps the keys.
        arrayOf(
                vKeyboard0, vKeyboard1, vKeyboard2,
                vKeyboard3, vKeyboard4, vKeyboard5,
                vKeyboard6, vKeyboard7, vKeyboard8,
                vKeyboard9
        ).forEachIndexed { i, v ->
            v.findViewById<TextView>(R.id.tvNum).text = i.toString()
            v.setOnClickListener { keyboardEventRelay.accept(Num(i)) }
        }
    }

    override fun showPasscode(passcode: String) {
        // Dot i is selected while i <= length - 1, so "12" lights dots 0 and 1, an empty code
        // lights none, and anything longer than four lights all four.
        var i = 0
        arrayOf(ivCode0, ivCode1, ivCode2, ivCode3).forEach {
            it.isSelected = i++ <= (passcode.length - 1)
        }
    }

    override fun showErrorAnimated(@StringRes textId: Int) {
        tvError.setText(textId)
        YzerAnimationUtil.showWithAlpha(tvError)
        setCodeCirclesError(true)

        // The delay runs off the main thread, so observeOn brings the hide back to the main thread
        // before views are touched. The error dots are reset only after the fade-out finishes.
        Observable.just(Unit)
                .delay(1500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    YzerAnimationUtil.hideWithAlpha(tvError,
                            {
                                setCodeCirclesError(false)
                            })
                }, {
                    Timber.e(it)
                })
                .addTo(mainSubscription)

        VibrationUtils.vibrateShort(context)
    }

    override fun showBlockedError(delay: Long) {
        tvError.visibility = View.VISIBLE
        // The delay is split by 60 into the two format arguments, so 125 gives 2 and 5.
        tvError.text = getString(R.string.enter_passcode_screen_error_try_again_in, delay / 60, delay % 60)
        setCodeCirclesError(true)
    }

    override fun hideError() {
        // Unlike the animated error, this hides the text at once with no fade.
        tvError.visibility = View.GONE
        setCodeCirclesError(false)
    }

    override fun showPasscodeSettings() {
        MainNavigator(globalNavigator)
                .openPasscodeSettings()
        // The settings screen is opened first and this screen is then finished, so going back
        // skips the passcode screen.
        globalNavigator.finishCurrent()
    }

    private fun setCodeCirclesError(error: Boolean) {
        val res = when {
            error -> R.drawable.passcode_num_error_bg
            else -> R.drawable.passcode_num_bg
        }
        arrayOf(ivCode0, ivCode1, ivCode2, ivCode3).forEach {
            it.setImageResource(res)
        }
    }

    override fun showState(state: EnterPasscodeState) {
        // Only UnlockApp hides the back button. No branch hides vKeyboardReset, so in UnlockApp it
        // keeps its layout or earlier visibility. Blocked changes nothing here, because its
        // message comes from showBlockedError.
        when (state) {
            is UnlockApp -> {
                tvPasscodeTitle.setText(R.string.passcode_auth_screen_title)
                ivPasscodeBack.visibility = View.GONE

                when {
                    state.fingerprintEnabled ->vKeyboardFingerprint.visibility = View.VISIBLE
                    else -> vKeyboardFingerprint.visibility = View.GONE
                }
            }

            is ChangePasscode -> {
                tvPasscodeTitle.setText(R.string.passcode_auth_screen_title)
                ivPasscodeBack.visibility = View.VISIBLE
                vKeyboardReset.visibility = View.VISIBLE
            }

            is SetPasscode -> {
                tvPasscodeTitle.setText(R.string.enter_passcode_screen_title_set)
                ivPasscodeBack.visibility = View.VISIBLE
                vKeyboardReset.visibility = View.VISIBLE
            }

            is RepeatPasscode -> {
                tvPasscodeTitle.setText(R.string.enter_passcode_screen_title_repeat)
                ivPasscodeBack.visibility = View.VISIBLE
                vKeyboardReset.visibility = View.VISIBLE
            }

            is TurnOffPasscode -> {
                tvPasscodeTitle.setText(R.string.passcode_auth_screen_title)
                ivPasscodeBack.visibility = View.VISIBLE
                vKeyboardReset.visibility = View.VISIBLE
            }

            is Blocked -> {}
        }
    }

    override fun keyboardEvent(): Observable<KeyboardEvent> {
        return keyboardEventRelay
    }

    companion object {

        private const val KEY_MODE = "KEY_MODE"

        /**
         * Each builder stores one PasscodeMode, which instantiatePresenter reads back to choose
         * the initial state.
         */
        fun setupModeArgs() = bundleOf(KEY_MODE to PasscodeMode.SETUP)

        fun unlockModeArgs() = bundleOf(KEY_MODE to PasscodeMode.UNLOCK)

        fun turnOffModeArgs() = bundleOf(KEY_MODE to PasscodeMode.TURN_OFF)

        fun changeModeArgs() = bundleOf(KEY_MODE to PasscodeMode.CHANGE)
    }
}
