/*
 * Confirmation-code step of a phone change: the user types a five-digit code, and the fragment
 * turns that input into Rx streams for a presenter built from the phone number and transaction
 * hash passed in its arguments. The presenter subscribes to these streams and calls back into the
 * fragment to show or clear code errors, run the resend countdown, enable the confirm button and
 * navigate onward. The arguments must come from createArgs, because instantiatePresenter reads
 * both keys back.
 */
package im.yzer.chat.ui.profile.my.edit.phone

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.lifecycle.ViewModelProviders

import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView

import im.yzer.chat.R
import im.yzer.chat.common.fragment.PresenterAwareFragment
import im.yzer.chat.common.view.BucketedTextChangeListener
import im.yzer.chat.ui.auth.AuthDialogUtil
import im.yzer.chat.ui.main.MainNavigator
import im.yzer.chat.ui.util.KeyboardHelper
import im.yzer.chat.ui.util.YzerAnimationUtil

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import kotlinx.android.synthetic.main.fragment_change_phone_confirm.view.*

import org.apache.commons.lang3.StringUtils
import org.jetbrains.anko.bundleOf

class ChangePhoneConfirmFragment :
    PresenterAwareFragment<ChangePhoneConfirmPresenter>(R.layout.fragment_change_phone_confirm),
    ChangePhoneConfirmView {

    /**
     * Turns the keyboard's send action into an Rx stream. A PublishSubject delivers only to
     * current subscribers, so a send pressed before the presenter subscribes is dropped.
     */
    private val imeSendClicksSubject = PublishSubject.create<Any>()

    override fun instantiatePresenter(): ChangePhoneConfirmPresenter {
        val phone: Long = arguments!!.getLong(KEY_PHONE)
        // The !! throws if the fragment was created without a hash in its arguments.
        val transactionHash: String = arguments!!.getString(KEY_TRANSACTION_HASH)!!
        val viewModel = ViewModelProviders.of(this)
        return ChangePhoneConfirmPresenter(phone, transactionHash, viewModel)
    }

    override fun bindViewsOnViewCreated(view: View, savedInstanceState: Bundle?) {
        super.bindViewsOnViewCreated(view, savedInstanceState)

        requireView().ivBack.setOnClickListener {
            activity.onBackPressed()
        }

        // Fills the field with five placeholder slots. The bucketed listener gets the same length
        // and placeholder, so codeChanges has to strip the placeholders back out.
        requireView().etCode.setText(StringUtils.repeat(CODE_PLACEHOLDER, 5))
        val textChangeListener = BucketedTextChangeListener(requireView().etCode, 5, CODE_PLACEHOLDER)
        requireView().etCode.addTextChangedListener(textChangeListener)

        val keyboardHelper = KeyboardHelper(context)
        keyboardHelper.setImeVisibility(requireView().etCode, true)
        requireView().etCode.requestFocus()
        // Returning true consumes the send action so the keyboard does not also handle it. Any
        // other action is left to the default handling.
        requireView().etCode.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                imeSendClicksSubject.onNext(Any())
                true
            } else {
                false
            }
        }

        requireView().tvChangePhoneCallMeBack.setOnClickListener {
            dataManager.analyticsManager().callMeBackClicked()
            // The request only reaches the presenter after the user confirms the dialog. It is
            // routed through rxRelays under the same click code that callMeBackClicks listens on.
            AuthDialogUtil.showCallMeBackConfirmationDialog(this) {
                rxRelays.acceptClick(CONFIRM_CALL_ME_BACK_CLICK_CODE)
            }
        }
    }

    /**
     * The error state swaps the resend and help links for the lowercased message and turns the
     * code red. hideCodeError undoes each of these steps.
     */
    override fun showCodeError(messageId: Int) {
        YzerAnimationUtil.showWithAlpha(requireView().tvCodeError)
        YzerAnimationUtil.hideWithAlpha(requireView().vCodeResend)
        YzerAnimationUtil.makeInvisibleWithAlpha(requireView().tvCodeNotReceived)
        YzerAnimationUtil.makeInvisibleWithAlpha(requireView().tvChangePhoneCallMeBack)

        requireView().tvCodeError.text = getString(messageId).toLowerCase()
        requireView().etCode.setTextColor(getColor(R.color.textColorRedError))
    }

    override fun hideCodeError() {
        YzerAnimationUtil.hideWithAlpha(requireView().tvCodeError)
        YzerAnimationUtil.showWithAlpha(requireView().vCodeResend)
        YzerAnimationUtil.showWithAlpha(requireView().tvCodeNotReceived)
        YzerAnimationUtil.showWithAlpha(requireView().tvChangePhoneCallMeBack)

        requireView().etCode.setTextColor(getColor(R.color.textColorPrimary))
    }

    /**
     * skipInitialValue drops the emission of the current text that happens at subscribe time.
     * After that, a field reading "12" followed by three dashes is emitted as "12", because every
     * non-digit is removed.
     */
    override fun codeChanges(): Observable<CharSequence> =
        RxTextView.textChangeEvents(requireView().etCode)
            .skipInitialValue()
            .map { it.text() }
            .map { it.toString().replace("\\D".toRegex(), "") }

    override fun resendClicks(): Observable<Any> =
        RxView.clicks(requireView().tvCodeResend)

    override fun callMeBackClicks(): Observable<Any> =
        rxRelays.clicks(CONFIRM_CALL_ME_BACK_CLICK_CODE)

    override fun codeNotReceivedClicks(): Observable<Any> =
        RxView.clicks(requireView().tvCodeNotReceived)

    override fun confirmClicks(): Observable<Any> =
        RxView.clicks(requireView().btnConfirm)

    override fun imeSendClicks(): Observable<Any> =
        imeSendClicksSubject

    override fun navigateToNextScreen() {
        MainNavigator(globalNavigator).openChangePhoneDone()
    }

    override fun navigateToEnterPhone() {
    }

    override fun setSendCodeButtonEnabled(enabled: Boolean) {
        requireView().btnConfirm.isEnabled = enabled
    }

    /**
     * Progress is shown only by disabling the confirm button, and re-enabling it when progress
     * ends reuses the same setter.
     */
    override fun setProgressVisible(progress: Boolean) {
        setSendCodeButtonEnabled(!progress)
    }

    override fun enableResend() {
        requireView().tvCodeResend.visibility = View.VISIBLE
        requireView().tvChangePhoneCallMeBack.visibility = View.VISIBLE
        requireView().tvCodeResendDisabled.visibility = View.INVISIBLE
    }

    /**
     * While the countdown runs, the resend and call-me-back links are hidden and the disabled
     * label shows secondsLeft. enableResend restores the links.
     */
    override fun disableResend(secondsLeft: Int) {
        requireView().tvCodeResend.visibility = View.INVISIBLE
        requireView().tvChangePhoneCallMeBack.visibility = View.INVISIBLE
        requireView().tvCodeResendDisabled.visibility = View.VISIBLE
        requireView().tvCodeResendDisabled.text =
            getString(R.string.reg_enter_code_button_resend_in, secondsLeft)
    }

    override fun openFeedbackScreen(phoneNumber: Long) {
        MainNavigator(globalNavigator).openFeedback(null, phoneNumber)
    }

    companion object {
        private const val KEY_PHONE = "KEY_PHONE"
        private const val KEY_TRANSACTION_HASH = "KEY_TRANSACTION_HASH"
        private const val CONFIRM_CALL_ME_BACK_CLICK_CODE = "CONFIRM_CALL_ME_BACK_CLICK_CODE"

        /**
         * Em dash used as the empty-slot character, both for the initial text and for the bucketed
         * listener.
         */
        private const val CODE_PLACEHOLDER = "\u2014"

        /**
         * Builds the bundle whose two keys instantiatePresenter reads back.
         */
        fun createArgs(phone: Long, transactionHash: String) =
            bundleOf(
                KEY_PHONE to phone,
                KEY_TRANSACTION_HASH to transactionHash
            )
    }
}
