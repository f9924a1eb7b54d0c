/*
 * Renders the delete-account phone screen and passes its one user action, the get-code tap, to the
 * presenter. The presenter pushes the stored phone, the country name and flag, the connection
 * banner and the button state through the setters. When a code request succeeds, it calls
 * navigateToEnterCode with the transaction hash. Every setter finds its widget through
 * requireView, so calls are valid only while the fragment has a view.
 */
package im.yzer.chat.ui.delete.enterphone

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatButton

import com.google.android.material.textfield.TextInputEditText
import com.jakewharton.rxbinding2.view.RxView

import im.yzer.chat.R
import im.yzer.chat.YzerApp
import im.yzer.chat.common.StringResource
import im.yzer.chat.common.fragment.PresenterAwareFragment
import im.yzer.chat.ui.main.MainNavigator

import io.reactivex.Observable

import java.util.Locale

class DeleteAccountPhoneFragment :
    PresenterAwareFragment<DeleteAccountPhonePresenter>(R.layout.fragment_delete_account_phone),
    DeleteAccountPhoneView {

    companion object {
        /**
         * Always attaches an empty arguments bundle, because the screen takes no parameters.
         */
        fun create(): DeleteAccountPhoneFragment {
            val fragment = DeleteAccountPhoneFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun instantiatePresenter(): DeleteAccountPhonePresenter {
        // The client manager comes from the application component, which is reached through the
        // hosting activity.
        val component = YzerApp.get(activity).component
        return DeleteAccountPhonePresenter(component.yzerClientManager())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.ivDeleteAccountBack)
            .setOnClickListener {
                activity.onBackPressed()
            }
    }

    override fun setCountryText(text: String) {
        requireView().findViewById<TextView>(R.id.tvDeleteAccountSelectCountry).text = text
    }

    override fun setCountryFlag(shortName: String) {
        // Builds a resource name such as ic_flag_de from the short name DE. getIdentifier returns
        // 0 when no such drawable exists, and that leaves the text with no start drawable.
        val drawableResourceId = resources.getIdentifier(
            "ic_flag_" + shortName.toLowerCase(Locale.ROOT),
            "drawable",
            activity.packageName
        )
        requireView().findViewById<TextView>(R.id.tvDeleteAccountSelectCountry)
            .setCompoundDrawablesWithIntrinsicBounds(drawableResourceId, 0, 0, 0)
    }

    override fun setCountryPlaceHolderText(@StringRes text: Int) {
        requireView().findViewById<TextView>(R.id.tvDeleteAccountSelectCountry).setText(text)
        // Clears any flag left over from an earlier country.
        requireView().findViewById<TextView>(R.id.tvDeleteAccountSelectCountry).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    }

    override fun setPhone(phone: String) {
        requireView().findViewById<TextInputEditText>(R.id.tvDeleteAccountPhone).setText(phone)
    }

    override fun setGetCodeButtonEnabled(enabled: Boolean) {
        requireView().findViewById<AppCompatButton>(R.id.btnDeleteAccountGetCode).isEnabled = enabled
    }

    override fun showConnectionStatus(stringResource: StringResource) {
        // An empty resource hides the banner with GONE, so it takes no layout space.
        if (!stringResource.isEmpty) {
            requireView().findViewById<TextView>(R.id.tvDeleteAccountConnectionStatus).text =
                stringResource.asString(activity)
            requireView().findViewById<TextView>(R.id.tvDeleteAccountConnectionStatus).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tvDeleteAccountConnectionStatus).visibility =
                View.GONE
        }
    }

    override fun navigateToEnterCode(transactionHash: String) {
        MainNavigator(globalNavigator).openDeleteAccountCodeScreen(transactionHash)
        globalNavigator.finishCurrent()
    }

    override fun setProgressVisible(visible: Boolean) {
        // Progress has no indicator of its own. This only disables the button while progress is
        // shown and enables it again when hidden, whatever the connection state. The presenter
        // then calls refreshGetCodeButtonState to correct that.
        setGetCodeButtonEnabled(!visible)
    }

    override fun getCodeButtonClicks(): Observable<Any> {
        // Emits one item per tap; the presenter ignores taps while a request is in flight.
        return RxView.clicks(requireView().findViewById<AppCompatButton>(R.id.btnDeleteAccountGetCode))
    }
}
