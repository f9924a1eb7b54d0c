/*
 * Shows a five-slot entry field for the code that confirms account deletion, and hands the user's
 * actions to a DeleteAccountCodePresenter as Rx streams. The presenter is built from the
 * transaction hash that createArgs puts in the arguments. It drives the screen back through the
 * view methods here: errors, resend countdown, progress and navigation. Every stream and view
 * method looks up views with requireView, so they can only be called once the view exists. Two
 * paths are shared with the presenter: the keyboard send action is pushed through
 * imeSendClicksSubject, and confirmed call-me-back clicks pass through rxRelays under one key.
 */
package im.yzer.chat.ui.delete.entercode

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.ViewModelProviders

import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView

import im.yzer.chat.R
import im.yzer.chat.common.fragment.PresenterAwareFragment
import im.yzer.chat.common.view.BucketedTextChangeListener
import im.yzer.chat.common.view.SpacedEditText
import im.yzer.chat.ui.auth.AuthDialogUtil
import im.yzer.chat.ui.main.MainNavigator
import im.yzer.chat.ui.util.KeyboardHelper
import im.yzer.chat.ui.util.YzerAnimationUtil

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import org.apache.commons.lang3.StringUtils
import org.jetbrains.anko.bundleOf

/**
 * Fragment for entering the code that confirms account deletion
 */
