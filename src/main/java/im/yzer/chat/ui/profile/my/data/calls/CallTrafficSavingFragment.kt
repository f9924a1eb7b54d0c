/*
 * Lets the user pick one call traffic saving option, each shown as a row with a radio button. On
 * binding, every enum constant gives its row a label and a click listener that pushes the option
 * into a PublishRelay, which callTrafficSaving exposes as an Observable. showCallTraffic checks
 * only the row that matches the given value. viewByOption is the single mapping from option to row
 * view, and both paths use it.
 */
package im.yzer.chat.ui.profile.my.data.calls

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import com.jakewharton.rxrelay2.PublishRelay

import im.yzer.chat.R
import im.yzer.chat.common.fragment.PresenterAwareFragment
import im.yzer.chat.data.model.config.ConfigParamRepository

import io.reactivex.Observable

class CallTrafficSavingFragment : PresenterAwareFragment<StorageAndDataPresenter>(
    R.layout.fragment_call_traffic_saving,
    R.string.call_traffic_title), CallTrafficSavingView {

  /**
   * A PublishRelay never terminates and passes on only clicks made after something subscribes, so
   * earlier clicks are dropped.
   */
  private val trafficSavingRelay = PublishRelay.create<ConfigParamRepository.CallTrafficSaving>()

  override fun bindViewsOnViewCreated(view: View?, savedInstanceState: Bundle?) {
    super.bindViewsOnViewCreated(view, savedInstanceState)

    // values() covers all four constants, so every row gets its text and listener.
    ConfigParamRepository.CallTrafficSaving.values().forEach { option ->
      viewByOption(option).apply {
        findViewById<TextView>(R.id.tv_profile_item_main)
            .setText(option.getTitleId())

        setOnClickListener { trafficSavingRelay.accept(option) }
      }
    }
  }

  override fun callTrafficSaving(): Observable<ConfigParamRepository.CallTrafficSaving> {
    return trafficSavingRelay
  }

  override fun instantiatePresenter(): StorageAndDataPresenter {
    val configParamRepository = dataManager.repositories().configParamRepository()
    val callSettingsRepository = dataManager.repositories().callSettingsRepository()
    return StorageAndDataPresenter(configParamRepository, callSettingsRepository)
  }

  /**
   * Exactly one radio button ends up checked; for example, CELLULAR checks the
   * vCallTrafficCellular row and unchecks the other three.
   */
  override fun showCallTraffic(callTrafficSaving: ConfigParamRepository.CallTrafficSaving) {
    ConfigParamRepository.CallTrafficSaving.values().forEach { option ->
      viewByOption(option).findViewById<RadioButton>(R.id.rbProfileItem)
          .isChecked = option == callTrafficSaving
    }
  }

  /**
   * The when is an exhaustive expression over the enum, so a new constant without a branch here
   * will not compile.
   */
  private fun viewByOption(option: ConfigParamRepository.CallTrafficSaving): View {
    return when (option) {
      ConfigParamRepository.CallTrafficSaving.ALWAYS -> requireView().findViewById(R.id.vCallTrafficAlways)
      ConfigParamRepository.CallTrafficSaving.ROAMING -> requireView().findViewById(R.id.vCallTrafficRoaming)
      ConfigParamRepository.CallTrafficSaving.CELLULAR -> requireView().findViewById(R.id.vCallTrafficCellular)
      ConfigParamRepository.CallTrafficSaving.NEVER -> requireView().findViewById(R.id.vCallTrafficNever)
    }
  }
}
