/*
 * Room access to call_fsm_state: look up a row by its composite key, insert a row that replaces
 * any row with the same key, change only state and updated, or delete every row.
 */
package im.yzer.chat.data.model.call;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.Single;

import java.util.List;

@Dao
public interface CallFSMStateDao {

    /**
     * Emits an empty list when no row matches; the composite key allows at most one row.
     */
    @Query("SELECT * FROM `call_fsm_state` WHERE callId = :callId AND caller_id = :callerId")
    Single<List<CallFSMState>> find(long callId, long callerId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CallFSMState callFSMState);

    @Query("DELETE FROM `call_fsm_state`")
    void clear();

    /**
     * Leaves created untouched, and changes nothing when no row matches the key.
     */
    @Query("UPDATE `call_fsm_state` SET state = :state, updated = :updated WHERE callId = :callId AND caller_id = :callerId")
    void update(long callId, long callerId, String state, long updated);
}
