/*
 * Audio id built from a message reference and a dialog peer, and data-class equality compares
 * both.
 */
package im.yzer.chat.system.audio

import im.yzer.chat.data.model.message.MessageRef
import im.yzer.chat.data.model.peer.Peer

data class ChatMessageAudioId(val messageReference: MessageRef,
                               val dialogPeer: Peer) : AudioId
