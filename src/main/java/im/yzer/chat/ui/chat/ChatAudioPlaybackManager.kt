/*
 * While the chat is resumed, the class watches the shared audio player's events for tracks of this
 * dialog and, when one ends by reaching its end, asks the next-track provider for the following
 * track and plays it. The proximity sensor is registered when a track starts or resumes. It is
 * released when no next track is found, on pause or on reset. Sensor readings switch playback
 * between the voice-call and music streams. Each onResume subscription is disposed only in
 * onPause, so the two are expected to alternate.
 */
package im.yzer.chat.ui.chat

import android.content.Context
import android.media.AudioManager
import im.yzer.chat.data.model.dialog.DialogWrapper
import im.yzer.chat.system.audio.AudioId
import im.yzer.chat.system.audio.AudioManagerUtils
import im.yzer.chat.system.audio.AudioModule
import im.yzer.chat.system.audio.AudioPlayerEvent
import im.yzer.chat.system.audio.ChatMessageAudioId
import im.yzer.chat.system.proximity.ProximityListener
import im.yzer.chat.system.proximity.ProximityScreenOffDelegate
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Maybe
import timber.log.Timber

/**
 * Запускает следующий трек автоплеем в диалоге, если пользователь не взял паузу
 */
internal class ChatAudioPlaybackManager(
    context: Context,
    private val audioModule: AudioModule,
    private val dialogWrapper: DialogWrapper,
    private val nextChatTrackProvider: NextChatTrackProvider
) : ProximityListener {


    /**
     * Last sensor reading, kept so autoplayed tracks start on the stream that matches it.
     */
    private var proximityNear = false
    val proximityDelegate = ProximityScreenOffDelegate(context, "ChatAudioPlaybackManager", this)
    private val audioManager: AudioManager? = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
    private var disposable: Disposable? = null

    fun onResume() {
        audioManager?.isSpeakerphoneOn = false
        val audioPlayer = audioModule.audioPlayer()

        disposable = audioPlayer.events()
            .filter { it is AudioPlayerEvent.HasUri }
            .cast(AudioPlayerEvent.HasUri::class.java)
            .filter {
                val audioId = it.audioId
                (audioId as? ChatMessageAudioId)?.dialogPeer == dialogWrapper.peer
            }.flatMapMaybe {
                // Started or resumed tracks of this dialog keep the sensor listening.
                if (it is AudioPlayerEvent.OnStarted || it is AudioPlayerEvent.OnResumed) {
                    proximityDelegate.registerListener()
                }

                // Обрабатываем только случаи когда проиграли весь трек полностью.
                if (it is AudioPlayerEvent.OnStopped && it.endReached) {
                    nextChatTrackProvider
                        .nextTrack(NextChatTrackProvider.Track(it.uri, it.audioId as ChatMessageAudioId))
                        .doOnEvent { nextAudio, _ ->
                            if (nextAudio == null) {
                                proximityDelegate.unregisterListener()
                            }
                        }
                } else {
                    // Any other event yields no next track and so triggers no playback.
                    Maybe.empty<NextChatTrackProvider.Track>()
                }
            }.observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                    // Plays on the main thread, using the stream chosen from the latest
                    // proximityNear.
                    audioPlayer.play(
                        it.uri,
                        it.audioId as AudioId,
                        resolveStreamType(proximityNear)
                    )
            }, {
                Timber.e(it, "Error while autoplaying")
            })
    }

    override fun onProximityChanged(near: Boolean) {
        proximityNear = near
        audioManager?.let {
            // proximityNear is already updated above, so the stored value stays current even when
            // a Bluetooth SCO link or wired headset leaves the stream unchanged.
            if (it.isBluetoothScoOn) {
                Timber.d("BT is on - ignore proximity")
                return
            }
            if (AudioManagerUtils.hasWiredHeadset(it)) {
                Timber.d("Wired headset connected - ignore proximity")
                return
            }
            audioModule.audioPlayer().changeStreamType(resolveStreamType(near))
        }
    }

    /**
     * Disposing here stops autoplay while the screen is paused.
     */
    fun onPause() {
        proximityDelegate.unregisterListener()
        audioModule.audioPlayer().pause()
        disposable?.dispose()
    }

    /**
     * Unlike onPause, the event subscription stays active here.
     */
    fun reset() {
        proximityDelegate.unregisterListener()
        audioModule.audioPlayer().stop()
    }

    /**
     * For example, near = true gives STREAM_VOICE_CALL, and false gives STREAM_MUSIC.
     */
    private fun resolveStreamType(near: Boolean): Int = if (near) {
        AudioManager.STREAM_VOICE_CALL
    } else {
        AudioManager.STREAM_MUSIC
    }
}
