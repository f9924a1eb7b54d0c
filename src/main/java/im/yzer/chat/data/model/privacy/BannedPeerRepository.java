/*
 * Turns UserPeer values into banned-peer rows and DAO results back into Rx values. Each write is
 * wrapped in a Completable, so the database work runs only when the caller subscribes and on the
 * subscriber's thread. As a Resettable, it clears the whole table on reset.
 */
package im.yzer.chat.data.model.privacy;

import com.annimon.stream.Stream;

import im.yzer.chat.data.model.Resettable;
import im.yzer.chat.data.model.peer.UserPeer;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import static io.reactivex.Completable.fromAction;

@Singleton
public class BannedPeerRepository implements Resettable {
    private final BannedPeerDao dao;

    @Inject
    public BannedPeerRepository(BannedPeerDao dao) {
        this.dao = dao;
    }

    @Override
    public Completable reset() {
        return fromAction(dao::clear);
    }

    /**
     * Swaps the whole banned list for the given peers in one transaction; an empty list leaves the
     * table empty.
     */
    public Completable replace(List<UserPeer> peers) {
        return fromAction(() -> dao.replace(Stream.of(peers)
                        .map(peer -> new BannedPeer(peer.asPeer()))
                        .toList()
                        .toArray(new BannedPeer[0])
                )
        );
    }

    /**
     * Adds one peer, replacing any row that has the same key.
     */
    public Completable insert(UserPeer peer) {
        return fromAction(() -> dao.insert(new BannedPeer(peer.asPeer())));
    }

    public Completable remove(UserPeer peer) {
        return fromAction(() -> dao.delete(new BannedPeer(peer.asPeer())));
    }

    /**
     * Deletes each listed peer by key in a single transaction; peers that are not stored are
     * ignored.
     */
    public Completable remove(List<UserPeer> peers) {
        return fromAction(() -> dao.delete(Stream.of(peers)
                        .map(peer -> new BannedPeer(peer.asPeer()))
                        .toList()
                        .toArray(new BannedPeer[0])
                )
        );
    }

    /**
     * Emits true while the query returns a row for this peer's id and access hash with type code
     * 1, and false otherwise, re-emitting on every table change.
     */
    public Flowable<Boolean> monitorUserBanned(UserPeer peer) {
        return dao.monitorUser(peer.getId(), peer.getAccessHash())
                .map(peers -> peers.size() > 0);
    }
}
