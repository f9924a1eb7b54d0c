/*
 * Declares the Room operations on the banned-peer table: replacing inserts, deletes matched by
 * key, a full wipe, a one-shot read of every row, and live reads of all rows or of one peer.
 * Writes run synchronously on the calling thread, while reads return Rx types that query only when
 * subscribed.
 */
package im.yzer.chat.data.model.privacy;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

import static androidx.room.OnConflictStrategy.REPLACE;

@Dao
public abstract class BannedPeerDao {

    @Insert(onConflict = REPLACE)
    public abstract void insert(BannedPeer... bannedPeers);

    @Delete
    public abstract void delete(BannedPeer bannedPeer);

    @Delete
    public abstract void delete(BannedPeer... bannedPeers);

    /**
     * Runs clear and then insert inside one transaction, so a failed insert also rolls back the
     * clear and the old rows stay.
     */
    @Transaction
    void replace(BannedPeer... bannedPeers) {
        clear();
        insert(bannedPeers);
    }

    @Query("DELETE FROM `BannedPeer`")
    public abstract void clear();

    @Query("SELECT * FROM `BannedPeer`")
    public abstract Single<List<BannedPeer>> load();

    @Query("SELECT * FROM `BannedPeer`")
    public abstract Flowable<List<BannedPeer>> monitor();

    /**
     * Matches only rows whose stored type code is 1 and whose id and access hash equal the
     * arguments; the list is empty when that peer is not banned.
     */
    @Query("SELECT * FROM `BannedPeer` WHERE peer_type=1 AND peer_id=:peerId AND peer_accessHash=:accessHash")
    public abstract Flowable<List<BannedPeer>> monitorUser(long peerId, long accessHash);
}
