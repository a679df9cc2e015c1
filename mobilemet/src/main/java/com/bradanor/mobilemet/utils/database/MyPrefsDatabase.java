/*
 * SQLite store at version 1 with three tables. auth holds one access key and secret per host and
 * user key, places holds the saved places, and options holds name-value pairs. generateNewAuthKeys
 * fetches a key from the web API and overwrites the row that getAuth later reads, while place rows
 * are added, listed and deleted by row id.
 */
package com.bradanor.mobilemet.utils.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.webapi.BaronWebConnector;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** The app's own store: web API access keys per host and client id, saved places, options. */
public class MyPrefsDatabase extends SQLiteOpenHelper {

    public MyPrefsDatabase(Context context) {
        super(context, "prefs.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite key allows one row per host and user key, which lets the CONFLICT_REPLACE
        // insert in generateNewAuthKeys swap the old pair out.
        db.execSQL("CREATE TABLE auth (host TEXT, user_key TEXT, access_key TEXT, secret TEXT, PRIMARY KEY (host, user_key))");
        // AUTOINCREMENT keeps a deleted place's id from being given to a later place.
        db.execSQL("CREATE TABLE places (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, lat REAL, lon REAL, country TEXT)");
        db.execSQL("CREATE TABLE options (name TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The stored access key and secret, or null when none was issued yet. */
    public Pair<String, String> getAuth(String host, String userKey) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT access_key, secret FROM auth WHERE host = ? AND user_key = ?", new String[]{host, userKey})) {
            // The primary key allows at most one matching row, so the first is the only one.
            return c.moveToFirst() ? new Pair<>(c.getString(0), c.getString(1)) : null;
        }
    }

    /** Asks the keystore for a new access key and stores it in place of the old one; call off the main thread. */
    public void generateNewAuthKeys(String userKey, String host) {
        try {
            // The argument order, userKey then host, is the reverse of getAuth's. On IOException
            // the old pair stays in place.
            BaronWebConnector.Auth auth = SybeMexApplication.getInstance().getBaronWebConnector().requestAccessKey();
            ContentValues v = new ContentValues();
            v.put("host", host);
            v.put("user_key", userKey);
            v.put("access_key", auth.key);
            v.put("secret", auth.secret);
            getWritableDatabase().insertWithOnConflict("auth", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (IOException e) {
            android.util.Log.w("MyPrefsDatabase", "no new access key: " + e);
        }
    }

    public Map<String, String> getOptions() {
        Map<String, String> options = new HashMap<>();
        // No rows give an empty map, never null.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT name, value FROM options", null)) {
            while (c.moveToNext()) options.put(c.getString(0), c.getString(1));
        }
        return options;
    }

    /** Columns: 0 _id, 1 name, 2 lat, 3 lon, 4 country. */
    public Cursor getPlaces() {
        // The caller owns the cursor and must close it; rows come sorted by name.
        return getReadableDatabase().rawQuery("SELECT _id, name, lat, lon, country FROM places ORDER BY name", null);
    }

    /** Keeps a found place in the saved places; its row id is the place's id. */
    public long addPlace(String name, double lat, double lon, String country) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        v.put("lat", lat);
        v.put("lon", lon);
        v.put("country", country);
        // The new row id, or -1 when the insert fails.
        return getWritableDatabase().insert("places", null, v);
    }

    public void deletePlace(String id) {
        // An id matching no row deletes nothing.
        getWritableDatabase().delete("places", "_id = ?", new String[]{id});
    }
}
