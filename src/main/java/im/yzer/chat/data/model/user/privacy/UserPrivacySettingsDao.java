/*
 * Declares the settings table's operations: a REPLACE insert, a delete of every row, a one-shot
 * read filtered by freshness and a live stream for one user.
 */
package im.yzer.chat.data.model.user.privacy;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

@Dao
public interface UserPrivacySettingsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(UserPrivacySettings settings);

    @Query("DELETE FROM `UserPrivacySettings`")
    void clear();

    /**
     * Only rows loaded strictly after expired match, so an older or unstamped row leaves the Maybe
     * empty.
     */
    @Query("SELECT * FROM `UserPrivacySettings` WHERE peer_id = :userId AND loadedTimestamp > :expired")
    Maybe<UserPrivacySettings> load(long userId, long expired);

    @Query("SELECT * FROM `UserPrivacySettings` WHERE peer_id = :userId")
    Flowable<UserPrivacySettings> monitor(long userId);
}
