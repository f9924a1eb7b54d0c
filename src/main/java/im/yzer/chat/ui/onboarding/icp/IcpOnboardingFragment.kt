/*
 * Shows a screen offering plans and records that it was displayed. Each plan button logs an
 * analytics event, opens either the SMS composer with a number and text already filled in or the
 * dialer with a number, and then closes the screen. The "later" link only logs and closes. The
 * HTML details text gets a link handler that logs plan clicks. A floating button scrolls the page
 * to the bottom and stays visible only while there is more content below.
 */
package im.yzer.chat.ui.onboarding.icp

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import im.yzer.chat.R
import im.yzer.chat.common.fragment.PresenterAwareFragment

class IcpOnboardingFragment: PresenterAwareFragment<IcpOnboardingPresenter>(R.layout.fragment_icp_onboarding), IcpOnboardingView {

    companion object {
        private const val MOBILE_MONTHLY_SMS_NUMBER = "1355"
        private const val MOBILE_MONTHLY_SMS_TEXT = "Netcall"
        private const val MOBILE_DAILY_SMS_NUMBER = "1012"
        private const val MOBILE_DAILY_SMS_TEXT = "DICP"
        private const val WIFI_MONTHLY_CALL_NUMBER = "04 390 5555"
    }

    override fun instantiatePresenter(): IcpOnboardingPresenter {
        return IcpOnboardingPresenter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs on every view creation, so a rebuilt view records the screen as shown again.
        dataManager.modules().callsModule().callPaymentSubModule.icpOnboardingShown()

        // Can call requireView because the fragment's view already exists during onViewCreated.
        setupMoreInfo()
        view.findViewById<Button>(R.id.btnSubscribeMobileMonthly).setOnClickListener {
            dataManager.analyticsManager().subscribeICPClicked("monthly","mobile")
            composeSmsMessage(MOBILE_MONTHLY_SMS_NUMBER, MOBILE_MONTHLY_SMS_TEXT)
            // Closes the screen right after the intent, even when no SMS app was found and nothing
            // opened.
            globalNavigator.finishCurrent()
        }
        view.findViewById<Button>(R.id.btnSubscribeMobileDaily).setOnClickListener {
            dataManager.analyticsManager().subscribeICPClicked("daily","mobile")
            composeSmsMessage(MOBILE_DAILY_SMS_NUMBER, MOBILE_DAILY_SMS_TEXT)
            globalNavigator.finishCurrent()
        }
        view.findViewById<Button>(R.id.btnSubscribeWifi).setOnClickListener {
            dataManager.analyticsManager().callICPClicked("monthly","home")
            dialPhoneNumber(WIFI_MONTHLY_CALL_NUMBER)
            globalNavigator.finishCurrent()
        }
        view.findViewById<TextView>(R.id.tvLater).setOnClickListener {
            dataManager.analyticsManager().ICPmaybeLaterClicked()
            globalNavigator.finishCurrent()
        }

        // scroll to the bottom of the page when user clicks on it
        view.findViewById<FloatingActionButton>(R.id.fabScroll).setOnClickListener {
            // A direction of 1 asks whether the view can still scroll down.
            if (view.findViewById<ScrollView>(R.id.vScroll).canScrollVertically(1)) {
                view.findViewById<ScrollView>(R.id.vScroll).fullScroll(ScrollView.FOCUS_DOWN)
            }
        }

        // control when to show the scroll down floating button based on whether the scrollview can be scrolled or not
        view.findViewById<ScrollView>(R.id.vScroll).viewTreeObserver.addOnScrollChangedListener {
            // The observer fires for scroll changes anywhere in the view tree, and each one
            // re-checks whether the button should show.
            onScrollChanged()
        }
        // Starting at the top means the scroll-down button is useful from the first frame.
        view.findViewById<ScrollView>(R.id.vScroll).scrollTo(0, 0) // ensure page starts scrolled to the top
    }

    /**
     * Determines whether the FAB for scrolling the page down should be visible as the scrollview can (or can not) be scrolled
     * any more
     */
    private fun onScrollChanged() {
        val scrollable: Boolean = requireView().findViewById<ScrollView>(R.id.vScroll).canScrollVertically(1)
        val fab: FloatingActionButton = requireView().findViewById<FloatingActionButton>(R.id.fabScroll)

        // GONE instead of INVISIBLE, so the button takes up no layout space at the bottom.
        if (scrollable) {
            fab.visibility = View.VISIBLE
        } else {
            fab.visibility = View.GONE
        }
    }

    private fun setupMoreInfo() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY is 0, so the OR leaves only compact mode. Versions before N
            // use the single-argument overload.
            requireView().findViewById<TextView>(R.id.tvMoreInfo).setText(Html.fromHtml(getString(R.string.icp_onboarding_screen_vat_details), Html.FROM_HTML_MODE_COMPACT or Html.FROM_HTML_MODE_LEGACY))
        } else {
            requireView().findViewById<TextView>(R.id.tvMoreInfo).setText(Html.fromHtml(getString(R.string.icp_onboarding_screen_vat_details)))
        }

        // the movement method makes the links clickable and reports link clicks to analytics
        requireView().findViewById<TextView>(R.id.tvMoreInfo).setMovementMethod(
                CustomLinkMovementMethod() {
                    // Runs only for "https" links, just before the browser intent starts.
                    dataManager.analyticsManager().ICPplansClicked()
                })
    }

    private fun composeSmsMessage(phoneNumber: String, message: String) {
        // Logged before checking whether an SMS app exists, so the event is recorded even when
        // nothing opens.
        dataManager.analyticsManager().subscribeICPCallbackTriggered("sms_sent")

        var launchIntent = Intent(Intent.ACTION_SENDTO)
        // smsto sets the recipient and sms_body fills in the text, but the user still has to send
        // the message.
        launchIntent.data = Uri.parse("smsto:${phoneNumber}")
        launchIntent.putExtra("sms_body", message)
        // Starts the intent only if some activity can handle it, which avoids
        // ActivityNotFoundException; otherwise nothing happens.
        if (launchIntent.resolveActivity(activity.packageManager) != null) {
            startActivity(launchIntent)
        }
    }

    private fun dialPhoneNumber(phoneNumber: String) {
        var launchIntent = Intent(Intent.ACTION_DIAL)
        // ACTION_DIAL only fills in the number in the dialer; the user has to place the call.
        launchIntent.data = Uri.parse("tel:${phoneNumber}")
        if (launchIntent.resolveActivity(activity.packageManager) != null) {
            startActivity(launchIntent)
        }
    }
}
