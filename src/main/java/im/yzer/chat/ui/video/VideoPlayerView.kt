/*
 * The screen contract the video player presenters drive: download progress, playback from a local
 * path, the hard-conversion prompt, the save result, sharing and handing off to an external
 * player.
 */
package im.yzer.chat.ui.video

import im.yzer.chat.common.CommonView

interface VideoPlayerView : CommonView {
    fun showDownloading(progress: Int)

    fun showReadyToPlay(localFilePath: String)

    fun showHardConversionDialog()

    fun showSaveResult(res: Boolean?)

    fun openShare(localFilePath: String?)

    fun openExternalPlayer(localFilePath: String?)

    fun hideVideoView()

    fun hideProgress()
}
