package im.yzer.chat.ui.delete.done

import android.os.Bundle

import im.yzer.chat.ApplicationManager
import im.yzer.chat.common.Presenter
import im.yzer.chat.util.rx.with

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class DeleteAccountDonePresenter(
        private val applicationManager: ApplicationManager
) : Presenter.Base<DeleteAccountDoneView>() {

    override fun onViewCreated(bundle: Bundle?) {
        super.onViewCreated(bundle)

        // take(1) lets only the first OK or Back press start logout, so repeated taps never log
        // out twice.
        view.okClicks()
                .take(1)
                .flatMapSingle {
                    // The value true only fits flatMapSingle; the subscriber ignores it. On error,
                    // it is only logged, with no navigation.
                    applicationManager.logout().toSingleDefault(true)
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    view.finishAllActivitiesAndLaunchFirstScreen()
                }, Consumer { Timber.e(it) }).with(mainSubscription)

    }

}
