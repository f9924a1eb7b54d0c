/*
 * Room data-access interface for FileCacheEntry rows, which FileCacheRegistry uses to record, look
 * up, touch and wipe cache entries; findById yields a Maybe that completes empty when no row has
 * that fileId.
 */
package im.yzer.chat.data.local.cache;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import io.reactivex.Maybe;

@Dao
public interface FileCacheEntryDao {
    /**
     * A row with the same fileId is replaced, so caching a file again overwrites its old entry.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(FileCacheEntry entry);

    @Delete
    void delete(FileCacheEntry entry);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(FileCacheEntry fileCacheEntry);

    @Query("DELETE FROM FileCacheEntry WHERE fileId = :id")
    void deleteById(long id);

    @Query("UPDATE FileCacheEntry SET lastUsedDate = :lastUsedDate WHERE fileId = :fileId")
    void updateLastUsed(long fileId, long lastUsedDate);


    @Query("DELETE FROM FileCacheEntry")
    void clear();

    @Query("SELECT * FROM FileCacheEntry WHERE fileId = :id")
    Maybe<FileCacheEntry> findById(long id);
}
