/*
 * Declares what the change-phone confirmation presenter needs from its screen: streams of user
 * input and actions, plus commands for button state, progress, timed code errors, the resend
 * countdown and navigation.
 */
package im.yzer.chat.ui.profile.my.edit.phone

import androidx.annotation.StringRes

import im.yzer.chat.common.CommonView

import io.reactivex.Observable

interface ChangePhoneConfirmView : CommonView {

    fun setSendCodeButtonEnabled(enabled: Boolean)

    fun codeChanges(): Observable<CharSequence>

    fun resendClicks(): Observable<Any>

    fun callMeBackClicks(): Observable<Any>

    fun codeNotReceivedClicks(): Observable<Any>

    fun confirmClicks(): Observable<Any>

    fun imeSendClicks(): Observable<Any>

    fun setProgressVisible(progress: Boolean)

    fun showCodeError(@StringRes messageId: Int)

    fun hideCodeError()

    fun enableResend()

    /**
     * secondsLeft is the countdown's remaining milliseconds divided by 1000 and truncated.
     */
    fun disableResend(secondsLeft: Int)

    fun openFeedbackScreen(phoneNumber: Long)

    fun navigateToNextScreen()

    fun navigateToEnterPhone()
}
