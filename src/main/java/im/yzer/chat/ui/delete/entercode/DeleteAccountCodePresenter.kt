/*
 * Drives the code-entry step of account deletion by keeping the typed code in a view model and
 * sending it with the current transaction hash to deleteProfile. On success it navigates forward.
 * On failure it shows an error message that hides itself after a delay. Resending by SMS or call
 * asks for a new transaction hash and starts a 60-second countdown while resend is disabled.
 * onResume rebuilds that countdown from the time of the last delete-profile request, and onPause
 * cancels it. All subscriptions are added to mainSubscription.
 */
package im.yzer.chat.ui.delete.entercode

import android.os.Bundle
import android.os.CountDownTimer

import androidx.lifecycle.ViewModelProvider

import im.yzer.chat.R
import im.yzer.chat.analytics.AnalyticsEvent
import im.yzer.chat.api.client.exception.ApiException
import im.yzer.chat.api.proto.Auth
import im.yzer.chat.api.proto.Common
import im.yzer.chat.common.Presenter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import timber.log.Timber

class DeleteAccountCodePresenter(
    transactionHash: String,
    modelProvider: ViewModelProvider) : Presenter.Base<EnterCodeView>() {

    private val viewModel = modelProvider.get(EnterCodeViewModel::class.java)

    private var countDownTimer: CountDownTimer? = null

    /**
     * Each successful resend replaces this hash, so a confirm after a resend sends the code
     * together with the new hash.
     */
    private var transactionHash = transactionHash

    private var resendSmsCounter = 0
    private var callMeBackCounter = 0
    /**
     * Makes sure navigation happens at most once, even if more than one confirm request succeeds.
     */
    private var navigated = false

    companion object {
        private const val RESEND_INTERVAL_MILLIS = 60 * 1000L
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)

        // Sets the button state before any code change arrives, using whatever code the view model
        // already holds.
        view.setSendCodeButtonEnabled(viewModel.isCodeValid)

        mainSubscription.add(view.codeChanges()
                .subscribe {
                            viewModel.code = it.toString()
                            view.setSendCodeButtonEnabled(viewModel.isCodeValid)
                })

        mainSubscription.addAll(
                view.resendClicks()
                        .subscribe {
                                    resend(Auth.AuthCodeMethod.SMS)
                        },
                view.callMeBackClicks()
                        .subscribe {
                                    resend(Auth.AuthCodeMethod.CALL)
                        }
        )

        mainSubscription.add(
                view.codeNotReceivedClicks()
                        .subscribe {
                            view.openFeedbackScreen(dataManager.prefs.authPrefsAccess.authPhoneNumber)
                        }
        )

        mainSubscription.add(
                view.confirmClicks()
                        .subscribe {
                                    onConfirmCode(viewModel.code)
                        }
        )

        mainSubscription.add(
                view.imeSendClicks()
                        .subscribe {
                                    onConfirmCode(viewModel.code)
                        }
        )
    }

    /**
     * The countdown starts as soon as the request is sent, without waiting for a reply. If the
     * request fails, the timer still runs and the previous hash stays in use.
     */
    private fun resend(codeMethod: Auth.AuthCodeMethod) {
        dataManager.authService
            .startDeleteProfile(codeMethod)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                transactionHash = it.transactionHash
            }, {
                view.showGenericError(R.string.common_network_error)
            }).addTo(mainSubscription)

        startResendTimer(RESEND_INTERVAL_MILLIS)
    }

    private fun startResendTimer(durationMillis: Long) {
        countDownTimer?.cancel()
        // Any running timer is cancelled first, so only one countdown updates the view at a time.
        countDownTimer = object : CountDownTimer(durationMillis, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 59,500 ms remaining is shown as 59 seconds.
                view.disableResend((millisUntilFinished / 1000).toInt())
            }

            override fun onFinish() {
                view.enableResend()
            }

        }
        countDownTimer!!.start()
    }


    override fun onPause() {
        super.onPause()
        countDownTimer?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Gives the milliseconds elapsed since the last delete-profile request. For example,
        // 20,000 ms elapsed leaves a 40,000 ms countdown, while 60,000 ms or more enables resend
        // at once.
        val time = System.currentTimeMillis() - dataManager.authService.lastDeleteProfileRequestTime

        if (time < RESEND_INTERVAL_MILLIS) {
            startResendTimer(RESEND_INTERVAL_MILLIS - time)
        } else {
            view.enableResend()
        }
    }

    /**
     * Codes of any other length return quietly, without showing progress or an error.
     */
    private fun onConfirmCode(code: String) {
        // Only five-character codes are sent
        if (code.length != 5) {
            return
        }

        // Progress is hidden again only in the error path. On success it stays visible while the
        // screen navigates away.
        view.setProgressVisible(true)
        mainSubscription.add(
                dataManager.apis().authApi()
                        .deleteProfile(transactionHash, code)
                        .delay(200, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                dataManager.modules().analyticsModule().log(AnalyticsEvent.DeleteAccountDone)
                if (!navigated) {
                    navigated = true
                    view.navigateToNextScreen()
                }
            }, {
                Timber.e(it, "Error while checking code")
                // Only the invalid, expired and attempts-exceeded ApiException types get their own
                // messages. Any other ApiException, and every non-API error, shows the generic
                // network error.
                when {
                        it is ApiException ->
                            when {
                            it.errorType === Common.ErrorType.AUTH_CODE_INVALID -> {
                                showCodeError((R.string.common_error_auth_code_invalid))
                            }

                            it.errorType === Common.ErrorType.AUTH_CODE_EXPIRED -> {
                                showCodeError((R.string.common_error_auth_code_expired))
                            }

                            it.errorType === Common.ErrorType.AUTH_CODE_ATTEMPTS_EXCEEDED -> {
                                showCodeError((R.string.common_error_auth_code_attempts_exceeded))
                            }
                            else -> showCodeError(R.string.common_network_error)
                        }
                        else -> showCodeError(R.string.common_network_error)
                    }

                view.setProgressVisible(false)
            }))

    }

    /**
     * Shows the message at once and schedules hideCodeError on the main thread two seconds later.
     * Each call schedules its own hide.
     */
    private fun showCodeError(stringRes: Int) {
        view.showCodeError(stringRes)

        mainSubscription.add(Observable.just(true)
                .delay(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.hideCodeError()
                }))
    }
}
