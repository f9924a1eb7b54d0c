package im.yzer.chat.ui.profile.qr

import im.yzer.chat.ui.main.MainNavigator
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable

/**
 * A [ShowQrComponentContract] implementation that responds to [clicks]
 * by opening the View QR screen for the link using [mainNavigator]
 */
open class ShowQrComponentBase(
    protected val clicks: Observable<Any>,
    protected val mainNavigator: MainNavigator
) : ShowQrComponentContract {

    /**
     * retry() resubscribes to clicks after getLink fails, so one failed link does not end click
     * handling. The failing click is dropped.
     */
    override fun install(getLink: Single<String>): Disposable = clicks
        .flatMapSingle { getLink }
        .retry()
        .subscribe(mainNavigator::openViewQrCode)

}
