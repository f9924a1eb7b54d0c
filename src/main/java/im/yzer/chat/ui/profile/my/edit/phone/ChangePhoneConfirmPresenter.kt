/*
 * Drives the screen where the user enters the code sent to a new phone number. View event streams
 * feed EnterCodeViewModel, which holds the typed code and decides whether the send button is
 * enabled; the confirm button and IME send both submit that code with the current transactionHash.
 * Resending by SMS or call fetches a fresh transactionHash and starts a 60-second countdown that
 * locks the resend buttons. The countdown is cancelled on pause and rebuilt on each resume from
 * the auth service's last request time. Every subscription is added to mainSubscription.
 */
package im.yzer.chat.ui.profile.my.edit.phone

import android.os.Bundle
import android.os.CountDownTimer

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModelProvider

import im.yzer.chat.R
import im.yzer.chat.analytics.AnalyticsEvent
import im.yzer.chat.api.client.exception.ApiException
import im.yzer.chat.api.proto.Auth.AuthCodeMethod
import im.yzer.chat.api.proto.Common.ErrorType
import im.yzer.chat.common.Presenter
import im.yzer.chat.ui.delete.entercode.EnterCodeViewModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import timber.log.Timber

class ChangePhoneConfirmPresenter(
    private val newPhone: Long,
    private var transactionHash: String,
    modelProvider: ViewModelProvider
) : Presenter.Base<ChangePhoneConfirmView>() {

    companion object {

        private const val RESEND_INTERVAL_MILLIS = 60_000L
    }

    private var countDownTimer: CountDownTimer? = null
    private var resendCounter = 0
    private var callMeBackCounter = 0

    /**
     * Set on the first success, so navigateToNextScreen runs once even if requests from both the
     * confirm button and IME send succeed.
     */
    private var navigated = false

    private val viewModel = modelProvider.get(EnterCodeViewModel::class.java)

    override fun onViewCreated(bundle: Bundle?) {
        super.onViewCreated(bundle)

        // Syncs the button with whatever code the view model already holds, since a ViewModel
        // obtained from ViewModelProvider can outlive a recreated view.
        view.setSendCodeButtonEnabled(viewModel.isCodeValid())

        mainSubscription.add(
            view.codeChanges().subscribe {
                viewModel.setCode(it.toString())
                view.setSendCodeButtonEnabled(viewModel.isCodeValid())
            }
        )

        mainSubscription.add(
            view.resendClicks().subscribe {
                resend(AuthCodeMethod.SMS)
            }
        )

        mainSubscription.add(
            view.callMeBackClicks().subscribe {
                resend(AuthCodeMethod.CALL)
            }
        )

        mainSubscription.add(
            view.codeNotReceivedClicks().subscribe {
                view.openFeedbackScreen(newPhone)
            }
        )

        mainSubscription.add(
            view.confirmClicks().subscribe {
                onConfirmCode(viewModel.code)
            }
        )

        mainSubscription.add(
            view.imeSendClicks().subscribe {
                onConfirmCode(viewModel.code)
            }
        )
    }

    private fun resend(authCodeMethod: AuthCodeMethod) {
        dataManager.modules().analyticsModule()
            .log(
                when (authCodeMethod) {
                    AuthCodeMethod.SMS -> AnalyticsEvent.ChangePhoneSendCodeAgain
                    AuthCodeMethod.CALL -> AnalyticsEvent.ChangePhoneCallMeBack
                },
                "count",
                when (authCodeMethod) {
                    // Pre-increment, so the first SMS resend logs count 1 and the second logs
                    // count 2; SMS and call counts are kept separately.
                    AuthCodeMethod.SMS -> ++resendCounter
                    AuthCodeMethod.CALL -> ++callMeBackCounter
                }
            )

        dataManager.authService.startChangePhone(newPhone, authCodeMethod)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Only the hash changes; the code typed so far stays in the view model.
                    transactionHash = it
                },
                {
                    view.showGenericError(R.string.common_network_error)
                }
            )
            .addTo(mainSubscription)

        // The countdown starts right away rather than on success, so a failed request still locks
        // resend for the full 60 seconds.
        startResendTimer(RESEND_INTERVAL_MILLIS)
    }

    private fun startResendTimer(millisLeft: Long) {
        countDownTimer?.cancel()
        // Ticks every second; integer division shows, for example, 44,600 ms left as 44.
        countDownTimer = object : CountDownTimer(millisLeft, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                view.disableResend((millisUntilFinished / 1000).toInt())
            }

            override fun onFinish() {
                view.enableResend()
            }
        }
        // Any earlier timer was cancelled above, so only one countdown drives the resend buttons
        // at a time.
        countDownTimer!!.start()
    }

    override fun onPause() {
        super.onPause()
        // The timer is not resumed later; onResume builds a new one from the stored request time.
        countDownTimer?.cancel()
    }

    override fun onResume() {
        super.onResume()

        val timeSinceLastResend =
            System.currentTimeMillis() - dataManager.authService.lastRequestChangePhoneTime

        // Example: resumed 15,000 ms after the last request, a 45,000 ms timer starts; resumed
        // 70,000 ms after it, resend is enabled at once.
        if (timeSinceLastResend < RESEND_INTERVAL_MILLIS) {
            startResendTimer(RESEND_INTERVAL_MILLIS - timeSinceLastResend)
        } else {
            view.enableResend()
        }
    }

    private fun onConfirmCode(code: String) {
        // A code of any length other than five is ignored, with no request, progress or error
        // shown.
        if (code.length != 5) return

        view.setProgressVisible(true)

        mainSubscription.add(dataManager.apis().authApi()
            .changePhone(transactionHash, code)
            .delay(200L, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    dataManager.modules().analyticsModule()
                        .log(AnalyticsEvent.ChangePhoneDone)
                    if (!navigated) {
                        navigated = true
                        view.navigateToNextScreen()
                    }
                },
                { e ->
                    Timber.e(e, "Error while checking code")

                    // Invalid, expired and too-many-attempts codes each get their own message; any
                    // other API error or non-API failure shows the network error.
                    if (e is ApiException) {
                        when {
                            e.errorType == ErrorType.AUTH_CODE_INVALID -> showCodeError(R.string.common_error_auth_code_invalid)
                            e.errorType == ErrorType.AUTH_CODE_EXPIRED -> showCodeError(R.string.common_error_auth_code_expired)
                            e.errorType == ErrorType.AUTH_CODE_ATTEMPTS_EXCEEDED -> showCodeError(
                                R.string.common_error_auth_code_attempts_exceeded
                            )
                            else -> showCodeError(R.string.common_network_error)
                        }
                    } else {
                        showCodeError(R.string.common_network_error)
                    }

                    // Progress is hidden only on error; on success it stays shown while the screen
                    // navigates away.
                    view.setProgressVisible(false)
                }
            )
        )
    }

    /**
     * Shows the message for two seconds, then hides it; delay emits on RxJava's computation
     * scheduler, so the result is moved back to the main thread before touching the view.
     */
    private fun showCodeError(@StringRes textResource: Int) {
        view.showCodeError(textResource)
        mainSubscription.add(
            Observable.just(true)
                .delay(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    view.hideCodeError()
                }
        )
    }
}
