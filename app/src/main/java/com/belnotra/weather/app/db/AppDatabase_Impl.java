/*
 * Concrete Room database for the single LocationEntity table at schema version 1. createOpenHelper
 * wraps a RoomOpenHelper delegate that creates, drops and validates that table, then builds the
 * open helper with the factory from the DatabaseConfiguration. The invalidation tracker watches
 * LocationEntity, clearAllTables empties it, and LocationDao() lazily builds one shared
 * LocationDao_Impl bound to this database.
 */
package com.belnotra.weather.app.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile so the unsynchronized read in LocationDao() sees a DAO that another thread has fully
  // built.
  private volatile LocationDao _locationDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to the delegate is the schema version, and the first hash string is the same
    // value createAllTables writes into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // temperature, weather_alert_enabled and the is_* columns are INTEGER NOT NULL, while
        // every TEXT column, lat and long included, may hold null; id is assigned by
        // AUTOINCREMENT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LocationEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `city_name` TEXT, `temperature` INTEGER NOT NULL, `weather_condition` TEXT, `weather_alert_enabled` INTEGER NOT NULL, `is_selected` INTEGER NOT NULL, `lat` TEXT, `long` TEXT, `is_fav` INTEGER NOT NULL, `place_id` TEXT, `address` TEXT, `is_wsi_registered` INTEGER NOT NULL, `is_recent_search` INTEGER NOT NULL)");
        // A second row with the same non-null place_id violates this index, while SQLite allows
        // any number of rows whose place_id is NULL.
        _db.execSQL("CREATE UNIQUE INDEX `index_LocationEntity_place_id` ON `LocationEntity` (`place_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under the fixed id, so running creation again
        // doesn't add a duplicate.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"66da863aabc97fa78fe560de6511e0cb\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `LocationEntity`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks may be null when no callbacks were added; otherwise each one gets onCreate in
        // list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored first so the tracker setup and the callbacks below already see the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Rebuilds the expected LocationEntity schema and compares it with the table read from the
      // file. Any difference in a column's type, NOT NULL flag or primary-key position, or in the
      // unique place_id index, throws with both descriptions.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsLocationEntity = new HashMap<String, TableInfo.Column>(13);
        // The last argument is the primary-key position: 1 for id and 0 for every other column.
        _columnsLocationEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLocationEntity.put("city_name", new TableInfo.Column("city_name", "TEXT", false, 0));
        _columnsLocationEntity.put("temperature", new TableInfo.Column("temperature", "INTEGER", true, 0));
        _columnsLocationEntity.put("weather_condition", new TableInfo.Column("weather_condition", "TEXT", false, 0));
        _columnsLocationEntity.put("weather_alert_enabled", new TableInfo.Column("weather_alert_enabled", "INTEGER", true, 0));
        _columnsLocationEntity.put("is_selected", new TableInfo.Column("is_selected", "INTEGER", true, 0));
        _columnsLocationEntity.put("lat", new TableInfo.Column("lat", "TEXT", false, 0));
        _columnsLocationEntity.put("long", new TableInfo.Column("long", "TEXT", false, 0));
        _columnsLocationEntity.put("is_fav", new TableInfo.Column("is_fav", "INTEGER", true, 0));
        _columnsLocationEntity.put("place_id", new TableInfo.Column("place_id", "TEXT", false, 0));
        _columnsLocationEntity.put("address", new TableInfo.Column("address", "TEXT", false, 0));
        _columnsLocationEntity.put("is_wsi_registered", new TableInfo.Column("is_wsi_registered", "INTEGER", true, 0));
        _columnsLocationEntity.put("is_recent_search", new TableInfo.Column("is_recent_search", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocationEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocationEntity = new HashSet<TableInfo.Index>(1);
        _indicesLocationEntity.add(new TableInfo.Index("index_LocationEntity_place_id", true, Arrays.asList("place_id")));
        final TableInfo _infoLocationEntity = new TableInfo("LocationEntity", _columnsLocationEntity, _foreignKeysLocationEntity, _indicesLocationEntity);
        final TableInfo _existingLocationEntity = TableInfo.read(_db, "LocationEntity");
        if (! _infoLocationEntity.equals(_existingLocationEntity)) {
          throw new IllegalStateException("Migration didn't properly handle LocationEntity(com.belnotra.weather.app.db.LocationEntity).\n"
                  + " Expected:\n" + _infoLocationEntity + "\n"
                  + " Found:\n" + _existingLocationEntity);
        }
      }
    }, "66da863aabc97fa78fe560de6511e0cb", "e8f4f8bc4603b41bd1bb6821bb5f089a");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only LocationEntity is tracked, so it is the one table whose writes reach observers.
    return new InvalidationTracker(this, "LocationEntity");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs inside a transaction, so it commits as one step or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `LocationEntity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The FULL checkpoint moves write-ahead-log pages into the main file so the VACUUM that
      // follows can rebuild and shrink it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public LocationDao LocationDao() {
    // Double-checked locking: the fast path skips the lock once a DAO exists, and the second null
    // check inside the lock stops two threads from each building one.
    if (_locationDao != null) {
      return _locationDao;
    } else {
      synchronized(this) {
        if(_locationDao == null) {
          _locationDao = new LocationDao_Impl(this);
        }
        return _locationDao;
      }
    }
  }
}
