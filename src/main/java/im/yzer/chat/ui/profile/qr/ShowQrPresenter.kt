/*
 * Generates a QR bitmap for the given text at the given pixel size, shows it, and on each share
 * click hands the view a cached file path to share. If generation returns null, nothing is shown
 * and share clicks are never subscribed.
 */
package im.yzer.chat.ui.profile.qr

import android.os.Bundle
import im.yzer.chat.common.Presenter
import im.yzer.chat.qr.QrGenerator
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicReference

class ShowQrPresenter(private val textToEncode: String,
                      private val qrSizePx: Int) : Presenter.Base<ShowQrView>() {

    override fun onViewCreated(bundle: Bundle?) {
        super.onViewCreated(bundle)
        val bitmap = QrGenerator.generateQrWithLogo(dataManager.context, textToEncode, qrSizePx)
        if (bitmap != null) {
            view.showQr(bitmap)
            // Path of the QR image saved to cache, reused on later share clicks
            val localPath = AtomicReference<String>()
            // Saving runs on the io scheduler. switchMapSingle disposes a still-running save when
            // a newer click arrives, and retry resubscribes to clicks after a failed save so later
            // clicks still work.
            mainSubscription.add(view.shareClicks()
                    .observeOn(Schedulers.io())
                    .switchMapSingle {
                        if (localPath.get() != null)
                            Single.just(localPath.get())
                        else
                            dataManager.modules().fileModule().imageSubmodule()
                                    .saveBitmapToCache(bitmap, "qr")
                    }
                    .doOnNext {
                        // Stored on the io thread before switching to main, so the next click
                        // skips saving.
                        localPath.set(it)
                    }
                    .retry()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        view.shareQrImage(it)
                    })
        }
    }

}
