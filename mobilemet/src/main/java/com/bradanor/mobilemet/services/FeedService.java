/*
 * Downloads every stored feed in parallel and writes the results back through the feed content
 * provider, at most once per five minutes. refresh starts the service only when the app config has
 * feeds and the last-update stamp in the "settings" preferences is older than five minutes.
 * onHandleIntent repeats that check, queries each feed row and submits one download per row to a
 * thread pool. It then polls the futures and applies each result on the handler thread through
 * storeLoadResult. allowUpdateFeedItems is lowered while results are being stored, and the stamp
 * is written once every download has finished.
 */
package com.bradanor.mobilemet.services;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bradanor.mobilemet.models.Feed;
import com.bradanor.mobilemet.models.Feed.Item;
import com.bradanor.mobilemet.models.Feed.LoadResult;
import com.bradanor.mobilemet.models.FeedProvider;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.sybemex.forecastsdk.controllers.ApplicationContextManager;
import com.sybemex.forecastsdk.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class FeedService extends IntentService {
    public static final String TAG_FEED_SERVICE_2 = "FeedService2";
    /**
     * Starts at true and is only posted to from this class; the public field below exposes it
     * through the LiveData type, which has no public setter.
     */
    private static final MutableLiveData<Boolean> allowUpdateFeedItemsData = new MutableLiveData<>(true);
    public static LiveData<Boolean> allowUpdateFeedItems = allowUpdateFeedItemsData;

    /**
     * The name is handed to IntentService, which uses it for its worker thread.
     */
    public FeedService() {
        super("FeedService");
    }

    /**
     * Does nothing when the app config has no feeds; otherwise the service is started only if
     * shouldRefresh allows it.
     */
    public static void refresh(final Context context) {
        // Rate Limit this method to only call every 5 minutes
        if(SybeMexApplication.getInstance().config.hasFeeds()) {
            if(shouldRefresh(context)) {
                context.startService(new Intent(context, FeedService.class));
            } else {
                Logger.dLog("FeedService", "Skipping refresh. Checked in last 5 minutes", context);
            }
        }
    }

    /**
     * Compares now against the stored stamp with a 300000 ms (5 × 60 × 1000) window. A missing
     * stamp reads as 0, so the first run always refreshes. Example: a stamp 200000 ms old gives
     * false, and one 301000 ms old gives true.
     */
    protected static boolean shouldRefresh(final Context context) {
        SharedPreferences settings = context.getSharedPreferences("settings", 0);
        final long lastUpdateTime = settings.getLong("FeedService.LastUpdate", 0);

        return (System.currentTimeMillis() - lastUpdateTime) > (1000 * 60 * 5);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Checked again because several refresh calls can queue intents before the first is
        // handled. IntentService runs them one at a time, so once the first has written the stamp
        // the rest return here.
        if (!shouldRefresh(getApplicationContext())) {
            Logger.dLog("FeedService", "Skipping refresh. Checked in last 5 minutes", getApplicationContext());
            return;
        } else {
            Logger.dLog("FeedService", "Updating Feeds", getApplicationContext());
        }
        // load all the existing feeds
        final String[] projection = new String[] {
                "_id",
                "url",
                "etag",
                "modified",
        };
        // The projection order fixes the column indexes used below and in storeLoadResult: 0 _id,
        // 1 url, 2 etag, 3 modified.
        Cursor feeds = getContentResolver().query(FeedProvider.Feeds.CONTENT_URI, projection, null, null, null);
        if (feeds == null) return;

        // A cached pool creates threads as needed, so all feeds download at once rather than
        // queueing behind each other.
        ExecutorService executorService = Executors.newCachedThreadPool();
        List<Future<Pair<Integer, LoadResult>>> futures = new ArrayList<>();

        while (feeds.moveToNext()) {

            // The row position is kept so storeLoadResult can move the cursor back to this row
            // later. The task only captures these local values and never reads the cursor from a
            // pool thread.
            final int cursorIndex = feeds.getPosition();
            final String url = feeds.getString(1);
            final String etag = feeds.getString(2);
            final String modified = feeds.getString(3);
            long feedId = feeds.getLong(0);
            Logger.dLog("FeedService", String.format(Locale.US,"Updating Feed %d: %s  (etag=%s modified=%s)",
                    feedId, feeds.getString(1), etag, modified), getApplicationContext());

            Future<Pair<Integer, LoadResult>> future = executorService.submit(() -> {
                Logger.dLog(TAG_FEED_SERVICE_2, "START_DOWNLOAD_" + Thread.currentThread().getId() +
                        ", url: " + url, ApplicationContextManager.getInstance().getAppContext());
                // The result is paired with its row position because the cursor has moved past
                // every row by the time results are stored.
                Pair<Integer, LoadResult> loadResultPair = new Pair<>(cursorIndex,
                        Feed.download(url, etag, modified, false));
                Logger.dLog(TAG_FEED_SERVICE_2, "COMPLETE_DOWNLOAD_" +
                        Thread.currentThread().getId() + ", CODE: " + loadResultPair.second.code +
                        ", url: " + url, ApplicationContextManager.getInstance().getAppContext());
                return loadResultPair;
            });
            futures.add(future);
        }

        // One formatter, fixed to UTC, is reused for guids and item dates; it is only used on this
        // handler thread, never inside the download tasks.
        SimpleDateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        iso8601Format.setTimeZone(TimeZone.getTimeZone("UTC"));

        Iterator<Future<Pair<Integer, LoadResult>>> iterator;

        // Each pass waits at most 2500 ms per pending future. A future that times out stays in the
        // list for the next pass, and one that finished, with a result or an exception, is
        // removed, so the loop ends only when every download has completed.
        while (!futures.isEmpty()) {
            iterator = futures.iterator();
            boolean dataEnabled = false;

            while (iterator.hasNext()) {
                Future<Pair<Integer, LoadResult>> future = iterator.next();

                try {
                    Pair<Integer, LoadResult> loadResultPair = future.get(2500, TimeUnit.MILLISECONDS);

                    // Observers see false before the first store in a pass; the check after the
                    // inner loop posts true again if anything was stored.
                    if(!dataEnabled) {
                        allowUpdateFeedItemsData.postValue(false);
                        dataEnabled = true;
                    }

                    // The shared cursor is only moved on this thread, one result at a time.
                    storeLoadResult(feeds, loadResultPair, iso8601Format);
                    dataEnabled = true;
                } catch (Exception e) {
                    Logger.dLog(TAG_FEED_SERVICE_2, "future.get() exception: " + e,
                            ApplicationContextManager.getInstance().getAppContext());
                }

                if (future.isDone()) {
                    iterator.remove();
                } else {
                    Logger.dLog(TAG_FEED_SERVICE_2, "future=notDone",
                            ApplicationContextManager.getInstance().getAppContext());
                }
            }

            if(dataEnabled) {
                allowUpdateFeedItemsData.postValue(true);
            }
        }

        // The stamp is written even when some downloads failed, so the next attempt still waits
        // five minutes.
        feeds.close();
        setLastUpdate();

        // Every future has completed by this point, so the pool threads are idle when shutdown is
        // requested.
        executorService.shutdown();
        boolean isTerminated = false;

        try {
            isTerminated = executorService.awaitTermination(1, TimeUnit.MINUTES);
            Logger.dLog(TAG_FEED_SERVICE_2, "executorService.awaitTermination isTerminated: " + isTerminated,
                    ApplicationContextManager.getInstance().getAppContext());
        } catch (Exception e) {
            Logger.dLog(TAG_FEED_SERVICE_2, "executorService.awaitTermination exception",
                    ApplicationContextManager.getInstance().getAppContext());
        }
    }

    /**
     * Re-reads the row for this result from the cursor and applies it. Code 3 replaces the feed's
     * items, prunes those not in the loaded guid set and updates the stored etag and modified
     * values; code 2 is only logged.
     */
    private void storeLoadResult(Cursor feeds, final Pair<Integer, LoadResult> loadResultPair,
                                 SimpleDateFormat iso8601Format) {

        feeds.moveToPosition(loadResultPair.first);

        Logger.dLog(TAG_FEED_SERVICE_2, "start updateDB, url: " + feeds.getString(1),
                ApplicationContextManager.getInstance().getAppContext());

        final String etag = feeds.getString(2);
        final String modified = feeds.getString(3);
        long feedId = feeds.getLong(0);

        final LoadResult loadResult = loadResultPair.second;

        // 3: feed content was loaded, 2: feed is up to date, anything else is ignored
        switch (loadResult.code) {
        case 3:
            if (loadResult.feed.items.size() > 0) {
                // Every existing item of the feed is deleted before the insert, so the new set
                // fully replaces the old one; when the download has no items nothing is deleted
                // here.
                removeAllItems(feedId);

                // batch insert all the new ones.
                ContentValues[] newItems = new ContentValues[loadResult.feed.items.size()];
                for (int i=0; i<loadResult.feed.items.size(); i++) {
                    Item item = loadResult.feed.items.get(i);
                    newItems[i] = new ContentValues();
                    newItems[i].put("guid", item.getGuid(iso8601Format));
                    newItems[i].put("feed", feedId);
                    // Non-image media with a mimetype takes the url slot: for example, audio/mpeg
                    // stores the media url and its type. An image or a missing mimetype keeps the
                    // item's own link and leaves url_mimetype unset.
                    if (item.media != null && item.media.mimetype != null && !item.media.mimetype.startsWith("image")) {
                        newItems[i].put("url", item.media.url);
                        newItems[i].put("url_mimetype", item.media.mimetype);
                        Logger.dLog("FeedService", String.format("%s:%s", item.media.mimetype, item.media.url), getApplicationContext());
                    } else {
                        newItems[i].put("url", item.url);
                    }
                    newItems[i].put("icon", item.getThumbnail());
                    newItems[i].put("title", item.getTitle());
                    newItems[i].put("author", item.author);
                    newItems[i].put("content", item.getContent());
                    newItems[i].put("description", item.getDescription());
                    // Dates are stored as UTC text in yyyy-MM-dd HH:mm:ss; a null date leaves the
                    // column unset.
                    if (item.date != null) {
                        newItems[i].put("date", iso8601Format.format(item.date));
                    }
                }
                getContentResolver().bulkInsert(FeedProvider.Items.CONTENT_URI, newItems);
            }
            // Runs even when the download had no items, deleting each stored row of this feed
            // whose guid isn't in the set the loaded feed reports.
            removeExpired(feedId, loadResult.feed.getGuids(iso8601Format));

            // Fills in a validator the row didn't have yet; the same applies to modified below.
            if (etag == null && loadResult.etag != null) {
                ContentValues values = new ContentValues();
                values.put("etag", loadResult.etag);
                getContentResolver().update(FeedProvider.Feeds.CONTENT_URI, values, "_id = ?",
                        new String[] {String.valueOf(feedId)});
            }
            if (modified == null && loadResult.modified != null) {
                ContentValues values = new ContentValues();
                values.put("modified", loadResult.modified);
                getContentResolver().update(FeedProvider.Feeds.CONTENT_URI, values, "_id = ?",
                        new String[] {String.valueOf(feedId)});
            }
            // A stored validator that differs from the loaded one rewrites both columns with the
            // loaded values, even nulls. For example, stored etag "a" and loaded "b" writes "b"
            // along with the loaded modified value.
            if ((etag != null && !etag.equals(loadResult.etag)) || (modified != null && !modified.equals(loadResult.modified))) {
                ContentValues values = new ContentValues();
                values.put("etag", loadResult.etag);
                values.put("modified", loadResult.modified);
                getContentResolver().update(FeedProvider.Feeds.CONTENT_URI, values, "_id = ?",
                        new String[] {String.valueOf(feedId)});
            }
            break;
        case 2:
            Logger.dLog("FeedService", String.format(Locale.US, "Feed is up to date: %d: %s", feedId, feeds.getString(1)), getApplicationContext());
            break;
        default:
        }
    }

    /**
     * Queries the feed's item ids first, then issues one delete per row by _id.
     */
    protected void removeAllItems(long feedId) {
        Cursor items = getContentResolver().query(FeedProvider.Items.CONTENT_URI,
                new String[]{"_id", "guid"}, "feed = ?",
                new String[]{String.valueOf(feedId)}, null);
        while (items.moveToNext()) {
            getContentResolver().delete(FeedProvider.Items.CONTENT_URI,
                    "_id == ?", new String[]{String.valueOf(items.getInt(0))});
        }
        items.close();
    }

    /**
     * Keeps only rows whose guid is in activeGuids and deletes every other row of the feed by _id;
     * an empty set removes all of the feed's items.
     */
    protected void removeExpired(long feedId, Set<String> activeGuids) {
        Cursor items = getContentResolver().query(FeedProvider.Items.CONTENT_URI,
                new String[]{"_id", "guid"}, "feed = ?",
                new String[]{String.valueOf(feedId)}, null);
        while (items.moveToNext()) {
            if (!activeGuids.contains(items.getString(1))) {
                Logger.dLog("FeedServer", String.format(Locale.US, "Removing expired item %d with guid %s",
                        items.getInt(0), items.getString(1)), getApplicationContext());
                getContentResolver().delete(FeedProvider.Items.CONTENT_URI,
                        "_id == ?", new String[]{String.valueOf(items.getInt(0))});
            }
        }
        items.close();
    }

    /**
     * commit writes synchronously, so the stamp is stored before onHandleIntent returns and the
     * next queued intent sees it.
     */
    protected void setLastUpdate() {
        SharedPreferences settings = getApplicationContext().getSharedPreferences("settings", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("FeedService.LastUpdate", System.currentTimeMillis());
        editor.commit();
    }

}
