/*
 * Presenter for a video given by a Uri. When the view is created, it runs a lite conversion on the
 * Uri's path and shows the converted file. If the conversion fails, it shows the original path
 * instead. The subscription is added to mainSubscription.
 */
package im.yzer.chat.ui.video

import android.content.Context
import android.net.Uri
import android.os.Bundle
import im.yzer.chat.ui.UiSingletonAccess
import im.yzer.chat.util.rx.RxUtil
import timber.log.Timber

class UriVideoPlayerPresenter(context: Context, private val videoUri: Uri) :
    BaseVideoPlayerPresenter(context) {

    override fun onViewCreated(bundle: Bundle?) {
        super.onViewCreated(bundle)

        setupPlayer(videoUri)
    }

    private fun setupPlayer(videoUri: Uri) {
        val subscription = UiSingletonAccess.dataManager().modules().fileModule().videoSubmodule()
            .convertIncomingLite(videoUri.path)
            .compose(RxUtil.observeSingleOnMainScheduler<String>())
            .subscribe({
                localFilePath = it
                view.showReadyToPlay(localFilePath!!)
            }) {
                Timber.e(it, "Couldn't convert video %s", videoUri)

                localFilePath = videoUri.path
                view.showReadyToPlay(localFilePath!!)
            }

        mainSubscription.add(subscription)
    }

    /**
     * There is no status stream for a Uri source; on becoming visible the ready file is shown again.
     */
    override fun onVisibleToUser(visible: Boolean) {
        // localFilePath stays null until the conversion in setupPlayer finishes, so becoming
        // visible before then shows nothing.
        if (visible) localFilePath?.let { view.showReadyToPlay(it) }
    }
}
