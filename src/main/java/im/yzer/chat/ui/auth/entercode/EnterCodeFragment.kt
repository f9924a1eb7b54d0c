/*
 * Drives the sign-in step where the user types a five-character confirmation code. The fragment
 * renders state for EnterCodePresenter and exposes the user's input to it as Rx streams: code
 * text, button clicks, IME send actions and confirmations from dialogs. Dialog buttons do not call
 * the presenter directly. They push string keys into rxRelays, and the matching clicks() streams
 * pick them up. instantiatePresenter must run before navigateToNextScreen, because it is what
 * creates authNavigator.
 */
package im.yzer.chat.ui.auth.entercode

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.ViewModelProviders

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView

import im.yzer.chat.R
import im.yzer.chat.YzerApp
import im.yzer.chat.common.fragment.PresenterAwareFragment
import im.yzer.chat.common.view.BucketedTextChangeListener
import im.yzer.chat.common.view.SpacedEditText
import im.yzer.chat.ui.auth.AuthDialogUtil
import im.yzer.chat.ui.auth.AuthNavigator
import im.yzer.chat.ui.main.MainNavigator
import im.yzer.chat.ui.util.KeyboardHelper
import im.yzer.chat.ui.util.YzerAnimationUtil

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import org.apache.commons.lang3.StringUtils

class EnterCodeFragment : PresenterAwareFragment<EnterCodePresenter>(R.layout.fragment_reg_enter_code, R.string.reg_enter_code_title), EnterCodeView {

    /**
     * Set only as a side effect of instantiatePresenter. navigateToNextScreen dereferences it with
     * !!, so it must not be called before the presenter exists.
     */
    private var authNavigator: AuthNavigator? = null

    /**
     * Prepended to the bare numeric phone in showPhoneInfo, so 12345 is shown as "+12345".
     */
    internal var PHONE_PREFIX = "+"

    /**
     * Bridges the editor-action callback into Rx. As a PublishSubject, it delivers only the sends
     * that happen after the presenter subscribes.
     */
    private val imeSendClicksSubject = PublishSubject.create<Any>()

    /**
     * Re-read from arguments on every access. Missing arguments or a missing key both yield false.
     */
    private val isUndelete: Boolean
        get() {
            val args = arguments
            return args != null && args.getBoolean(KEY_UNDELETE, false)
        }

    override fun instantiatePresenter(): EnterCodePresenter {
        // Built here rather than in a field initializer so that it is ready by the time the
        // presenter can trigger navigation.
        authNavigator = AuthNavigator(globalNavigator, prefs,
                dataManager.analyticsManager())
        return EnterCodePresenter(
                ViewModelProviders.of(this),
                YzerApp.get(activity!!)
                        .component
                        .serverRequestProcessor(),
                isUndelete
        )
    }

    override fun bindViewsOnViewCreated(view: View, savedInstanceState: Bundle?) {
        super.bindViewsOnViewCreated(view, savedInstanceState)

        this.view!!.findViewById<ImageView>(R.id.ivBack)
                .setOnClickListener { activity!!.onBackPressed() }

        // Prefills five placeholder slots. The listener below is given the same count and
        // placeholder, so the two must be changed together.
        this.view!!.findViewById<SpacedEditText>(R.id.etCode).setText(StringUtils.repeat(CODE_PLACEHOLDER, 5))
        val bucketedTextChangeListener = BucketedTextChangeListener(this.view!!.findViewById(R.id.etCode), 5, CODE_PLACEHOLDER)
        this.view!!.findViewById<SpacedEditText>(R.id.etCode)
                .addTextChangedListener(bucketedTextChangeListener)

        KeyboardHelper(context)
                .setImeVisibility(this.view!!.findViewById(R.id.etCode), true)

        this.view!!.findViewById<SpacedEditText>(R.id.etCode).requestFocus()
        // Returns true only for IME_ACTION_SEND, which consumes that action. Any other action
        // falls through to the default editor handling.
        this.view!!.findViewById<SpacedEditText>(R.id.etCode).setOnEditorActionListener { v, actionId, event ->
            val imeSendClicked = actionId == EditorInfo.IME_ACTION_SEND
            if (imeSendClicked) {
                imeSendClicksSubject.onNext(EditorInfo.IME_ACTION_SEND)
            }
            imeSendClicked
        }

        // The click reaches the presenter only after the user confirms in the dialog. The callback
        // then emits CONFIRM_CALL_ME_BACK_CLICK_CODE, which getCallMeBackClicks exposes.
        this.view!!.findViewById<TextView>(R.id.tvRegCallMeBack).setOnClickListener {
            dataManager.analyticsManager().callMeBackClicked()
            AuthDialogUtil.showCallMeBackConfirmationDialog(this@EnterCodeFragment) {
                rxRelays.acceptClick(CONFIRM_CALL_ME_BACK_CLICK_CODE)
            }
        }
    }

