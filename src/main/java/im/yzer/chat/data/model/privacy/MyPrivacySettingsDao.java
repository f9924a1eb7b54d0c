/*
 * Room access to the privacy-settings table: an insert that replaces on key conflict, a full wipe,
 * and reads of one row as a Maybe, which completes empty on an empty table, or as a Flowable that
 * re-emits on changes.
 */
package im.yzer.chat.data.model.privacy;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

import static androidx.room.OnConflictStrategy.REPLACE;

@Dao
public interface MyPrivacySettingsDao {

    @Insert(onConflict = REPLACE)
    void insert(MyPrivacySettings settings);

    @Query("DELETE FROM `MyPrivacySettings`")
    void clear();

    @Query("SELECT * FROM `MyPrivacySettings`")
    Maybe<MyPrivacySettings> load();

    @Query("SELECT * FROM `MyPrivacySettings`")
    Flowable<MyPrivacySettings> monitor();
}
