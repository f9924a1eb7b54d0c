/*
 * Base class for notification events, holding the peer of the dialog each event concerns.
 */
package im.yzer.chat.notification;

import im.yzer.chat.data.model.peer.Peer;

abstract class NotificationEvent {
    final Peer dialogPeer;

    NotificationEvent(Peer dialogPeer) {
        this.dialogPeer = dialogPeer;
    }
}
