/*
 * Shows a modal call-payment dialog with a text and a link, inside an activity opened and closed
 * with no transition animation. Both the text and the link come from intent extras that newIntent
 * and start fill in. The dialog's buttons log analytics events and finish the activity. A checkbox
 * writes the calls module's doNotShowBanner flag. A subscription to the active-call relay
 * dismisses the dialog and finishes the activity as soon as a call becomes present.
 */
package im.yzer.chat.ui.call

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import im.yzer.chat.R
import im.yzer.chat.common.activity.BaseActivity
import im.yzer.chat.ui.main.MainNavigator

import io.reactivex.android.schedulers.AndroidSchedulers

import timber.log.Timber

class CallPaymentBannerActivity : BaseActivity() {

    private var alertDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Zero animation resources turn off the enter transition; the finish override does the
        // same for exit.
        overridePendingTransition(0, 0)

        // Both extras are required, so the activity must be launched through newIntent or start,
        // or these lines throw.
        val text = intent.getStringExtra(KEY_TEXT)!!
        val url = intent.getStringExtra(KEY_URL)!!
        showCallPaymentBannerDialog(text, url)
        setupAutoCloseOnAnotherCall()
    }

    // Closes the banner as soon as a call becomes active
    private fun setupAutoCloseOnAnotherCall() {
        // The filter drops empty optionals, so only the arrival of a call closes the banner;
        // observeOn moves dismiss and finish onto the main thread.
        compositeDisposable.add(dataManager
            .modules()
            .callsModule()
            .activeCallRelay()
            .filter { it.isPresent }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                alertDialog?.dismiss()
                finish()
            })
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    fun showCallPaymentBannerDialog(text: String, url: String) {
        // The shown event is logged each time the dialog is built, before it is visible.
        dataManager.analyticsManager().noICPpopupShown()

        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_call_payment_banner, null)
        dialogView.findViewById<TextView>(R.id.tvDialogCallPaymentText).apply {
            this.text = text
        }
        // The flag is written on every toggle, so unchecking the box sets doNotShowBanner back to
        // false.
        dialogView.findViewById<CheckBox>(R.id.cbDialogCallPaymentAlreadyPaid).setOnCheckedChangeListener { buttonView, isChecked ->
            dataManager.modules().callsModule().callPaymentSubModule.doNotShowBanner = isChecked
        }

        // With setCancelable(false), back presses and outside taps do not cancel the dialog, so
        // the cancel listener below runs only if cancel() is called on it.
        alertDialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setPositiveButton(R.string.call_banner_action_how_to_subscribe) { _, _ ->
                try {
                    dataManager.analyticsManager().ICPpopupMoreInfoClicked()
                    MainNavigator(globalNavigator).openBrowser(url)
                    finish()
                } catch (e: Exception) {
                    Timber.e(e, "Couldn't open call payment banner url")
                }
            }
            .setNegativeButton(R.string.common_cancel) { _, _ ->
                dataManager.analyticsManager().ICPpopupCloseClicked()
                finish()
            }
            .setCancelable(false)
            .show()
        alertDialog?.setOnCancelListener {
            finish()
        }
    }

    companion object {

        const val KEY_TEXT = "KEY_TEXT"
        const val KEY_URL = "KEY_URL"

        /**
         * The extra keys match the ones onCreate reads.
         */
        fun newIntent(context: Context, text: String, url: String): Intent {
            val intent = Intent(context, CallPaymentBannerActivity::class.java)
            intent.putExtra(KEY_TEXT, text)
            intent.putExtra(KEY_URL, url)
            return intent
        }

        fun start(context: Context, text: String, url: String) {
            context.startActivity(newIntent(context, text, url))
        }
    }
}
