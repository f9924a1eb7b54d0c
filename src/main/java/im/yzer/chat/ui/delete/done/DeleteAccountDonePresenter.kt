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

        // Presses are handled one at a time and take(1) stops after the first successful logout,
        // so repeated taps never log out twice.
        view.okClicks()
                .concatMap {
                    // The value true marks a successful logout. On error, it is only logged and the
                    // value false lets a later OK or Back press try again.
                    applicationManager.logout().toSingleDefault(true)
                            .onErrorReturn { error -> Timber.e(error); false }
                            .toObservable()
                }.filter { it }
                .take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    view.finishAllActivitiesAndLaunchFirstScreen()
                }, Consumer { Timber.e(it) }).with(mainSubscription)

    }

}
