/*
 * Serves two SQLite tables, feeds and items, through a content provider that picks the table from
 * the URI's last path segment. It shares one lazily created open helper with direct callers of
 * database. Writes made through the provider notify observers of the URI, and query cursors
 * register for that URI, so they refresh after inserts, updates or deletes made this way. Items
 * are unique per feed and guid.
 */
package com.bradanor.mobilemet.models;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/** The feeds and their items, in SQLite; FeedService writes them, the feed views read them. */
public class FeedProvider extends ContentProvider {
    public static final String AUTHORITY = "com.bradanor.mobilemet.feeds";

    public static final class Feeds {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/feeds");
    }

    public static final class Items {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/items");
    }

    private static SQLiteOpenHelper helper;

    /**
     * Synchronized so only one helper is ever created. It holds the application context, so no
     * activity is kept alive. Writes made directly through this database send no change
     * notifications.
     */
    public static synchronized SQLiteDatabase database(Context context) {
        if (helper == null) helper = new SQLiteOpenHelper(context.getApplicationContext(), "feeds.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE feeds (_id INTEGER PRIMARY KEY, url TEXT, etag TEXT, modified TEXT)");
                // ON CONFLICT REPLACE means inserting an existing feed and guid pair deletes the
                // old row and adds a new one with a fresh _id; AUTOINCREMENT keeps old ids from
                // being reused.
                db.execSQL("CREATE TABLE items (_id INTEGER PRIMARY KEY AUTOINCREMENT, guid TEXT, feed INTEGER, url TEXT, url_mimetype TEXT,"
                        + " icon TEXT, title TEXT, author TEXT, content TEXT, description TEXT, date TEXT, UNIQUE(feed, guid) ON CONFLICT REPLACE)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return helper.getWritableDatabase();
    }

    private static String table(Uri uri) { return uri.getLastPathSegment(); }

    @Override
    public boolean onCreate() { return true; }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // With no sort order given, items come newest first by date. Because date is a TEXT
        // column, the order follows its text.
        Cursor c = database(getContext()).query(table(uri), projection, selection, args, null, null,
                sortOrder == null || sortOrder.isEmpty() ? ("items".equals(table(uri)) ? "date DESC" : null) : sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) { return "vnd.android.cursor.dir/" + table(uri); }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insert returns the new row id, or -1 on failure, and that value is appended to the
        // returned URI as is.
        long id = database(getContext()).insert(table(uri), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int n = database(getContext()).delete(table(uri), selection, args);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int n = database(getContext()).update(table(uri), values, selection, args);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }
}
