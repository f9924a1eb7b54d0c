/*
 * Sealed event hierarchy; OnLocalRead pairs a dialog peer with a message reference.
 */
package im.yzer.chat

import im.yzer.chat.data.model.message.MessageRef
import im.yzer.chat.data.model.peer.Peer

sealed class GlobalEvent {
    sealed class MessageEvent : GlobalEvent() {
        data class OnLocalRead(val dialogPeer: Peer, val messageRef: MessageRef) : MessageEvent()
    }
}
