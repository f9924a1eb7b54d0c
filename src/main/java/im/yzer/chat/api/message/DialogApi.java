package im.yzer.chat.api.message;

import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.peer.UserPeer;

import io.reactivex.Completable;

/**
 * Dialog operations. Every call completes empty, and any failure arrives as a Completable error.
 * Only createDialog is limited to user peers; the others take any Peer.
 */
public interface DialogApi {
    /**
     * Creates or restores dialog with peer.
     *
     * @param peer User peer to send request to
     */
    Completable createDialog(UserPeer peer);

    /**
     * Deletes dialog with specified peer.
     *
     * @param peer Peer to delete dialog with
     */
    Completable deleteDialog(Peer peer);

    /**
     * Starts typing immediately at current time
     *
     * @param peer Peer which is receiving typing event.
     */
    Completable startTypingNow(Peer peer);

    /**
     * Stops typing immediately at current time
     *
     * @param peer Peer which is receiving typing event.
     */
    Completable stopTypingNow(Peer peer);

    /**
     * Sets mute for a peer.
     *
     * @param peer Peer to mute
     * @param mute Mute status
     */
    Completable mute(Peer peer, boolean mute);

    /**
     * Sets mute for a period of time.
     *
     * @param peer   Peer to mute
     * @param period Period to be muted for
     */
    Completable muteForPeriod(Peer peer, int period);
}