    /**
     * Replaces the resend, not-received and call-me-back controls with the error text and turns
     * the code red. hideCodeError reverses each of these steps.
     */
    override fun showCodeError(messageId: Int) {
        YzerAnimationUtil.showWithAlpha(view!!.findViewById(R.id.tvError))
        YzerAnimationUtil.hideWithAlpha(view!!.findViewById(R.id.vResendGroup))
        YzerAnimationUtil.makeInvisibleWithAlpha(view!!.findViewById(R.id.tvCodeNotReceived))
        YzerAnimationUtil.makeInvisibleWithAlpha(view!!.findViewById(R.id.tvRegCallMeBack))
        view!!.findViewById<TextView>(R.id.tvError).setText(getString(messageId).toLowerCase())
        view!!.findViewById<SpacedEditText>(R.id.etCode)
                .setTextColor(getColor(R.color.textColorRedError))
    }

    override fun hideCodeError() {
        YzerAnimationUtil.hideWithAlpha(view!!.findViewById(R.id.tvError))
        YzerAnimationUtil.showWithAlpha(view!!.findViewById(R.id.vResendGroup))
        YzerAnimationUtil.showWithAlpha(view!!.findViewById(R.id.tvCodeNotReceived))
        YzerAnimationUtil.showWithAlpha(view!!.findViewById(R.id.tvRegCallMeBack))
        view!!.findViewById<SpacedEditText>(R.id.etCode)
                .setTextColor(getColor(R.color.textColorPrimary))
    }

