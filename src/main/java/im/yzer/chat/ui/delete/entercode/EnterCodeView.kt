/*
 * Declares what the delete-account code screen gives its presenter: Rx streams of code text and
 * button clicks, and commands for the send button, the resend countdown, code errors, progress and
 * navigation.
 */
package im.yzer.chat.ui.delete.entercode

import im.yzer.chat.common.CommonView

import io.reactivex.Observable

interface EnterCodeView: CommonView{

    fun setSendCodeButtonEnabled(enabled: Boolean)

    fun codeChanges(): Observable<CharSequence>

    fun resendClicks(): Observable<Any>

    fun codeNotReceivedClicks(): Observable<Any>

    fun callMeBackClicks(): Observable<Any>

    fun confirmClicks(): Observable<Any>

    fun imeSendClicks(): Observable<Any>

    fun openFeedbackScreen(phoneNumber: Long)

    /**
     * Receives the whole seconds left in the resend countdown; the presenter computes them by
     * truncating milliseconds.
     */
    fun disableResend(secondsLeft: Int)

    fun enableResend()

    fun navigateToNextScreen()

    fun navigateToEnterPhone()

    fun showCodeError(messageId: Int)

    fun hideCodeError()

    fun setProgressVisible(progress: Boolean)

}
