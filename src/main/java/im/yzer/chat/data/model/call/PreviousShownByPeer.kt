/*
 * Stores, per peer, when a payment banner was last shown, in prefs under a key built from the
 * peer's id and type.
 */
package im.yzer.chat.data.model.call

import im.yzer.chat.data.local.Prefs
import im.yzer.chat.data.model.peer.Peer

internal class PreviousShownByPeer(private val prefs: Prefs) {

    companion object {
        const val PREFIX = "LAST_SHOWN_BANNER_FOR_"
    }

    operator fun get(peer: Peer): Long? = prefs.getLong(key(peer))

    operator fun set(peer: Peer, value: Long) {
        prefs.putLong(key(peer), value)
    }

    private fun key(peer: Peer) = "$PREFIX${peer.id}_${peer.type}"
}
