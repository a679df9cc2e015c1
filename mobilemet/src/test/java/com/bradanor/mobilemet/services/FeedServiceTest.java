/*
 * Runs the feed service's intent handling synchronously on the test thread against the prepared
 * server, then reads the feed and item rows back through the content resolver. Each test calls
 * StartFlow.prepare itself, since the class has no setUp. The first test needs the ETag stored by
 * one refresh to be sent on the next. The second seeds a stored date before the refresh runs.
 */
package com.bradanor.mobilemet.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.bradanor.mobilemet.StartFlow;
import com.bradanor.mobilemet.models.FeedProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Feed refresh against the web API: items stored with the feed's ETag, then kept while it matches. */
@RunWith(RobolectricTestRunner.class)
public class FeedServiceTest {
    /**
     * Joins one column of every matching row in _id order, with a ';' after each. For example,
     * rows 4, 5 and 6 give "4;5;6;". Comparing two such strings therefore compares both the values
     * and their order.
     */
    private static String column(ContentResolver resolver, android.net.Uri uri, String column, String where) {
        try (Cursor c = resolver.query(uri, new String[]{column}, where, null, "_id")) {
            StringBuilder b = new StringBuilder();
            while (c.moveToNext()) b.append(c.getString(0)).append(';');
            return b.toString();
        }
    }

    @Test
    public void aRefreshWithTheStoredEtagKeepsTheItems() throws Exception {
        StartFlow.prepare();
        Application app = ApplicationProvider.getApplicationContext();
        ContentResolver resolver = app.getContentResolver();
        // handleIntent runs the service's work directly, so the rows are written when it returns.
        Robolectric.buildIntentService(FeedService.class).create().handleIntent();
        String items = column(resolver, FeedProvider.Items.CONTENT_URI, "_id", "feed = 1");
        assertEquals(3, items.split(";").length);
        // A null etag column reads back as "null;", so this rejects a feed stored without an ETag.
        assertNotEquals("null;", column(resolver, FeedProvider.Feeds.CONTENT_URI, "etag", "_id = 1"));

        // Past the five-minute spacing the feed is asked again; the server answers 304 to the
        // stored ETag, so the same rows stay (a new download would replace them).
        app.getSharedPreferences("settings", 0).edit().putLong("FeedService.LastUpdate", 0).commit();
        // Clearing the stored LastUpdate to 0 lifts the five-minute spacing, so this second run
        // contacts the server again.
        Robolectric.buildIntentService(FeedService.class).create().handleIntent();
        // Unchanged ids mean no item row was deleted and inserted again.
        assertEquals(items, column(resolver, FeedProvider.Items.CONTENT_URI, "_id", "feed = 1"));
    }

    @Test
    public void aRefreshOfFeedsStoredWithADateAndNoEtagLetsTheReadersLoadItemsAgain() throws Exception {
        StartFlow.prepare();
        Application app = ApplicationProvider.getApplicationContext();
        // The feeds as an earlier refresh left them when their server sent a Last-Modified date;
        // the server now sends an ETag and no date.
        ContentValues stored = new ContentValues();
        stored.put("modified", "Tue, 15 Dec 2026 08:00:00 GMT");
        // A null selection updates every feed row.
        app.getContentResolver().update(FeedProvider.Feeds.CONTENT_URI, stored, null, null);

        Robolectric.buildIntentService(FeedService.class).create().handleIntent();
        // If the service posts the flag from its own thread, the value only arrives once the main
        // looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, FeedService.allowUpdateFeedItems.getValue());
    }
}