class DeleteAccountCodeFragment: PresenterAwareFragment<DeleteAccountCodePresenter>(
    R.layout.fragment_delete_account_code,
    R.string.reg_enter_code_title
), EnterCodeView {

    /**
     * A PublishSubject replays nothing, so a subscriber only sees send actions made after it
     * subscribes.
     */
    private val imeSendClicksSubject: PublishSubject<Any> = PublishSubject.create()

    override fun instantiatePresenter(): DeleteAccountCodePresenter {
        // The arguments must come from createArgs, since the !! throws if they are missing.
        val transactionHash = arguments!!.getString(KEY_TRANSACTION_HASH)
        return DeleteAccountCodePresenter(transactionHash, ViewModelProviders.of(this))
    }

    override fun bindViewsOnViewCreated(view: View, savedInstanceState: Bundle?) {
        super.bindViewsOnViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.ivDeleteAccountBack).setOnClickListener { activity.onBackPressed() }

        // Prefills five placeholder dashes. The listener below gets the same length of 5 and the
        // same placeholder, so both agree on the slot count.
        requireView().findViewById<SpacedEditText>(R.id.etDeleteAccountCode)!!
            .setText(StringUtils.repeat(CODE_PLACEHOLDER, 5))
        requireView().findViewById<SpacedEditText>(R.id.etDeleteAccountCode)!!
            .addTextChangedListener(BucketedTextChangeListener(
                    requireView().findViewById(R.id.etDeleteAccountCode), 5, CODE_PLACEHOLDER))
        // Opens the soft keyboard on the code field and focuses it so the user can type at once.
        KeyboardHelper(context).setImeVisibility(requireView().findViewById(R.id.etDeleteAccountCode), true)
        requireView().findViewById<SpacedEditText>(R.id.etDeleteAccountCode)!!.requestFocus()

        requireView().findViewById<SpacedEditText>(R.id.etDeleteAccountCode)!!
            .setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    imeSendClicksSubject.onNext(Any())
                    true
                } else {
                    false
                }
            }

        requireView().findViewById<TextView>(R.id.tvDeleteAccountCallMeBack)!!.setOnClickListener {
            // The click is logged to analytics before the dialog, so it counts even if the user
            // cancels. Only a confirmed dialog pushes a click into rxRelays, which is what
            // callMeBackClicks emits.
            dataManager.analyticsManager().callMeBackClicked()
                AuthDialogUtil.showCallMeBackConfirmationDialog(this) {
                    rxRelays.acceptClick(CONFIRM_CALL_ME_BACK_CLICK_CODE)
                }
            }
    }

    /**
     * Hides the resend row, the not-received text and the call-me-back text, then shows the error
     * and turns the code red. hideCodeError reverses each of these steps.
     */
    override fun showCodeError(messageId: Int) {
        YzerAnimationUtil.showWithAlpha(requireView().findViewById(R.id.tvDeleteAccountCodeError))
        YzerAnimationUtil.hideWithAlpha(requireView().findViewById(R.id.vDeleteAccountCodeResend))
        YzerAnimationUtil.makeInvisibleWithAlpha(requireView().findViewById(R.id.tvDeleteAccountCodeNotReceived))
        YzerAnimationUtil.makeInvisibleWithAlpha(requireView().findViewById(R.id.tvDeleteAccountCallMeBack))

        requireView().findViewById<TextView>(R.id.tvDeleteAccountCodeError)!!.text =
            getString(messageId).toLowerCase()
        requireView().findViewById<SpacedEditText>(R.id.etDeleteAccountCode)!!
            .setTextColor(getColor(R.color.textColorRedError))
    }

    override fun hideCodeError() {
        YzerAnimationUtil.hideWithAlpha(requireView().findViewById(R.id.tvDeleteAccountCodeError))
        YzerAnimationUtil.showWithAlpha(requireView().findViewById(R.id.vDeleteAccountCodeResend))
        YzerAnimationUtil.showWithAlpha(requireView().findViewById(R.id.tvDeleteAccountCodeNotReceived))
        YzerAnimationUtil.showWithAlpha(requireView().findViewById(R.id.tvDeleteAccountCallMeBack))

        requireView().findViewById<SpacedEditText>(R.id.etDeleteAccountCode)!!
            .setTextColor(getColor(R.color.textColorPrimary))
    }

    /**
     * skipInitialValue stops the prefilled placeholders from emitting on subscribe. Dropping
     * non-digits turns "1—2———" into "12", so the presenter sees only typed digits.
     */
    override fun codeChanges(): Observable<CharSequence> = RxTextView.textChangeEvents(requireView().findViewById(R.id.etDeleteAccountCode))
        .skipInitialValue()
        .map { it.text() }
        .map { it.toString().replace("\\D".toRegex(),"") }

    override fun resendClicks(): Observable<Any> = RxView.clicks(requireView().findViewById(R.id.tvDeleteAccountCodeResend))

    override fun callMeBackClicks(): Observable<Any> =
            rxRelays.clicks(CONFIRM_CALL_ME_BACK_CLICK_CODE)

    override fun codeNotReceivedClicks(): Observable<Any> =
            RxView.clicks(requireView().findViewById<TextView>(R.id.tvDeleteAccountCodeNotReceived)!!)

    override fun confirmClicks(): Observable<Any> =
        RxView.clicks(requireView().findViewById(R.id.btnDeleteAccountConfirm))

    override fun imeSendClicks(): Observable<Any> =
            imeSendClicksSubject

    override fun navigateToEnterPhone() {
    }

    override fun navigateToNextScreen() {
        MainNavigator(globalNavigator).openDeleteAccountDone()
    }

    override fun setSendCodeButtonEnabled(enabled: Boolean) {
        requireView().findViewById<AppCompatButton>(R.id.btnDeleteAccountConfirm)!!
            .isEnabled = enabled
    }

    /**
     * Progress is shown only by disabling the confirm button while it runs.
     */
    override fun setProgressVisible(progress: Boolean) {
        setSendCodeButtonEnabled(!progress)
    }

    /**
     * Toggles the same three views as disableResend, in the opposite direction.
     */
    override fun enableResend() {
        requireView().findViewById<TextView>(R.id.tvDeleteAccountCodeResend)!!.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvDeleteAccountCallMeBack)!!.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvDeleteAccountCodeResendDisabled)!!.visibility = View.INVISIBLE
    }

    override fun disableResend(secondsLeft: Int) {
        requireView().findViewById<TextView>(R.id.tvDeleteAccountCodeResend)!!.visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.tvDeleteAccountCallMeBack)!!.visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.tvDeleteAccountCodeResendDisabled)!!.visibility = View.VISIBLE
        // Formats the countdown with secondsLeft, for example 30 for a 30-second wait.
        requireView().findViewById<TextView>(R.id.tvDeleteAccountCodeResendDisabled)!!.text =
            getString(R.string.reg_enter_code_button_resend_in, secondsLeft)
    }

    override fun openFeedbackScreen(phoneNumber: Long) {
        // Opens feedback with a null first argument and the given phone number.
        MainNavigator(globalNavigator).openFeedback(null, phoneNumber)
    }

    companion object {

        private const val KEY_TRANSACTION_HASH = "KEY_TRANSACTION_HASH"

        /**
         * The same key is used to push confirmed clicks and to read them back in callMeBackClicks.
         */
        private var CONFIRM_CALL_ME_BACK_CLICK_CODE: String = "CONFIRM_CALL_ME_BACK_CLICK_CODE"

        /**
         * The code filter strips this dash because it is not a digit.
         */
        private const val CODE_PLACEHOLDER = "—"

        fun createArgs(transactionHash: String) = bundleOf(KEY_TRANSACTION_HASH to transactionHash)
    }
}
