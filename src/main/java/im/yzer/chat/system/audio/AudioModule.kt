/*
 * Plays the audio attached to a document message, downloading the file first when it is not yet
 * stored locally. requestPlayFileAsync asks the file module for the file's status and acts on it
 * through a FileStatus.Callback. If the file is not ready it starts a download, if it is ready it
 * passes the local URI and audio id to the player, and progress updates are ignored. Status errors
 * are only logged, and the subscription is added to the module's disposables.
 */
package im.yzer.chat.system.audio

import android.net.Uri

import im.yzer.chat.api.proto.MessagesTypes
import im.yzer.chat.data.model.YzerModule
import im.yzer.chat.data.model.files.FileModule
import im.yzer.chat.data.model.files.FileStatus
import im.yzer.chat.util.rx.Visitable

import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo

import javax.inject.Inject
import javax.inject.Singleton

import timber.log.Timber

@Singleton
class AudioModule
@Inject constructor(private val fileModule: FileModule,
                     val audioPlayer: AudioPlayer,
                     val audioRecordingManager: AudioRecordingManager)
    : YzerModule.Base()
{
    fun audioPlayer() = audioPlayer
    fun audioRecordingManager() = audioRecordingManager

    fun requestPlayFileAsync(audioMessageProto: MessagesTypes.DocumentMessage, audioId: AudioId)
    {
        // Throws IllegalArgumentException for any document message that is not audio.
        require(audioMessageProto.extCase == MessagesTypes.DocumentMessage.ExtCase.AUDIO)

        fileModule.requestFileStatus(audioMessageProto.fileId)
                .subscribe(Visitable.Util.consumer(object : FileStatus.Callback
                {
                    override fun notReady()
                    {
                        fileModule.requestDownloadAsync(audioMessageProto)
                    }

                    override fun inProgress(progress: Int)
                    {
                    }

                    override fun ready(localFile: Uri?)
                    {
                        audioPlayer.play(localFile, audioId)
                    }
                }), Consumer { e -> Timber.e(e, "Cannot get file status") })
                .addTo(disposables.actual)
    }
}
