/*
 * Concrete Room database for ScheduleDB: it builds the SQLite open helper, registers the single
 * table for change tracking, clears all data on request and lazily creates the DAO.
 * createOpenHelper wraps a RoomOpenHelper whose delegate creates the table and Room's master table
 * on a fresh file, drops the table on destructive migration, and checks the live schema against
 * the expected columns. Create, open and destructive-migration events are forwarded to any
 * registered callbacks. onOpen stores the database and starts the invalidation tracker before
 * those callbacks run. Every caller of getScheduleDao shares one cached DAO.
 */
package com.jalladex.controller.service.reschedule.model.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import schedule.ScheduleDao;
import schedule.ScheduleDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ScheduleDB_Impl extends ScheduleDB {
    // Created at most once under this object's lock; volatile so the unlocked read in
    // getScheduleDao sees a fully built instance.
    private volatile ScheduleDao _scheduleDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 1 here matches the version declared on ScheduleDB, and RoomOpenHelper compares
        // the two hash strings after the delegate against the value stored in room_master_table to
        // detect a file made for a different schema.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Mirrors ScheduleDBItem: id auto-increments, the three other integer columns are
                // NOT NULL, and resource_json is the only nullable column.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ScheduleDBItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER NOT NULL, `resource_type` INTEGER NOT NULL, `resource_id` INTEGER NOT NULL, `resource_json` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // A single master row with a fixed id holds the identity hash; INSERT OR REPLACE
                // keeps it to one row when this runs again.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '97c451ad9c0c7c71677469a51bf1bc13')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `ScheduleDBItem`");
                // mCallbacks is checked for null because a database may be built with no
                // callbacks; those callbacks run only after the table is gone.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase must be set and the invalidation tracker initialised before user
                // onOpen callbacks, which may query through this database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Clears Room's FTS sync triggers before any migration runs.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Expected schema, column by column; the third argument is NOT NULL and the fourth
                // is the primary-key position, 1 for id and 0 for every other column.
                final HashMap<String, TableInfo.Column> _columnsScheduleDBItem = new HashMap<String, TableInfo.Column>(5);
                _columnsScheduleDBItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsScheduleDBItem.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsScheduleDBItem.put("resource_type", new TableInfo.Column("resource_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsScheduleDBItem.put("resource_id", new TableInfo.Column("resource_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsScheduleDBItem.put("resource_json", new TableInfo.Column("resource_json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysScheduleDBItem = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesScheduleDBItem = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoScheduleDBItem = new TableInfo("ScheduleDBItem", _columnsScheduleDBItem, _foreignKeysScheduleDBItem, _indicesScheduleDBItem);
                // Reads the table's actual columns, foreign keys and indices from the file; any
                // difference fails validation, and the message shows both descriptions.
                final TableInfo _existingScheduleDBItem = TableInfo.read(_db, "ScheduleDBItem");
                if (!_infoScheduleDBItem.equals(_existingScheduleDBItem)) {
                    return new RoomOpenHelper.ValidationResult(false, "ScheduleDBItem(com.jalladex.controller.service.reschedule.model.db.ScheduleDBItem).\n"
                            + " Expected:\n" + _infoScheduleDBItem + "\n"
                            + " Found:\n" + _existingScheduleDBItem);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "97c451ad9c0c7c71677469a51bf1bc13", "d26aef09c1fa80ce34e79236bb90a09d");
        // Uses the name from the configuration, so the file opened is the one named in
        // Room.databaseBuilder.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views, so ScheduleDBItem is the only table watched, and writes to it
        // notify the tracker's observers.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ScheduleDBItem");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, since deleting and vacuuming block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Runs inside a transaction so the table is either fully cleared or left as it was.
            _db.execSQL("DELETE FROM `ScheduleDBItem`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint moves changes into the main file
            // and VACUUM shrinks it; VACUUM is skipped while an outer transaction is still open,
            // because SQLite rejects it inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public ScheduleDao getScheduleDao() {
        // Lock-free fast path once the DAO exists; otherwise the second check under the lock lets
        // only one ScheduleDaoImpl be made.
        if (_scheduleDao != null) {
            return _scheduleDao;
        } else {
            synchronized(this) {
                if(_scheduleDao == null) {
                    _scheduleDao = new ScheduleDaoImpl(this);
                }
                return _scheduleDao;
            }
        }
    }
}
