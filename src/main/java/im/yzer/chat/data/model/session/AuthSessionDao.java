/*
 * Declares the operations on auth_session: insert that replaces rows with a clashing id, clearing
 * all rows or selected ids, and an observable list of all sessions.
 */
package im.yzer.chat.data.model.session;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.Flowable;

import java.util.List;

@Dao
public interface AuthSessionDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(AuthSession... sessions);

    @Query("DELETE FROM auth_session")
    void clear();

    /**
     * Ordered by authTime descending, so the most recent session comes first.
     */
    @Query("SELECT * FROM auth_session ORDER BY authTime DESC")
    Flowable<List<AuthSession>> monitorAll();

    @Query("DELETE FROM auth_session WHERE auth_session.id IN (:ids)")
    void clearByIds(List<Long> ids);
}
