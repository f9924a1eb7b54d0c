/*
 * Keeps a call traffic-saving choice in sync between the view and stored config. Once the view
 * exists, stored values are shown as they arrive, and each option the user picks is saved after
 * call settings are reset. Both subscriptions go into mainSubscription.
 */
package im.yzer.chat.ui.profile.my.data.calls

import android.os.Bundle

import im.yzer.chat.common.Presenter
import im.yzer.chat.data.model.call.settings.CallSettingsRepository
import im.yzer.chat.data.model.config.ConfigParamRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import timber.log.Timber

class StorageAndDataPresenter @Inject constructor(
    private val configParamRepository: ConfigParamRepository,
    private val callSettingsRepository: CallSettingsRepository
) : Presenter.Base<CallTrafficSavingView>() {

     override fun onViewCreated(bundle: Bundle?) {
         super.onViewCreated(bundle)

         // Every emitted value reaches showCallTraffic on the main thread, and errors are only
         // logged.
         configParamRepository.monitorCallTrafficSaving()
             .subscribeOn(Schedulers.io())
             .observeOn(AndroidSchedulers.mainThread())
             .subscribe(view::showCallTraffic, Timber::e)
             .addTo(mainSubscription)

         view.callTrafficSaving()
             .subscribeOn(AndroidSchedulers.mainThread())
             .observeOn(Schedulers.io())
             .flatMapSingle { option -> callSettingsRepository.reset().toSingleDefault(option) }
             .flatMapSingle { option ->
                 configParamRepository.save("callTrafficSaving", option.name)
                     .toSingleDefault(option)
             }
             .subscribe(
                 { option -> Timber.d("Saved traffic saving option: %s", option) },
                 Timber::e
             )
             .addTo(mainSubscription)
     }

 }
