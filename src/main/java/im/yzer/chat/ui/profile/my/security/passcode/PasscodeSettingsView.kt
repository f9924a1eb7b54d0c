/*
 * Defines the contract for the passcode settings screen. It exposes user actions as Rx streams and
 * has display methods that the presenter calls. The biometric switch is grouped into a nested
 * BiometricSettings, which is also a prompt view.
 */
package im.yzer.chat.ui.profile.my.security.passcode

import im.yzer.chat.common.CommonView
import im.yzer.chat.data.model.passcode.PasswordRequestMode

import io.reactivex.Observable

import kotlin.Unit

interface PasscodeSettingsView : CommonView {
    val biometricSettings : BiometricSettings
    fun editRequestModeClick() : Observable<Unit>
    fun passwordRequestMode() : Observable<PasswordRequestMode>

    fun showPasswordRequestMode(mode : PasswordRequestMode)
    fun showPasswordRequestModeDialog(currentMode : PasswordRequestMode)

    interface BiometricSettings : BiometricPromptView{
        fun showAvailable(available : Boolean)
        fun showEnabled(enabled : Boolean)
        fun enabled() : Observable<Boolean>
    }
}
