/*
 * Room data-access interface for the user table. Writes take User rows. Reads come back in one of
 * three ways: synchronously, as RxJava Maybe or Single for one-shot lookups, or as Flowable
 * streams that query again whenever the user table changes. Most reads skip rows whose deleted
 * flag is set, but the lookups and monitor by peer_id return deleted rows too.
 */
package im.yzer.chat.data.model.user;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import im.yzer.chat.data.model.peer.UserPeer;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.List;

@Dao
public interface UserDao {

    /**
     * Replaces an existing row that has the same primary key, unlike insertUserPeer, which keeps
     * the existing row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(User... user);

    @Update
    void update(User... user);

    @Query("DELETE FROM user")
    void clear();

    /**
     * Blocks the calling thread and returns null when no row has this peer_id.
     */
    @Query("SELECT * FROM user WHERE peer_id = :id")
    User findById(long id);

    @Query("SELECT * FROM user WHERE peer_id = :id")
    Maybe<User> findByIdMaybe(long id);

    @Query("SELECT * FROM user WHERE phone = :phone AND deleted = 0")
    Maybe<User> findByPhone(long phone);

    @Query("SELECT * FROM user WHERE nickname = :nickname AND deleted = 0")
    Maybe<User> findByNickname(String nickname);

    /**
     * Leaves out the caller's own row through myPeerId, along with deleted rows, and returns one
     * unordered snapshot.
     */
    @Query("SELECT * FROM user WHERE contact = 1 AND peer_id <> :myPeerId AND deleted = 0")
    Single<List<User>> loadAllContacts(long myPeerId);

    @Query("SELECT * FROM user WHERE contact = 1 AND peer_id <> :myPeerId AND deleted = 0 ORDER BY lastSeenAt DESC")
    Flowable<List<User>> monitorAllContacts(long myPeerId);

    /**
     * The query is matched as given, so callers must add any % wildcards themselves.
     */
    @Query("SELECT * FROM user WHERE searchable LIKE :query AND contact = 1 AND peer_id <> :myPeerId AND deleted = 0")
    List<User> searchContacts(String query, long myPeerId);

    /**
     * Counts users that have a BannedPeer row with peer_type 1 and the same id and access hash, so
     * a ban row whose hash differs is not counted.
     */
    @Query("SELECT COUNT(*) FROM user u INNER JOIN `BannedPeer` bp ON bp.peer_type = 1 AND bp.peer_id = u.peer_id AND bp.peer_accessHash = u.peer_accessHash WHERE u.deleted = 0")
    Flowable<Long> monitorBlockedUsersCount();

    @Query("SELECT * FROM user u INNER JOIN `BannedPeer` bp ON bp.peer_type = 1 AND bp.peer_id = u.peer_id AND bp.peer_accessHash = u.peer_accessHash WHERE u.deleted = 0")
    Flowable<List<User>> monitorBlockedUsers();

    /**
     * A Flowable of a single row emits nothing while no row has this id, and emits again after
     * each user table change.
     */
    @Query("SELECT * FROM user WHERE peer_id = :id")
    Flowable<User> monitorById(long id);

    /**
     * The aliases let Room fill UserPeer's id and accessHash from the peer columns.
     */
    @Query("SELECT peer_id as id, peer_accessHash as accessHash FROM user WHERE deleted = 0")
    Single<List<UserPeer>> loadAllPeers();

    @Query("DELETE FROM user WHERE peer_id = :userId")
    void delete(long userId);

    /**
     * If a row with the same key already exists, the insert is skipped and that row is kept.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertUserPeer(User user);

    /**
     * Clears online for users whose lastSeenAt lags current by more than timeout. For example,
     * current 1000, timeout 300 and lastSeenAt 600 gives 400 > 300, so online becomes 0. Both
     * arguments must use lastSeenAt's unit.
     */
    @Query("UPDATE user SET online = 0 WHERE online = 1 AND :current - lastSeenAt > :timeout")
    void updateExpiredOnliners(long current, long timeout);
}
