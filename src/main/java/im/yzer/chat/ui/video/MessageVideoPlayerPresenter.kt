/*
 * Presenter for a video attached to a message. It watches the file's status stream, asks for a
 * download while the file isn't ready, and shows progress during the download. Once the file is
 * ready, it runs a lite conversion and gives the converted path to the view. If the conversion
 * fails, the downloaded file's own path is played instead. Each subscription it creates is added
 * to mainSubscription, so all of them are released together with the presenter's other
 * subscriptions.
 */
package im.yzer.chat.ui.video

import android.content.Context
import android.os.Bundle
import im.yzer.chat.data.model.files.FileStatus
import im.yzer.chat.ui.UiSingletonAccess
import im.yzer.chat.util.rx.RxUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import timber.log.Timber

class MessageVideoPlayerPresenter(
    context: Context,
    val fileId: Long,
    val accessHash: Long,
    val fileSize: Int,
    val fileName: String
) : BaseVideoPlayerPresenter(context) {
    /**
     * This starts out disposed, so dispose() can be called before any monitoring has been set up.
     */
    var monitorFileStatusSubscription: Disposable = Disposables.disposed()

    override fun onViewCreated(bundle: Bundle?) {
        super.onViewCreated(bundle)

        monitorFileStatus()
    }

    override fun onVisibleToUser(visible: Boolean) {
        // When the player is hidden, the status subscription is torn down and at once re-created,
        // so monitoring restarts with a fresh status request.
        if (!visible) {
            monitorFileStatusSubscription.dispose()
            monitorFileStatus()
        }
    }

    private fun monitorFileStatus() {
        monitorFileStatusSubscription = dataManager.modules().fileModule()
            .requestFileStatus(fileId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { status ->
                when (status) {
                    is FileStatus.NotReady -> {
                        dataManager.modules().fileModule()
                            .requestDownloadAsync(fileId, accessHash, fileSize, fileName)
                    }
                    is FileStatus.InProgress -> {
                        view.showDownloading(status.progress)
                    }
                    is FileStatus.Ready -> {
                        // Each Ready emission starts its own conversion. Its subscription joins
                        // mainSubscription rather than the status subscription, so disposing the
                        // status subscription does not cancel a conversion that is running.
                        val subscription = UiSingletonAccess.dataManager().modules().fileModule()
                            .videoSubmodule()
                            .convertIncomingLite(status.localFile.path)
                            .compose(RxUtil.observeSingleOnMainScheduler<String>())
                            .subscribe({
                                localFilePath = it
                                view.showReadyToPlay(localFilePath!!)
                            }) { e ->
                                Timber.e(e, "Couldn't convert video %s", status.localFile)
                                // The fallback is the unconverted download, so playback is still
                                // attempted.
                                localFilePath = status.localFile.path
                                view.showReadyToPlay(localFilePath!!)
                            }

                        mainSubscription.add(subscription)
                    }
                    else -> error("Unknown download state")
                }
            }

        mainSubscription.add(monitorFileStatusSubscription)
    }
}
