/*
 * Renders the calls-privacy screen, with one radio row per AllowExt plus a whitelist row. Row
 * clicks go to the presenter as one merged AllowExt stream. The presenter answers by checking a
 * single row and by showing or hiding the whitelist card with its count. Every row lookup goes
 * through viewByAllow, so the layout ids and the enum must stay in step.
 */
package im.yzer.chat.ui.profile.my.privacy.calls

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.jakewharton.rxbinding2.view.RxView

import im.yzer.chat.R
import im.yzer.chat.common.fragment.PresenterAwareFragment
import im.yzer.chat.ui.main.MainNavigator

import io.reactivex.Observable

class CallsPrivacyFragment :
    PresenterAwareFragment<CallsPrivacyPresenter>(
        R.layout.fragment_calls_privacy,
        R.string.calls_privacy_title
    ),
    CallsPrivacyView {

    override fun instantiatePresenter(): CallsPrivacyPresenter {
        val privacySettingsRepository =
            dataManager.repositories().myPrivacySettingsRepository()
        val privacyApi = dataManager.apis().privacyApi()
        return CallsPrivacyPresenter(privacySettingsRepository, privacyApi)
    }

    override fun bindViewsOnViewCreated(
        view: View?,
        savedInstanceState: Bundle?
    ) {
        super.bindViewsOnViewCreated(view, savedInstanceState)

        // Row titles come from the enum, so each label matches the value that row sends.
        for (allowExt in AllowExt.values()) {
            allowExt.title.setFor(viewByAllow(allowExt).findViewById(R.id.tv_profile_item_primary))
        }
        // This row opens the whitelist screen; showWhiteList fills in its count later.
        requireView().findViewById<View>(R.id.vWhitelistItem)
            .findViewById<TextView>(R.id.tv_profile_item_primary)
            .setText(R.string.calls_privacy_label_white_list_users)
        requireView().findViewById<View>(R.id.vWhitelistItem).setOnClickListener {
            MainNavigator(globalNavigator).openCallsWhitelistScreen()
        }
    }

    /**
     * Each row's clicks are mapped to that row's own constant and merged, so one subscriber sees
     * every choice. Clicking the option already selected emits it again.
     */
    override fun allowClicks(): Observable<AllowExt> =
        AllowExt.values().map {
            RxView.clicks(viewByAllow(it)).map { _ -> it }
        }.let { Observable.merge(it) }!!

    /**
     * Sets every row's button, so exactly one ends up checked whatever state came before.
     */
    override fun setAllowExt(allowExt: AllowExt) {
        for (each in AllowExt.values()) {
            val vAllow = viewByAllow(each)
            val rb = vAllow.findViewById<RadioButton>(R.id.rbProfileItem)
            rb.isChecked = each == allowExt
        }
    }

    /**
     * The when has no else branch, so a new AllowExt constant won't compile until it gets a row
     * here.
     */
    private fun viewByAllow(allowExt: AllowExt): View = when (allowExt) {
        AllowExt.EVERYONE -> requireView().findViewById(R.id.vCallsPrivacyEveryone)
        AllowExt.CONTACTS -> requireView().findViewById(R.id.vCallsPrivacyContacts)
        AllowExt.NO_ONE -> requireView().findViewById(R.id.vCallsPrivacyNoOne)
        AllowExt.NO_ONE_BUT -> requireView().findViewById(R.id.vCallsPrivacyNoOneBut)
    }

    override fun showWhiteList(size: Int) {
        requireView().findViewById<CardView>(R.id.vWhiteListContainer).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.vWhitelistItem)
            .findViewById<TextView>(R.id.tv_profile_item_secondary).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.vWhitelistItem)
            .findViewById<TextView>(R.id.tv_profile_item_secondary).text = "$size"
    }

    override fun hideWhiteList() {
        requireView().findViewById<CardView>(R.id.vWhiteListContainer).visibility = View.GONE
    }
}
