/*
 * Room DAO for the country table. The repository calls count and insert to fill the table; the
 * other methods read it.
 */
package im.yzer.chat.data.model.country;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.List;

@Dao
public interface CountryDao {

    @Query("SELECT count(*) FROM country")
    int count();

    /**
     * A row whose id already exists replaces the old one rather than failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<Country> countries);

    /**
     * COLLATE NOCASE sorts names regardless of letter case.
     */
    @Query("SELECT * FROM country ORDER BY fullName COLLATE NOCASE")
    Single<List<Country>> loadAll();

    /**
     * The same pattern is matched against both name and code, and the caller supplies any
     * wildcards.
     */
    @Query("SELECT * FROM country WHERE fullName LIKE :pattern OR phoneCode LIKE :pattern ORDER BY fullName COLLATE NOCASE")
    Single<List<Country>> find(String pattern);

    /**
     * Several countries share a code; the first one in the table wins.
     */
    @Query("SELECT * FROM country WHERE phoneCode = :phoneCode ORDER BY id LIMIT 1")
    Maybe<Country> findByPhoneCode(String phoneCode);

    /**
     * A Single has no empty result, so no match arrives as an error.
     */
    @Query("SELECT * FROM country WHERE shortName = :shortName ORDER BY id LIMIT 1")
    Single<Country> findByShortName(String shortName);

    @Query("DELETE FROM country")
    void clear();
}
