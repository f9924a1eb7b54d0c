/*
 * Screen contract driven by the passcode presenter: it renders the state, entered digits, errors
 * and lockout countdowns, and it supplies keypad events and the biometric prompt.
 */
package im.yzer.chat.ui.profile.my.security.passcode

import androidx.annotation.StringRes
import im.yzer.chat.common.CommonView
import io.reactivex.Observable

interface EnterPasscodeView : CommonView {

  val biometricPromptView: BiometricPromptView

  fun showState(state: EnterPasscodeState)

  fun showPasscode(passcode: String)
  fun hideError()
  fun showErrorAnimated(@StringRes textId: Int)

  fun showBlockedError(delay: Long)
  fun showPasscodeSettings()

  fun keyboardEvent(): Observable<KeyboardEvent>
}
