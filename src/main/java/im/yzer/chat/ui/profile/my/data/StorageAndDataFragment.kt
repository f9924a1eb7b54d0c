/*
 * Shows the storage and data settings screen, which has one call traffic saving row. Once the
 * views are bound, the row gets its label and a click handler that opens the call traffic saving
 * screen through MainNavigator. After that, the presenter, built from the config param repository
 * taken from dataManager, fills in the row's secondary text through showCallTraffic whenever the
 * setting changes.
 */
package im.yzer.chat.ui.profile.my.data

import android.os.Bundle
import android.view.View
import android.widget.TextView

import im.yzer.chat.R
import im.yzer.chat.common.fragment.PresenterAwareFragment
import im.yzer.chat.data.model.config.ConfigParamRepository
import im.yzer.chat.ui.main.MainNavigator
import im.yzer.chat.ui.profile.my.data.calls.getTitleId

class StorageAndDataFragment : PresenterAwareFragment<StorageAndDataPresenter>(
    R.layout.fragment_storage_and_data,
    R.string.storage_and_data_settings_title),
    StorageAndDataView {

  override fun bindViewsOnViewCreated(view: View?, savedInstanceState: Bundle?) {
    super.bindViewsOnViewCreated(view, savedInstanceState)

    // The row is a reused item layout, so its main and secondary text views are looked up inside
    // vCallsTraffic rather than at the top level.
    requireView().findViewById<View>(R.id.vCallsTraffic)
        .findViewById<TextView>(R.id.tv_profile_item_main)
        .setText(R.string.storage_and_data_settings_label_calls_traffic)

    // Each click builds a new MainNavigator around globalNavigator.
    requireView().findViewById<View>(R.id.vCallsTraffic)
        .setOnClickListener { MainNavigator(globalNavigator).openCallsTrafficSaving() }
  }

  override fun instantiatePresenter(): StorageAndDataPresenter {
    val configParamRepository = dataManager.repositories().configParamRepository()
    return StorageAndDataPresenter(configParamRepository)
  }

  /**
   * The enum is turned into a string resource by getTitleId; for example, ROAMING shows
   * call_traffic_label_roaming.
   */
  override fun showCallTraffic(callTrafficSaving: ConfigParamRepository.CallTrafficSaving) {
    requireView().findViewById<View>(R.id.vCallsTraffic)
        .findViewById<TextView>(R.id.tv_profile_item_secondary)
        .setText(callTrafficSaving.getTitleId())
  }
}
