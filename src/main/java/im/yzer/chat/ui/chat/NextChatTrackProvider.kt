/*
 * Given the chat audio track that just played, asynchronously yields the next track or completes
 * empty.
 */
package im.yzer.chat.ui.chat

import android.net.Uri
import im.yzer.chat.system.audio.ChatMessageAudioId
import io.reactivex.Maybe

interface NextChatTrackProvider {
    data class Track(val uri: Uri, val audioId: ChatMessageAudioId)

    fun nextTrack(previous: Track): Maybe<Track>
}
