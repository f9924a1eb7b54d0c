/*
 * Concrete Room database for the Country table. It builds the open helper whose delegate creates,
 * drops and validates the schema, tracks changes to Country, empties the table on request and
 * hands out one shared CountryDao. On open, the delegate records the database and starts the
 * invalidation tracker before any registered callbacks run. The schema check compares the expected
 * Country layout with the one on disk and throws on any mismatch.
 */
package im.yzer.chat.data.model;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import im.yzer.chat.data.model.country.CountryDao;
import im.yzer.chat.data.model.country.CountryDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class InMemoryDatabase_Impl extends InMemoryDatabase {
    /**
     * volatile so that a DAO published inside the synchronized block in countryDao() is seen fully
     * built by threads that read it without taking the lock.
     */
    private volatile CountryDao _countryDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // RoomOpenHelper receives version 6 and the two identity strings and drives table
        // creation, opening and the schema check through this delegate.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Country` (`id` INTEGER NOT NULL, `fullName` TEXT, `phoneCode` TEXT, `shortName` TEXT, PRIMARY KEY(`id`))");
                // room_master_table holds a single row, id 42, with the schema identity, written
                // here so that later opens can be checked against it.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"3b379c6bde371524ace7afd864881578\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `Country`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // mCallbacks is null when no callbacks were added to the builder, hence the guard.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase must be set and the tracker initialised before the user callbacks run,
                // since a callback may query or observe the database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Expected layout: id is a NOT NULL INTEGER at primary-key position 1, the three
                // text columns are nullable and outside the key, and there are no foreign keys or
                // indices.
                final HashMap<String, TableInfo.Column> _columnsCountry = new HashMap<String, TableInfo.Column>(4);
                _columnsCountry.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsCountry.put("fullName", new TableInfo.Column("fullName", "TEXT", false, 0));
                _columnsCountry.put("phoneCode", new TableInfo.Column("phoneCode", "TEXT", false, 0));
                _columnsCountry.put("shortName", new TableInfo.Column("shortName", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCountry = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCountry = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCountry = new TableInfo("Country", _columnsCountry, _foreignKeysCountry, _indicesCountry);
                final TableInfo _existingCountry = TableInfo.read(_db, "Country");
                // Any difference, such as a missing column or a changed type, throws with both
                // layouts in the message.
                if (!_infoCountry.equals(_existingCountry)) {
                    throw new IllegalStateException("Migration didn't properly handle Country(im.yzer.chat.data.model.country.Country).\n"
                            + " Expected:\n" + _infoCountry + "\n"
                            + " Found:\n" + _existingCountry);
                }
            }
        }, "3b379c6bde371524ace7afd864881578", "5f05da496b7d568f81cc7e527f344d81");
        // The helper takes its name from the configuration; an in-memory builder leaves that name
        // null.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only the Country table is tracked, so observers are notified of changes to it alone.
        return new InvalidationTracker(this, "Country");
    }

    @Override
    public void clearAllTables() {
        // Clearing is refused on the main thread, even though the builder allows DAO queries
        // there.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs in its own transaction; if it throws, endTransaction in the finally
            // block rolls it back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `Country`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint flushes the log, and VACUUM
            // reclaims space only when no outer transaction is still open, since SQLite cannot
            // vacuum inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public CountryDao countryDao() {
        // Double-checked locking: the fast path reads the volatile field without a lock, and the
        // synchronized block checks again so that only one CountryDao_Impl is ever built.
        if (_countryDao != null) {
            return _countryDao;
        } else {
            synchronized (this) {
                if (_countryDao == null) {
                    _countryDao = new CountryDao_Impl(this);
                }
                return _countryDao;
            }
        }
    }
}
