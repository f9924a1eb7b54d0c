package im.yzer.chat.ui.auth

import androidx.fragment.app.Fragment

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner

import im.yzer.chat.R

/**
 * Shows a confirmation dialog asking whether the server should call the user back, running the
 * given action only on confirm.
 */
object AuthDialogUtil {
    /**
     * Confirmation dialog on request of a Call me back from server.
     */
    fun showCallMeBackConfirmationDialog(
        fragment: Fragment,
        onConfirmed: () -> Unit,
    ) {
        val confirmationDialog =
            MaterialDialog(fragment.activity!!)
                .title(R.string.reg_enter_code_dialog_call_back_title)
                .message(R.string.reg_enter_code_dialog_call_back_message)
                .positiveButton(R.string.reg_enter_code_dialog_call_back_call_me_back) {
                    onConfirmed()
                }
                .negativeButton(R.string.common_cancel) {
                    it.dismiss()
                }
        // Binding to the fragment's lifecycle dismisses the dialog when the fragment is destroyed.
        confirmationDialog.lifecycleOwner(fragment)
        confirmationDialog.show()
    }
}
