/*
 * Runs the passcode screen: it collects keypad digits, checks each completed 4-digit code against
 * the passcode module, and moves between modes such as change, set, repeat and unlock. The current
 * mode lives in state, and the digits typed so far live in passcode. Assigning either one redraws
 * the view. Biometric prompt results arrive on a separate stream and are routed by the current
 * state. Failed attempts can start a lockout, which wraps the current state in Blocked and counts
 * down once per second before restoring it.
 */
package im.yzer.chat.ui.profile.my.security.passcode

import android.os.Bundle
import im.yzer.chat.R
import im.yzer.chat.common.Presenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates
import timber.log.Timber

class EnterPasscodePresenter(initialState: EnterPasscodeState) :
  Presenter.Base<EnterPasscodeView>() {
  companion object {
    /**
     * Entry completes at exactly this many digits: the fourth Num calls onCodeEntered, and further
     * digits are not appended.
     */
    private const val CODE_LENGTH = 4
  }

  /**
   * Holds the running lockout countdown, so a new lockout can cancel the old one before starting
   * its own.
   */
  private var blockedTimeoutDisposable: Disposable? = null

  /**
   * Every assignment is pushed to the view through showState, even one equal to the current value.
   * The passcode property below works the same way through showPasscode.
   */
  var state: EnterPasscodeState by Delegates.observable(initialState) { _, _, value ->
    view?.showState(value)
  }

  var passcode: String by Delegates.observable("") { _, _, value ->
    view?.showPasscode(value)
  }

  override fun onViewCreated(savedInstanceState: Bundle?) {
    super.onViewCreated(savedInstanceState)
    val passcodeModule = dataManager.modules().passcodeModule()
    view?.showState(state)

    // A lockout left from earlier failed attempts resumes as soon as the screen opens.
    passcodeModule.nextAttemptDelay.let {
      if (it > 0) setupBlockedState(it)
    }

    if (savedInstanceState == null) { // it means view is created for first time
      val state = state
      if (state is UnlockApp) {
        if (state.fingerprintEnabled) {
          passcodeModule.biometricLockedDecryptCipher?.let { cipher ->
            view.biometricPromptView.showPrompt(cipher, descriptionId = R.string.passcode_settings_screen_biometric_prompt_desc_unlock)
          }
        }
      }
    }

    // In UnlockApp, a returned cipher either unlocks the app or shows an error. In RepeatPasscode,
    // a cipher finishes biometric setup and its absence disables biometrics, and settings open in
    // both cases. Other states ignore the result.
    view.biometricPromptView.promptResult()
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe({
        val state = state
        if (state is UnlockApp) {
          it.executeIfPresent { cipher ->
            if (passcodeModule.tryToUnlock(cipher)) {
              view.finishActivity()
            } else {
              view.showErrorAnimated(R.string.passcode_auth_screen_error)
            }
          }
        } else if (state is RepeatPasscode) {
          it.executeIfPresent { cipher ->
            passcodeModule.finishBiometricSetup(cipher)
          }.executeIfAbsent {
            passcodeModule.disableBiometric()
          }
          view.showPasscodeSettings()
        }
      }, { Timber.e(it) })
      .addTo(mainSubscription)

    view.keyboardEvent()
      .subscribe({ onKeyboardEvent(it) }, { Timber.e(it) })
      .addTo(mainSubscription)
  }

  private fun onKeyboardEvent(it: KeyboardEvent) {
    // Input is ignored during a lockout, so no code is checked until the countdown restores the
    // previous state.
    if(state is Blocked) return
    when (it) {
      is Num -> {
        if (passcode.length < CODE_LENGTH) {
          passcode += it.num
        }
        if (passcode.length == CODE_LENGTH) {
          onCodeEntered(passcode)
        }
      }
      is Del -> if (passcode.isNotEmpty()) passcode =
        passcode.removeRange(passcode.length - 1, passcode.length)
      is Reset -> resetInput()
      is Fingerprint -> {
        dataManager.modules().passcodeModule().biometricLockedDecryptCipher?.let { cipher ->
          view.biometricPromptView.showPrompt(cipher, descriptionId = R.string.passcode_settings_screen_biometric_prompt_desc_unlock)
        } ?: view.showGenericError(R.string.common_error)
      }
    }
  }

  private fun resetInput() {
    passcode = ""
  }

  private fun onCodeEntered(passcode: String) {
    val passcodeModule = dataManager.modules().passcodeModule()
    val state = state
    // Changing a passcode takes three steps. ChangePasscode verifies the current code, SetPasscode
    // takes the new one, and RepeatPasscode confirms it and passes the old code on to
    // enablePasscode.
    when (state) {
      is ChangePasscode -> {
        if (passcodeModule.isValidCode(passcode)) {
          this.state = SetPasscode(passcode)
          resetInput()
        } else onInvalidCodeEntered()
      }
      is TurnOffPasscode -> {
        if (passcodeModule.disablePasscode(passcode)) view.finishActivity()
        else onInvalidCodeEntered()
      }
      is UnlockApp -> {
        if (passcodeModule.tryToUnlock(passcode)) view.finishActivity()
        else onInvalidCodeEntered()
      }
      is SetPasscode -> {
        this.state = RepeatPasscode(passcode, state.oldPasscode)
        resetInput()
      }
      is RepeatPasscode -> {
        if (state.passcode == passcode) {
          if (passcodeModule.enablePasscode(passcode, state.oldPasscode)) {
            // With an encryption cipher available, the prompt's result is handled by the
            // promptResult subscription, which then opens settings. Without one, settings open
            // directly.
            passcodeModule.biometricLockedEncryptCipher?.let { cipher ->
              view.biometricPromptView.showPrompt(cipher)
            } ?: view.showPasscodeSettings()
          } else {
            view.showGenericError(R.string.common_error)
            resetInput()
          }
        } else {
          view.showErrorAnimated(R.string.enter_passcode_screen_error_do_not_match)
          resetInput()
        }
      }
      is Blocked -> {}
    }
  }

  private fun onInvalidCodeEntered() {
    // This is read after the failed check. A positive delay starts a lockout, while zero or less
    // only shows the error.
    val nextAttemptDelay = dataManager.modules().passcodeModule().nextAttemptDelay
    if (nextAttemptDelay > 0) {
      setupBlockedState(nextAttemptDelay)
    } else {
      view.showErrorAnimated(R.string.passcode_auth_screen_error)
    }

    resetInput()
  }

  private fun setupBlockedState(nextAttemptDelay: Long) {
    // The current state is wrapped so the countdown can restore it when it ends.
    state = Blocked(nextAttemptDelay, state)

    // Cancel any running countdown so that two timers cannot both unwrap the state.
    blockedTimeoutDisposable?.dispose()

    // Emits -delay up to 0, one value per second starting immediately, and abs turns this into a
    // countdown. For example, delay 3 emits -3, -2, -1, 0, shown as 3, 2, 1, 0, and then the
    // completion block runs.
    blockedTimeoutDisposable = Observable.intervalRange(-nextAttemptDelay, nextAttemptDelay + 1, 0, 1, TimeUnit.SECONDS)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe({ view?.showBlockedError(Math.abs(it)) }, { Timber.e(it) }) {
        // On completion the error is cleared and the pre-lockout state returns.
        view?.hideError()
        state = (state as Blocked).prevState
      }.addTo(mainSubscription)
  }
}
