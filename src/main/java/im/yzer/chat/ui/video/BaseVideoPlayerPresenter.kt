/*
 * Shared presenter logic for the video player screen. Subclasses fill in localFilePath once the
 * video is available, and the error, conversion, save, share and external-player actions all work
 * on that path through VideoPlayerView. On a playback error the video view is hidden, and the
 * presenter checks whether the file has already had a hard conversion. If not, the view offers
 * one, and its result is passed to showReadyToPlay. Saving to the gallery runs on the io scheduler
 * and reports back on the main thread.
 */
package im.yzer.chat.ui.video

import android.content.Context
import im.yzer.chat.common.Presenter
import im.yzer.chat.data.model.message.MessageMediaType
import im.yzer.chat.ui.UiSingletonAccess
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

abstract class BaseVideoPlayerPresenter(val context: Context) :
    Presenter.Base<VideoPlayerView>() {

    /**
     * This stays null until a subclass resolves the file, and the actions pass it on as it is.
     */
    var localFilePath: String? = null

    abstract fun onVisibleToUser(visible: Boolean)

    fun onConversionError(what: Int, extra: Int): Boolean {
        Timber.w("Error while playing video. What=%d, Extra=%d", what, extra)

        view.hideVideoView()

        // This returns false when a hard conversion was already done, leaving the error unhandled.
        // It returns true once the dialog has been shown.
        if (UiSingletonAccess.dataManager().modules().fileModule().videoSubmodule()
                .isVideoHardConverted(localFilePath)
        ) {
            return false
        } else {
            view.showHardConversionDialog()
            return true
        }
    }

    fun onStartHardConversion() {
        dataManager.modules().fileModule().videoSubmodule()
            .convertIncomingHard(localFilePath)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                    view.showReadyToPlay(it)
                }, {
                    Timber.e(it, "Couldn't reconvert video")
                    view.hideProgress()
                })
    }

    fun onSaveVideo() {
        MediaSaver(context).saveToGallery(localFilePath, MessageMediaType.VIDEO)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view.showSaveResult(it) }) { view.showSaveResult(false) }
    }

    fun onOpenExternalPlayer() {
        view.openExternalPlayer(localFilePath)
    }

    fun onShare() {
        view.openShare(localFilePath)
    }
}
