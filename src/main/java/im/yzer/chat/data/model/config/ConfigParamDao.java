/*
 * Room DAO for the config_param table, where each row pairs a key with a string value. It offers
 * lookups of one row by key, either once or as a stream that repeats on table changes, along with
 * a replacing insert, a replacing update and a delete of all rows.
 */
package im.yzer.chat.data.model.config;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

@Dao
public interface ConfigParamDao {

    @Query("SELECT * FROM config_param WHERE `key` = :key")
    Flowable<ConfigParam> monitorParam(String key);

    @Query("SELECT * FROM config_param WHERE `key` = :key")
    Maybe<ConfigParam> getParam(String key);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ConfigParam chatParam);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(ConfigParam chatParam);

    @Query("DELETE FROM config_param")
    void clear();

}
