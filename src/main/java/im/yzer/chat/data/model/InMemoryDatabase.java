/*
 * Gives the process one Room database held only in memory, containing the Country table and
 * reached through countryDao().
 */
package im.yzer.chat.data.model;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import im.yzer.chat.data.model.country.Country;
import im.yzer.chat.data.model.country.CountryDao;

@Database(entities = {Country.class}, version = 6)
public abstract class InMemoryDatabase extends RoomDatabase {
    private static InMemoryDatabase INSTANCE = null;

    // The first call builds the database from the application context, so no shorter-lived context
    // is kept; later calls return that same instance and ignore their argument.
    public static InMemoryDatabase getInMemoryDatabase(Context context) {
        if (INSTANCE == null) {
            INSTANCE = Room.inMemoryDatabaseBuilder(context.getApplicationContext(), InMemoryDatabase.class)
                    .allowMainThreadQueries()
                    .build();
        }
        return INSTANCE;
    }

    public abstract CountryDao countryDao();
}
