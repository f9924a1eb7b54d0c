/*
 * Connects the passcode settings screen to the passcode module once the view is created. It first
 * shows the stored request mode and the biometric availability and state. It then subscribes to
 * four view streams, all disposed through mainSubscription. Switching biometrics on starts a setup
 * whose cipher goes to a prompt, and the prompt's result either finishes the setup or disables
 * biometrics. A chosen request mode is saved to the module and echoed back to the view.
 */
package im.yzer.chat.ui.profile.my.security.passcode

import android.os.Bundle

import im.yzer.chat.common.Presenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo

import timber.log.Timber

class PasscodeSettingsPresenter : Presenter.Base<PasscodeSettingsView>() {

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)

        val passcode = dataManager.modules().passcodeModule()

        view.showPasswordRequestMode(passcode.requestMode)
        val bioSettings = view.biometricSettings
        bioSettings.showAvailable(passcode.isBiometricAvailable)
        bioSettings.showEnabled(passcode.isBiometricEnabled)
        bioSettings.enabled()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only real changes act, so switching on while already enabled, or off while
                    // disabled, does nothing.
                    if (!passcode.isBiometricEnabled && it) {
                        val cipher = passcode.startBiometricSetup()
                        if (cipher != null) {
                            bioSettings.showPrompt(cipher)
                        } else {
                            bioSettings.showEnabled(passcode.isBiometricEnabled)
                        }
                    } else if (passcode.isBiometricEnabled && !it) {
                        passcode.disableBiometric()
                        bioSettings.showEnabled(passcode.isBiometricEnabled)
                    }
                }, Timber::e)
                .addTo(mainSubscription)

        bioSettings.promptResult()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A present cipher completes setup, while an absent result turns biometrics
                    // off instead.
                    it.executeIfPresent { cipher ->
                        passcode.finishBiometricSetup(cipher)
                    }.executeIfAbsent {
                        passcode.disableBiometric()
                    }
                    // The switch is re-rendered from the module's state in both branches.
                    bioSettings.showEnabled(passcode.isBiometricEnabled)
                }, Timber::e)
                .addTo(mainSubscription)

        view.editRequestModeClick()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.showPasswordRequestModeDialog(passcode.requestMode)
                }, Timber::e)
                .addTo(mainSubscription)
        view.passwordRequestMode()
                .subscribe({
                    passcode.requestMode = it
                    view.showPasswordRequestMode(it)
                }, Timber::e)
                .addTo(mainSubscription)
    }
}