    override fun showPhoneInfo(phone: Long) {
        val formattedPhone = PHONE_PREFIX + phone
        // Example: if the label is "Code sent to" and the phone is 12345, the text is "Code sent
        // to +12345". phoneStart is 13, so the bold span covers 13 to 19.
        val text = String.format("%s %s", getString(R.string.reg_enter_code_label_info), formattedPhone)
        val phoneStart = text.indexOf(formattedPhone)
        val ssb = SpannableStringBuilder(text)
        ssb.setSpan(
                StyleSpan(Typeface.BOLD),
                phoneStart, phoneStart + formattedPhone.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        view!!.findViewById<TextView>(R.id.tvInfo).text = ssb
    }

    /**
     * skipInitialValue drops the emission made on subscription, so only edits reach the presenter.
     * Stripping non-digits removes the placeholders, so "12———" arrives as "12".
     */
    override fun getCodeChanges(): Observable<CharSequence> {
        return RxTextView.textChangeEvents(view!!.findViewById<SpacedEditText>(R.id.etCode))
                .skipInitialValue()
                .map { it.text() }
                .map { it.toString().replace("\\D".toRegex(), "") }
    }

    override fun getResendClicks(): Observable<Any> {
        return RxView.clicks(view!!.findViewById(R.id.tvResend))
    }

    override fun getCallMeBackClicks(): Observable<Any> {
        return rxRelays.clicks(CONFIRM_CALL_ME_BACK_CLICK_CODE)
    }

    override fun codeNotReceivedClicks(): Observable<Any> {
        return RxView.clicks(view!!.findViewById(R.id.tvCodeNotReceived))
    }

    override fun getConfirmClicks(): Observable<Any> {
        return RxView.clicks(view!!.findViewById(R.id.btnSend))
    }

    override fun imeSendClicks(): PublishSubject<Any> {
        return imeSendClicksSubject
    }

    /**
     * Logs the code-entered analytics event and then navigates through the navigator created in
     * instantiatePresenter. navigateOnAuthorized instead builds a fresh navigator and logs
     * nothing.
     */
    override fun navigateToNextScreen() {
        dataManager.analyticsManager().smsCodeEntered()
        authNavigator!!.navigateAfterSuccessfulLogin(null)
    }

    override fun setSendCodeButtonEnabled(enabled: Boolean) {
        view!!.findViewById<AppCompatButton>(R.id.btnSend).isEnabled = enabled
    }

    /**
     * Progress has no visual of its own here; it only disables the send button while active.
     */
    override fun setProgressVisible(progress: Boolean) {
        setSendCodeButtonEnabled(!progress)
    }

    /**
     * INVISIBLE, rather than GONE, keeps the disabled label's space reserved, so swapping between
     * the two states does not shift the layout.
     */
    override fun enableResendAndCallMeBack() {
        view!!.findViewById<TextView>(R.id.tvResend).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.tvRegCallMeBack).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.tvResendDisabled).visibility = View.INVISIBLE
    }

    /**
     * secondsLeft is formatted into the countdown label. The presenter is expected to call this
     * repeatedly as the count changes.
     */
    override fun disableResendAndCallMeBack(secondsLeft: Int) {
        view!!.findViewById<TextView>(R.id.tvResend).visibility = View.INVISIBLE
        view!!.findViewById<TextView>(R.id.tvRegCallMeBack).visibility = View.INVISIBLE
        view!!.findViewById<TextView>(R.id.tvResendDisabled).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.tvResendDisabled)
                .text = getString(R.string.reg_enter_code_button_resend_in, secondsLeft)
    }

    override fun openFeedbackScreen(phoneNumber: Long) {
        MainNavigator(globalNavigator).openFeedback(null, phoneNumber)
    }

    override fun getConfirmUndeleteClicks(): Observable<Any> {
        return rxRelays.clicks(CONFIRM_UNDELETE_CLICK_CODE)
    }

    override fun navigateOnAuthorized() {
        AuthNavigator(globalNavigator, prefs, dataManager.analyticsManager()).navigateAfterSuccessfulLogin(null)
    }

    /**
     * The positive button emits CONFIRM_UNDELETE_CLICK_CODE, which surfaces on
     * getConfirmUndeleteClicks. The negative button only dismisses. lifecycleOwner ties the dialog
     * to this fragment's lifecycle.
     */
    override fun showDeletionRequestedDialog() {
        MaterialDialog(activity!!)
                .title(R.string.reg_enter_code_undelete_dialog_title)
                .message(R.string.reg_enter_code_undelete_dialog_message)
                .positiveButton(R.string.reg_enter_code_undelete_dialog_undelete) {
                    rxRelays.acceptClick(CONFIRM_UNDELETE_CLICK_CODE)
                }
                .negativeButton(R.string.reg_enter_code_undelete_dialog_back) { it.dismiss() }
                .lifecycleOwner(this)
                .show()
    }

    companion object {

        /**
         * Argument key read by isUndelete. A caller must put true under it in the arguments to
         * select undelete mode.
         */
        val KEY_UNDELETE = "KEY_UNDELETE"

        /**
         * Relay key shared by showDeletionRequestedDialog and getConfirmUndeleteClicks; both sides
         * must use the same value.
         */
        private val CONFIRM_UNDELETE_CLICK_CODE = "CONFIRM_UNDELETE_CLICK_CODE"

        internal val CONFIRM_CALL_ME_BACK_CLICK_CODE = "CONFIRM_CALL_ME_BACK_CLICK_CODE"

        /**
         * Fills each empty slot of the code field. It is removed again by the non-digit filter in
         * getCodeChanges.
         */
        private val CODE_PLACEHOLDER = "\u2014"

        /**
         * Supplies an empty Bundle, so isUndelete is false unless the caller adds KEY_UNDELETE
         * afterwards.
         */
        fun create() = EnterCodeFragment().apply { arguments = Bundle() }
    }
}
