/*
 * Stores and reads LocationEntity rows in SQLite through Room, mapping each entity's thirteen
 * properties to the columns of the LocationEntity table. The constructor builds one insertion
 * adapter, a delete and a full-row update adapter keyed by id, and five reusable single-purpose
 * UPDATE statements keyed by place_id. Every write method wraps its helper in a begin,
 * mark-successful, end transaction, so an exception rolls the change back. The read methods run
 * fixed SELECT queries, turn each cursor row into a new LocationEntity with booleans decoded from
 * integers, then close the cursor and release the query in finally blocks. All methods run
 * synchronously on the calling thread against the one RoomDatabase passed to the constructor.
 */
package com.belnotra.weather.app.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements LocationDao over a single RoomDatabase. The write helpers are created once in the
 * constructor and reused by every call, so keeping one instance per database lets all calls share
 * them.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LocationDao_Impl implements LocationDao {
  // Database handle used for every transaction and query. The adapters and shared statements below
  // are also built on it, so all reads and writes of this DAO go to the same database.
  private final RoomDatabase __db;

  // Writes a whole entity with INSERT OR REPLACE and is used only by insert.
  private final EntityInsertionAdapter<LocationEntity> __insertionAdapterOfLocationEntity;

  // Deletes by primary key id alone and is used only by delete.
  private final EntityDeletionOrUpdateAdapter<LocationEntity> __deletionAdapterOfLocationEntity;

  // Rewrites every column of the row whose id matches the entity and is used only by update.
  private final EntityDeletionOrUpdateAdapter<LocationEntity> __updateAdapterOfLocationEntity;

  // Each SharedSQLiteStatement field holds one UPDATE keyed by place_id. acquire hands out the
  // statement and release returns it for reuse, so every caller must release it in a finally
  // block, as the update methods below do.
  private final SharedSQLiteStatement __updateIsFavFlagStatement;

  // UPDATE of is_wsi_registered by place_id, used by updateWsiRegistrationFlag.
  private final SharedSQLiteStatement __updateWsiRegistrationFlagStatement;

  // Combined UPDATE of is_fav and is_wsi_registered by place_id, used by updateIsFavAndWSIFLagRow.
  private final SharedSQLiteStatement __updateIsFavAndWsiFlagRowStatement;

  // UPDATE of is_recent_search by place_id, used by updateIsRecentSearch.
  private final SharedSQLiteStatement __updateIsRecentSearchStatement;

  // UPDATE of temperature and weather_condition by place_id, used by updateWeatherUpdateData.
  private final SharedSQLiteStatement __updateWeatherUpdateDataStatement;

  // Each helper only supplies its SQL text through createQuery. The adapters also supply a bind
  // routine that is applied to each entity when the statement executes.
  public LocationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocationEntity = new EntityInsertionAdapter<LocationEntity>(__db) {
      @Override
      public String createQuery() {
        // The column list order defines parameter positions 1 to 13 used in bind below. nullif(?,
        // 0) turns an id of 0 into SQL NULL, so an entity that was never given an id reaches the
        // id column as NULL rather than 0. A nonzero id that already exists makes OR REPLACE
        // remove the old row and store this entity in its place.
        return "INSERT OR REPLACE INTO `LocationEntity`(`id`,`city_name`,`temperature`,`weather_condition`,`weather_alert_enabled`,`is_selected`,`lat`,`long`,`is_fav`,`place_id`,`address`,`is_wsi_registered`,`is_recent_search`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationEntity value) {
        // Bind positions must follow the column list exactly. Shifting one bind would write a
        // value into the neighbouring column, with no error whenever SQLite accepts the value's
        // type there.
        stmt.bindLong(1, value.getId());
        // Each nullable text property is checked and bound as SQL NULL when absent, so a missing
        // city name is stored as NULL rather than as an empty string.
        if (value.getCityName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCityName());
        }
        // Temperature is a primitive int widened to long, so it is never NULL; a reading of 23 is
        // stored as the integer 23.
        stmt.bindLong(3, value.getTemperature());
        if (value.getWeatherCondition() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getWeatherCondition());
        }
        final int _tmp;
        // Booleans are stored as 1 for true and 0 for false. The read methods decode them with !=
        // 0, so any nonzero value written by other code also reads back as true.
        _tmp = value.isAlertEnabled() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isSelected() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        // Latitude and longitude are bound as text, not numbers, so the string is stored exactly
        // as the entity holds it.
        if (value.getLatitude() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLongitude());
        }
        final int _tmp_2;
        _tmp_2 = value.isIs_fav() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        if (value.getPlaceId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPlaceId());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAddress());
        }
        final int _tmp_3;
        _tmp_3 = value.isRegisteredWithWSI() ? 1 : 0;
        // Positions 12 and 13, is_wsi_registered and is_recent_search, use the same 1/0 encoding
        // as the other flags.
        stmt.bindLong(12, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isRecentSearch() ? 1 : 0;
        stmt.bindLong(13, _tmp_4);
      }
    };
    this.__deletionAdapterOfLocationEntity = new EntityDeletionOrUpdateAdapter<LocationEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the id identifies the row, so the other fields of the passed entity have no effect.
        // An entity whose id matches no row deletes nothing.
        return "DELETE FROM `LocationEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationEntity value) {
        // The single parameter is the entity's id, bound as a long.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfLocationEntity = new EntityDeletionOrUpdateAdapter<LocationEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail this statement, which then leaves update
        // before its transaction is marked successful. The SET list rewrites id too, but with the
        // same value the WHERE clause matches, so the key does not change.
        return "UPDATE OR ABORT `LocationEntity` SET `id` = ?,`city_name` = ?,`temperature` = ?,`weather_condition` = ?,`weather_alert_enabled` = ?,`is_selected` = ?,`lat` = ?,`long` = ?,`is_fav` = ?,`place_id` = ?,`address` = ?,`is_wsi_registered` = ?,`is_recent_search` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationEntity value) {
        // Positions 1 to 13 mirror the insertion bind, so both statements store each property in
        // the same column.
        stmt.bindLong(1, value.getId());
        if (value.getCityName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCityName());
        }
        stmt.bindLong(3, value.getTemperature());
        if (value.getWeatherCondition() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getWeatherCondition());
        }
        final int _tmp;
        _tmp = value.isAlertEnabled() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isSelected() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        if (value.getLatitude() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLongitude());
        }
        final int _tmp_2;
        _tmp_2 = value.isIs_fav() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        if (value.getPlaceId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPlaceId());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAddress());
        }
        final int _tmp_3;
        _tmp_3 = value.isRegisteredWithWSI() ? 1 : 0;
        stmt.bindLong(12, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isRecentSearch() ? 1 : 0;
        stmt.bindLong(13, _tmp_4);
        // Position 14 feeds the WHERE clause and repeats the entity's id. An entity with id 7
        // updates only row 7, and one whose id is absent from the table changes nothing.
        stmt.bindLong(14, value.getId());
      }
    };
    // Sets is_fav on every row whose place_id equals the second parameter; rows that share a
    // place_id all change together.
    this.__updateIsFavFlagStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE locationentity SET is_fav=? WHERE place_id = ?";
        return _query;
      }
    };
    // Sets is_wsi_registered by place_id, with the same matching rules as the is_fav statement.
    this.__updateWsiRegistrationFlagStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE locationentity SET is_wsi_registered=? WHERE place_id = ?";
        return _query;
      }
    };
    // Parameter 1 is is_fav and parameter 2 is is_wsi_registered. This is the reverse of the
    // argument order of updateIsFavAndWSIFLagRow, which binds its arguments to match.
    this.__updateIsFavAndWsiFlagRowStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE locationentity SET is_fav=? ,is_wsi_registered=? WHERE place_id = ?";
        return _query;
      }
    };
    // Sets is_recent_search by place_id; getAllRecentSearchCities reads only rows where this
    // column is 1.
    this.__updateIsRecentSearchStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE locationentity SET is_recent_search=? WHERE place_id = ?";
        return _query;
      }
    };
    // Overwrites temperature and weather_condition by place_id and leaves every other column,
    // including the flags, unchanged.
    this.__updateWeatherUpdateDataStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE locationentity SET temperature=? ,weather_condition=? WHERE place_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(LocationEntity entity) {
    // The insert runs in its own transaction. setTransactionSuccessful is reached only if the
    // adapter returns normally. endTransaction in finally then commits, or rolls back when an
    // exception skipped the marking.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocationEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(LocationEntity entity) {
    __db.beginTransaction();
    try {
      // handle executes the DELETE for this one entity. Its count of removed rows is discarded, so
      // callers cannot tell a missing id from a deleted row.
      __deletionAdapterOfLocationEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(LocationEntity entity) {
    __db.beginTransaction();
    try {
      // Uses the same transaction pattern as insert. The number of rows changed by handle is
      // discarded, so an entity with an unknown id is ignored without any signal.
      __updateAdapterOfLocationEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIsFavFlag(boolean flag, String cityKey) {
    // The statement is acquired before the transaction and released after endTransaction in the
    // finally block, so it returns for reuse even when binding or execution throws.
    final SupportSQLiteStatement _stmt = __updateIsFavFlagStatement.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // true becomes 1 and false becomes 0, matching the encoding used by the entity adapters.
      final int _tmp = flag ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      // A null cityKey binds SQL NULL, and place_id = NULL is never true in SQL. The update then
      // changes no rows; it does not touch rows whose place_id is NULL.
      if (cityKey == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, cityKey);
      }
      // executeUpdateDelete returns the number of changed rows, which is ignored here, so a
      // place_id with no row is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateIsFavFlagStatement.release(_stmt);
    }
  }

  @Override
  public void updateWsiRegistrationFlag(boolean flag, String cityKey) {
    // Follows the same acquire, bind, execute and release sequence as updateIsFavFlag but writes
    // is_wsi_registered; for example, (true, key) sets the column to 1 on every row whose place_id
    // equals key.
    final SupportSQLiteStatement _stmt = __updateWsiRegistrationFlagStatement.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final int _tmp = flag ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      if (cityKey == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, cityKey);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateWsiRegistrationFlagStatement.release(_stmt);
    }
  }

  @Override
  public void updateIsFavAndWSIFLagRow(boolean wsiFlag, boolean isFavourite, String cityKey) {
    // Both flags change in one statement inside one transaction, so no row ends up with only one
    // of the two updated.
    final SupportSQLiteStatement _stmt = __updateIsFavAndWsiFlagRowStatement.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // isFavourite, the second argument, fills position 1 (is_fav), and wsiFlag, the first
      // argument, fills position 2. A call (true, false, key) therefore sets is_fav to 0 and
      // is_wsi_registered to 1.
      final int _tmp = isFavourite ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      final int _tmp_1 = wsiFlag ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp_1);
      _argIndex = 3;
      // A null key matches no row here, as in updateIsFavFlag.
      if (cityKey == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, cityKey);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateIsFavAndWsiFlagRowStatement.release(_stmt);
    }
  }

  @Override
  public void updateIsRecentSearch(boolean flag, String cityKey) {
    // Marks or unmarks rows by place_id. Setting false drops those rows from the
    // getAllRecentSearchCities results without deleting them.
    final SupportSQLiteStatement _stmt = __updateIsRecentSearchStatement.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final int _tmp = flag ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      if (cityKey == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, cityKey);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateIsRecentSearchStatement.release(_stmt);
    }
  }

  @Override
  public void updateWeatherUpdateData(int temp, String weatherAlias, String cityKey) {
    // Refreshes the stored reading for a place. For example, (18, "Rain", key) writes temperature
    // 18 and condition Rain to every row with that place_id.
    final SupportSQLiteStatement _stmt = __updateWeatherUpdateDataStatement.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // temp is widened to long, so a negative reading such as -5 is stored unchanged.
      _stmt.bindLong(_argIndex, temp);
      _argIndex = 2;
      // A null weatherAlias stores NULL in weather_condition, which the read methods return as a
      // null condition.
      if (weatherAlias == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, weatherAlias);
      }
      _argIndex = 3;
      if (cityKey == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, cityKey);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateWeatherUpdateDataStatement.release(_stmt);
    }
  }

  @Override
  public List<LocationEntity> getAllCities() {
    // Returns at most 10 rows of any kind. With no ORDER BY, the query does not fix which 10 rows,
    // or in which order, come back when the table holds more than 10.
    final String _sql = "SELECT * FROM locationentity LIMIT 10";
    // No arguments are bound. The query object is released in finally, together with closing the
    // cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // query executes the statement and returns a cursor. No transaction is opened for reads.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if a column is missing from the result, so renaming a table column without updating these
      // names fails at the first read instead of mapping the wrong data.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCityName = _cursor.getColumnIndexOrThrow("city_name");
      final int _cursorIndexOfTemperature = _cursor.getColumnIndexOrThrow("temperature");
      final int _cursorIndexOfWeatherCondition = _cursor.getColumnIndexOrThrow("weather_condition");
      final int _cursorIndexOfIsAlertEnabled = _cursor.getColumnIndexOrThrow("weather_alert_enabled");
      final int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("is_selected");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("long");
      final int _cursorIndexOfIsFav = _cursor.getColumnIndexOrThrow("is_fav");
      final int _cursorIndexOfPlaceId = _cursor.getColumnIndexOrThrow("place_id");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfIsRegisteredWithWSI = _cursor.getColumnIndexOrThrow("is_wsi_registered");
      final int _cursorIndexOfIsRecentSearch = _cursor.getColumnIndexOrThrow("is_recent_search");
      // The list is presized to the cursor's row count; an empty table gives an empty list, never
      // null.
      final List<LocationEntity> _result = new ArrayList<LocationEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LocationEntity _item;
        // Each row becomes a new entity filled through setters, so the entity class needs a
        // no-argument constructor and a setter for each of the 13 columns.
        _item = new LocationEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpCityName;
        // Text columns are read with getString, which yields null for SQL NULL, so a row stored
        // without a city name gives a null cityName.
        _tmpCityName = _cursor.getString(_cursorIndexOfCityName);
        _item.setCityName(_tmpCityName);
        final int _tmpTemperature;
        _tmpTemperature = _cursor.getInt(_cursorIndexOfTemperature);
        _item.setTemperature(_tmpTemperature);
        final String _tmpWeatherCondition;
        _tmpWeatherCondition = _cursor.getString(_cursorIndexOfWeatherCondition);
        _item.setWeatherCondition(_tmpWeatherCondition);
        final boolean _tmpIsAlertEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsAlertEnabled);
        // Decoding with != 0 is the counterpart of the 1/0 encoding on write.
        _tmpIsAlertEnabled = _tmp != 0;
        _item.setAlertEnabled(_tmpIsAlertEnabled);
        final boolean _tmpIsSelected;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSelected);
        _tmpIsSelected = _tmp_1 != 0;
        _item.setSelected(_tmpIsSelected);
        final String _tmpLatitude;
        _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final String _tmpLongitude;
        _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final boolean _tmpIs_fav;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsFav);
        _tmpIs_fav = _tmp_2 != 0;
        _item.setIs_fav(_tmpIs_fav);
        final String _tmpPlaceId;
        _tmpPlaceId = _cursor.getString(_cursorIndexOfPlaceId);
        _item.setPlaceId(_tmpPlaceId);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _item.setAddress(_tmpAddress);
        final boolean _tmpIsRegisteredWithWSI;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsRegisteredWithWSI);
        _tmpIsRegisteredWithWSI = _tmp_3 != 0;
        _item.setRegisteredWithWSI(_tmpIsRegisteredWithWSI);
        final boolean _tmpIsRecentSearch;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsRecentSearch);
        _tmpIsRecentSearch = _tmp_4 != 0;
        _item.setRecentSearch(_tmpIsRecentSearch);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when mapping throws partway through the
      // rows.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LocationEntity> getAllRecentSearchCities() {
    // The inner query takes the 10 recent-search rows with the highest ids, and the outer query
    // sorts them ascending. For recent-search rows with ids 1 through 12, the result is ids 3 to
    // 12 in that order; with only 4 such rows, all 4 are returned.
    final String _sql = "SELECT * FROM (SELECT * FROM locationentity WHERE is_recent_search = 1 order by id DESC LIMIT 10) ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCityName = _cursor.getColumnIndexOrThrow("city_name");
      final int _cursorIndexOfTemperature = _cursor.getColumnIndexOrThrow("temperature");
      final int _cursorIndexOfWeatherCondition = _cursor.getColumnIndexOrThrow("weather_condition");
      final int _cursorIndexOfIsAlertEnabled = _cursor.getColumnIndexOrThrow("weather_alert_enabled");
      final int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("is_selected");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("long");
      final int _cursorIndexOfIsFav = _cursor.getColumnIndexOrThrow("is_fav");
      final int _cursorIndexOfPlaceId = _cursor.getColumnIndexOrThrow("place_id");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfIsRegisteredWithWSI = _cursor.getColumnIndexOrThrow("is_wsi_registered");
      final int _cursorIndexOfIsRecentSearch = _cursor.getColumnIndexOrThrow("is_recent_search");
      // Rows are mapped exactly as in getAllCities; the outer ORDER BY fixes their order in the
      // list.
      final List<LocationEntity> _result = new ArrayList<LocationEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LocationEntity _item;
        _item = new LocationEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpCityName;
        _tmpCityName = _cursor.getString(_cursorIndexOfCityName);
        _item.setCityName(_tmpCityName);
        final int _tmpTemperature;
        _tmpTemperature = _cursor.getInt(_cursorIndexOfTemperature);
        _item.setTemperature(_tmpTemperature);
        final String _tmpWeatherCondition;
        _tmpWeatherCondition = _cursor.getString(_cursorIndexOfWeatherCondition);
        _item.setWeatherCondition(_tmpWeatherCondition);
        final boolean _tmpIsAlertEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsAlertEnabled);
        _tmpIsAlertEnabled = _tmp != 0;
        _item.setAlertEnabled(_tmpIsAlertEnabled);
        final boolean _tmpIsSelected;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSelected);
        _tmpIsSelected = _tmp_1 != 0;
        _item.setSelected(_tmpIsSelected);
        final String _tmpLatitude;
        _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final String _tmpLongitude;
        _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final boolean _tmpIs_fav;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsFav);
        _tmpIs_fav = _tmp_2 != 0;
        _item.setIs_fav(_tmpIs_fav);
        final String _tmpPlaceId;
        _tmpPlaceId = _cursor.getString(_cursorIndexOfPlaceId);
        _item.setPlaceId(_tmpPlaceId);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _item.setAddress(_tmpAddress);
        final boolean _tmpIsRegisteredWithWSI;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsRegisteredWithWSI);
        _tmpIsRegisteredWithWSI = _tmp_3 != 0;
        _item.setRegisteredWithWSI(_tmpIsRegisteredWithWSI);
        final boolean _tmpIsRecentSearch;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsRecentSearch);
        _tmpIsRecentSearch = _tmp_4 != 0;
        _item.setRecentSearch(_tmpIsRecentSearch);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LocationEntity> getAllFavouriteCities() {
    // There is no LIMIT, so every favourite row is returned, in whatever order SQLite yields since
    // the query sets none.
    final String _sql = "SELECT * FROM locationentity WHERE is_fav = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCityName = _cursor.getColumnIndexOrThrow("city_name");
      final int _cursorIndexOfTemperature = _cursor.getColumnIndexOrThrow("temperature");
      final int _cursorIndexOfWeatherCondition = _cursor.getColumnIndexOrThrow("weather_condition");
      final int _cursorIndexOfIsAlertEnabled = _cursor.getColumnIndexOrThrow("weather_alert_enabled");
      final int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("is_selected");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("long");
      final int _cursorIndexOfIsFav = _cursor.getColumnIndexOrThrow("is_fav");
      final int _cursorIndexOfPlaceId = _cursor.getColumnIndexOrThrow("place_id");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfIsRegisteredWithWSI = _cursor.getColumnIndexOrThrow("is_wsi_registered");
      final int _cursorIndexOfIsRecentSearch = _cursor.getColumnIndexOrThrow("is_recent_search");
      // Returns an empty list when no row has is_fav = 1.
      final List<LocationEntity> _result = new ArrayList<LocationEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LocationEntity _item;
        _item = new LocationEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpCityName;
        _tmpCityName = _cursor.getString(_cursorIndexOfCityName);
        _item.setCityName(_tmpCityName);
        final int _tmpTemperature;
        _tmpTemperature = _cursor.getInt(_cursorIndexOfTemperature);
        _item.setTemperature(_tmpTemperature);
        final String _tmpWeatherCondition;
        _tmpWeatherCondition = _cursor.getString(_cursorIndexOfWeatherCondition);
        _item.setWeatherCondition(_tmpWeatherCondition);
        final boolean _tmpIsAlertEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsAlertEnabled);
        _tmpIsAlertEnabled = _tmp != 0;
        _item.setAlertEnabled(_tmpIsAlertEnabled);
        final boolean _tmpIsSelected;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSelected);
        _tmpIsSelected = _tmp_1 != 0;
        _item.setSelected(_tmpIsSelected);
        final String _tmpLatitude;
        _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final String _tmpLongitude;
        _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final boolean _tmpIs_fav;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsFav);
        _tmpIs_fav = _tmp_2 != 0;
        _item.setIs_fav(_tmpIs_fav);
        final String _tmpPlaceId;
        _tmpPlaceId = _cursor.getString(_cursorIndexOfPlaceId);
        _item.setPlaceId(_tmpPlaceId);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _item.setAddress(_tmpAddress);
        final boolean _tmpIsRegisteredWithWSI;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsRegisteredWithWSI);
        _tmpIsRegisteredWithWSI = _tmp_3 != 0;
        _item.setRegisteredWithWSI(_tmpIsRegisteredWithWSI);
        final boolean _tmpIsRecentSearch;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsRecentSearch);
        _tmpIsRecentSearch = _tmp_4 != 0;
        _item.setRecentSearch(_tmpIsRecentSearch);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LocationEntity getUpdateCity(String cityKey) {
    // Matches only rows that are favourites and also carry the given place_id. A place stored with
    // is_fav = 0 yields null here, unlike getSingleCityData.
    final String _sql = "SELECT * FROM locationentity WHERE is_fav = 1 AND place_id = ?";
    // One argument slot is reserved and filled at index 1 below. A null cityKey binds NULL,
    // matches no row, and so makes the method return null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (cityKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cityKey);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCityName = _cursor.getColumnIndexOrThrow("city_name");
      final int _cursorIndexOfTemperature = _cursor.getColumnIndexOrThrow("temperature");
      final int _cursorIndexOfWeatherCondition = _cursor.getColumnIndexOrThrow("weather_condition");
      final int _cursorIndexOfIsAlertEnabled = _cursor.getColumnIndexOrThrow("weather_alert_enabled");
      final int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("is_selected");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("long");
      final int _cursorIndexOfIsFav = _cursor.getColumnIndexOrThrow("is_fav");
      final int _cursorIndexOfPlaceId = _cursor.getColumnIndexOrThrow("place_id");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfIsRegisteredWithWSI = _cursor.getColumnIndexOrThrow("is_wsi_registered");
      final int _cursorIndexOfIsRecentSearch = _cursor.getColumnIndexOrThrow("is_recent_search");
      final LocationEntity _result;
      // Only the first row is mapped. If several favourite rows share the place_id, the rest are
      // ignored; when there is no row the result is null, which callers must check.
      if (_cursor.moveToFirst()) {
        _result = new LocationEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpCityName;
        _tmpCityName = _cursor.getString(_cursorIndexOfCityName);
        _result.setCityName(_tmpCityName);
        final int _tmpTemperature;
        _tmpTemperature = _cursor.getInt(_cursorIndexOfTemperature);
        _result.setTemperature(_tmpTemperature);
        final String _tmpWeatherCondition;
        _tmpWeatherCondition = _cursor.getString(_cursorIndexOfWeatherCondition);
        _result.setWeatherCondition(_tmpWeatherCondition);
        final boolean _tmpIsAlertEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsAlertEnabled);
        _tmpIsAlertEnabled = _tmp != 0;
        _result.setAlertEnabled(_tmpIsAlertEnabled);
        final boolean _tmpIsSelected;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSelected);
        _tmpIsSelected = _tmp_1 != 0;
        _result.setSelected(_tmpIsSelected);
        final String _tmpLatitude;
        _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
        _result.setLatitude(_tmpLatitude);
        final String _tmpLongitude;
        _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
        _result.setLongitude(_tmpLongitude);
        final boolean _tmpIs_fav;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsFav);
        _tmpIs_fav = _tmp_2 != 0;
        _result.setIs_fav(_tmpIs_fav);
        final String _tmpPlaceId;
        _tmpPlaceId = _cursor.getString(_cursorIndexOfPlaceId);
        _result.setPlaceId(_tmpPlaceId);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _result.setAddress(_tmpAddress);
        final boolean _tmpIsRegisteredWithWSI;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsRegisteredWithWSI);
        _tmpIsRegisteredWithWSI = _tmp_3 != 0;
        _result.setRegisteredWithWSI(_tmpIsRegisteredWithWSI);
        final boolean _tmpIsRecentSearch;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsRecentSearch);
        _tmpIsRecentSearch = _tmp_4 != 0;
        _result.setRecentSearch(_tmpIsRecentSearch);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LocationEntity getSingleCityData(String palceId) {
    // Looks up by place_id alone, regardless of the favourite or recent-search flags.
    final String _sql = "SELECT * FROM locationentity WHERE place_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null palceId binds NULL, which matches no row, so the result is null.
    if (palceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, palceId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCityName = _cursor.getColumnIndexOrThrow("city_name");
      final int _cursorIndexOfTemperature = _cursor.getColumnIndexOrThrow("temperature");
      final int _cursorIndexOfWeatherCondition = _cursor.getColumnIndexOrThrow("weather_condition");
      final int _cursorIndexOfIsAlertEnabled = _cursor.getColumnIndexOrThrow("weather_alert_enabled");
      final int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("is_selected");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("long");
      final int _cursorIndexOfIsFav = _cursor.getColumnIndexOrThrow("is_fav");
      final int _cursorIndexOfPlaceId = _cursor.getColumnIndexOrThrow("place_id");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfIsRegisteredWithWSI = _cursor.getColumnIndexOrThrow("is_wsi_registered");
      final int _cursorIndexOfIsRecentSearch = _cursor.getColumnIndexOrThrow("is_recent_search");
      final LocationEntity _result;
      // Only the first matching row is mapped, and no match returns null.
      if (_cursor.moveToFirst()) {
        _result = new LocationEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpCityName;
        _tmpCityName = _cursor.getString(_cursorIndexOfCityName);
        _result.setCityName(_tmpCityName);
        final int _tmpTemperature;
        _tmpTemperature = _cursor.getInt(_cursorIndexOfTemperature);
        _result.setTemperature(_tmpTemperature);
        final String _tmpWeatherCondition;
        _tmpWeatherCondition = _cursor.getString(_cursorIndexOfWeatherCondition);
        _result.setWeatherCondition(_tmpWeatherCondition);
        final boolean _tmpIsAlertEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsAlertEnabled);
        _tmpIsAlertEnabled = _tmp != 0;
        _result.setAlertEnabled(_tmpIsAlertEnabled);
        final boolean _tmpIsSelected;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSelected);
        _tmpIsSelected = _tmp_1 != 0;
        _result.setSelected(_tmpIsSelected);
        final String _tmpLatitude;
        _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
        _result.setLatitude(_tmpLatitude);
        final String _tmpLongitude;
        _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
        _result.setLongitude(_tmpLongitude);
        final boolean _tmpIs_fav;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsFav);
        _tmpIs_fav = _tmp_2 != 0;
        _result.setIs_fav(_tmpIs_fav);
        final String _tmpPlaceId;
        _tmpPlaceId = _cursor.getString(_cursorIndexOfPlaceId);
        _result.setPlaceId(_tmpPlaceId);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _result.setAddress(_tmpAddress);
        final boolean _tmpIsRegisteredWithWSI;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsRegisteredWithWSI);
        _tmpIsRegisteredWithWSI = _tmp_3 != 0;
        _result.setRegisteredWithWSI(_tmpIsRegisteredWithWSI);
        final boolean _tmpIsRecentSearch;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsRecentSearch);
        _tmpIsRecentSearch = _tmp_4 != 0;
        _result.setRecentSearch(_tmpIsRecentSearch);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCount() {
    // COUNT(place_id) skips rows whose place_id is NULL, so a favourite stored without a place id
    // is not counted. For example, three favourites with one NULL place_id give 2.
    final String _sql = "SELECT COUNT(place_id) FROM locationentity WHERE is_fav = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // An aggregate without GROUP BY yields one row, so moveToFirst succeeds and reads 0 when
      // there are no favourites. The else branch only covers an empty cursor.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
