/*
 * Feeds the storage and data view with the call traffic saving setting. Once the view is created,
 * it subscribes to the repository's stream on the io scheduler, hands each value to
 * showCallTraffic on the main thread, and logs any error with Timber.
 */
package im.yzer.chat.ui.profile.my.data

import android.os.Bundle

import im.yzer.chat.common.Presenter
import im.yzer.chat.data.model.config.ConfigParamRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import timber.log.Timber

class StorageAndDataPresenter @Inject constructor(
    private val configParamRepository: ConfigParamRepository) : Presenter.Base<StorageAndDataView>() {

  override fun onViewCreated(args: Bundle?) {
    super.onViewCreated(args)

    // An error ends the stream, so after it is logged no further updates reach the view; the
    // subscription is kept in mainSubscription.
    configParamRepository.monitorCallTrafficSaving()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(view::showCallTraffic, { Timber.e(it) })
        .addTo(mainSubscription)
  }
}
