/*
 * Builds the whole in-memory layout once, in the constructor. The raw JSON is parsed first into
 * feed, Twitter and livestream lookups, then into pages whose tiles refer back to those lookups by
 * id. Any read or parse failure stops construction with an IllegalStateException, so no half-built
 * config exists. After parsing, every feed is written into FeedProvider's feeds table under a row
 * id taken from its position. The rest of the app reads the public lists and maps through page
 * lookups by index, type or fragment argument, and disableMaps may prune the pages afterwards.
 */
package com.bradanor.mobilemet.utils.config;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.models.FeedProvider;
import com.bradanor.mobilemet.models.Livestream;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.config.models.FeedConfigModel;
import com.bradanor.mobilemet.modules.config.models.TwitterConfigModel;
import com.bradanor.mobilemet.modules.config.models.pages.CategoriesFeedModel;
import com.bradanor.mobilemet.modules.config.models.pages.CategoriesPageModel;
import com.bradanor.mobilemet.modules.config.models.pages.ExtAppPageModel;
import com.bradanor.mobilemet.modules.config.models.pages.HomePageModel;
import com.bradanor.mobilemet.modules.config.models.pages.PageModel;
import com.bradanor.mobilemet.modules.config.models.pages.RSSArticlePageModel;
import com.bradanor.mobilemet.modules.config.models.pages.UGCPageModel;
import com.bradanor.mobilemet.modules.config.models.tiles.AdTileModel;
import com.bradanor.mobilemet.modules.config.models.tiles.ExtAppTileModel;
import com.bradanor.mobilemet.modules.config.models.tiles.FeedTileModel;
import com.bradanor.mobilemet.modules.config.models.tiles.HomeTile;
import com.bradanor.mobilemet.modules.config.models.tiles.ImageTileModel;
import com.bradanor.mobilemet.modules.config.models.tiles.LivestreamTileModel;
import com.bradanor.mobilemet.modules.config.models.tiles.TileModel;
import com.bradanor.mobilemet.modules.config.models.tiles.TwitterTileModel;
import com.bradanor.mobilemet.modules.home.controllers.ApplicationRouter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The app's layout config (pages, their tiles, feeds, twitter accounts, livestreams), read from
 * res/raw/app_config.json. Feeds get fixed row ids in FeedProvider from their order in the file.
 */
public class SybeMexConfig {
    /**
     * Page order is the tab order; a page's id is its index here, which disableMaps can shift.
     */
    public List<PageModel> pages = new ArrayList<>();
    /**
     * Keyed by the feed's string id from the file; a later duplicate id replaces the earlier
     * entry.
     */
    public Map<String, FeedConfigModel> feedConfigMap = new HashMap<>();
    public Map<String, TwitterConfigModel> twitterConfigMap = new HashMap<>();
    public Livestream livestream = new Livestream();
    public String preRollAdsUrl;
    /**
     * Only one listener is kept; setting another replaces it.
     */
    private LivestreamCallback livestreamCallback;

    public SybeMexConfig() {
        Context context = SybeMexApplication.getInstance();
        try (InputStream in = context.getResources().openRawResource(R.raw.app_config)) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop; the buffer gathers
            // the whole file before any parsing.
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            parse(new JSONObject(buf.toString(StandardCharsets.UTF_8.name())));
        } catch (IOException | JSONException e) {
            // Unknown enum names passed to valueOf throw IllegalArgumentException instead, which
            // is not caught here and leaves the constructor unchanged.
            throw new IllegalStateException("app config unreadable", e);
        }
        // Seeding comes after parse because it walks feedConfigMap, which parse fills.
        seedFeeds(context);
    }

    private void parse(JSONObject json) throws JSONException {
        preRollAdsUrl = json.optString("preRollAdsUrl", "");
        JSONArray feeds = json.optJSONArray("feeds");
        // A missing feeds array leaves the map empty, and hasFeeds then reports false.
        for (int i = 0; feeds != null && i < feeds.length(); i++) {
            JSONObject f = feeds.getJSONObject(i);
            FeedConfigModel feed = new FeedConfigModel();
            // Row ids start at 1 and follow file order: the third feed gets _id 3, so reordering
            // the file moves feeds to other rows.
            feed._id = i + 1;
            feed.id = f.getString("id");
            feed.url = f.getString("url");
            feed.item_display = f.optString("item_display", "article");
            feedConfigMap.put(feed.id, feed);
        }
        JSONArray twitter = json.optJSONArray("twitter");
        for (int i = 0; twitter != null && i < twitter.length(); i++) {
            TwitterConfigModel t = new TwitterConfigModel();
            t.id = twitter.getJSONObject(i).getString("id");
            t.url = twitter.getJSONObject(i).optString("url", null);
            twitterConfigMap.put(t.id, t);
        }
        // Livestreams must be in place before pages, because livestream tiles are built on
        // livestream.items.
        JSONArray streams = json.optJSONArray("livestreams");
        for (int i = 0; streams != null && i < streams.length(); i++) {
            JSONObject s = streams.getJSONObject(i);
            Livestream.LivestreamItem item = new Livestream.LivestreamItem();
            item.title = s.optString("title");
            item.image = s.optString("image", null);
            item.url = s.getString("url");
            item.updated = s.optString("updated", null);
            item.dai_asset_key = s.optString("dai_asset_key", null);
            livestream.items.add(item);
        }
        // Pages come last because feed() throws for any feed id not already in feedConfigMap, and
        // Twitter tiles look up twitterConfigMap. Unlike the other sections, pages is required,
        // and its absence fails the constructor.
        JSONArray list = json.getJSONArray("pages");
        for (int i = 0; i < list.length(); i++) pages.add(page(list.getJSONObject(i)));
    }

    private PageModel page(JSONObject p) throws JSONException {
        TabController.TabType type = TabController.TabType.valueOf(p.getString("type"));
        PageModel page;
        switch (type) {
            case STD_TILES:
                HomePageModel home = new HomePageModel();
                JSONArray tiles = p.getJSONArray("tiles");
                for (int i = 0; i < tiles.length(); i++) home.tiles.add(tile(tiles.getJSONObject(i)));
                page = home;
                break;
            case STD_RSS:
                CategoriesPageModel categories = new CategoriesPageModel();
                JSONArray feeds = p.getJSONArray("feed_list");
                for (int i = 0; i < feeds.length(); i++) {
                    CategoriesFeedModel f = new CategoriesFeedModel();
                    // Each entry must name a known feed; category and placeholder_icon may be
                    // absent and stay null.
                    f.feed = feed(feeds.getJSONObject(i).getString("feed"));
                    f.category = feeds.getJSONObject(i).optString("category", null);
                    f.placeholder_icon = feeds.getJSONObject(i).optString("placeholder_icon", null);
                    categories.feed_list.add(f);
                }
                page = categories;
                break;
            case STD_RSS_ARTICLE:
                RSSArticlePageModel article = new RSSArticlePageModel();
                article.feed = feed(p.getString("feed"));
                page = article;
                break;
            case STD_EXTAPP:
                ExtAppPageModel app = new ExtAppPageModel();
                app._package = p.getString("package");
                page = app;
                break;
            case STD_UGC:
                UGCPageModel ugc = new UGCPageModel();
                ugc.info = p.optString("info", null);
                page = ugc;
                break;
            // Any other type, such as STD_MAP, gets a plain PageModel with only the fields set
            // below.
            default:
                page = new PageModel();
        }
        // The common fields are set after the switch, so every subclass gets type, title, url and
        // twitter the same way; title is required.
        page.type = type;
        page.title = p.getString("title");
        page.url = p.optString("url", null);
        page.twitter = p.optString("twitter", null);
        return page;
    }

    private FeedConfigModel feed(String id) throws JSONException {
        FeedConfigModel feed = feedConfigMap.get(id);
        // Thrown as JSONException so the constructor turns an unknown feed reference into its
        // IllegalStateException.
        if (feed == null) throw new JSONException("unknown feed " + id);
        return feed;
    }

    private HomeTile tile(JSONObject t) throws JSONException {
        HomeTile.Type type = HomeTile.Type.valueOf(t.getString("type"));
        // A tile without size is FULL; a size name the enum lacks throws IllegalArgumentException.
        HomeTile.TileSize size = HomeTile.TileSize.valueOf(t.optString("size", "FULL"));
        String title = t.optString("title", null);
        TileModel tile;
        switch (type) {
            case STD_RSS:
            case STD_RSS_ARTICLE:
                FeedTileModel feedTile = new FeedTileModel(size, title);
                feedTile.feed = feed(t.getString("feed"));
                // page_index is -1 when absent.
                feedTile.page_index = t.optInt("page_index", -1);
                feedTile.placeholder_icon = t.optString("placeholder_icon", null);
                tile = feedTile;
                break;
            case STD_ADS:
                AdTileModel ad = new AdTileModel(size, title);
                // An ad tile without ad_size is STANDARD.
                ad.adSize = AdTileModel.AdTileSize.valueOf(t.optString("ad_size", "STANDARD"));
                tile = ad;
                break;
            case STD_LIVESTREAM:
                // Every livestream tile gets the config's livestream.items, the list parsed
                // earlier.
                tile = new LivestreamTileModel(livestream.items, title, size);
                break;
            case STD_FORECAST:
            case STD_MEDIA:
                tile = new TileModel(type, size, title);
                break;
            default:
                // This branch also covers STD_EXTAPP, STD_TWITTER and every unlisted type, all
                // built as image tiles with image and landscape_image.
                ImageTileModel image = type == HomeTile.Type.STD_EXTAPP ? new ExtAppTileModel(size, title)
                        : type == HomeTile.Type.STD_TWITTER ? new TwitterTileModel(size, title) : new ImageTileModel(type, size, title);
                image.image = t.optString("image", null);
                image.landscape_image = t.optString("landscape_image", null);
                // An ext-app tile requires package; a missing key throws.
                if (image instanceof ExtAppTileModel) ((ExtAppTileModel) image)._package = t.getString("package");
                // A twitter value that names no configured account leaves twitter null instead of
                // failing, but a missing twitter key throws.
                if (image instanceof TwitterTileModel) ((TwitterTileModel) image).twitter = twitterConfigMap.get(t.getString("twitter"));
                tile = image;
        }
        tile.url = t.optString("url", null);
        return tile;
    }

    /** Gives every config feed its row in FeedProvider, so FeedService loads it. */
    private void seedFeeds(Context context) {
        SQLiteDatabase db = FeedProvider.database(context);
        for (FeedConfigModel feed : feedConfigMap.values()) {
            ContentValues values = new ContentValues();
            values.put("_id", feed._id);
            values.put("url", feed.url);
            // A row already holding this _id and url is left untouched, which keeps its other
            // columns. Otherwise the insert uses CONFLICT_REPLACE, so a row clashing with it on a
            // unique column is replaced rather than making the insert fail.
            if (db.update("feeds", values, "_id = ? AND url = ?", new String[]{String.valueOf(feed._id), feed.url}) == 0)
                db.insertWithOnConflict("feeds", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /** Drops the map pages when the maps services are not available. */
    public void disableMaps() {
        // The iterator's remove lets pages be pruned while they are walked; pages after a removed
        // map page then get lower ids.
        Iterator<PageModel> it = pages.iterator();
        while (it.hasNext()) if (it.next().type == TabController.TabType.STD_MAP) it.remove();
    }

    public void refreshDynamicUI(Activity activity) {
        refreshLivestreams(activity);
    }

    /**
     * -1 when the page is not in the list.
     */
    public int getPageId(PageModel page) { return pages.indexOf(page); }

    public PageModel getPageByType(TabController.TabType type) {
        // The first page of that type wins; null when no page has it.
        for (PageModel p : pages) if (p.type == type) return p;
        return null;
    }

    /**
     * null for any index outside the list, including -1 from getPageId.
     */
    public PageModel getPage(int index) { return index >= 0 && index < pages.size() ? pages.get(index) : null; }

    /** The page a fragment shows, from its page_id argument. */
    public static PageModel getPage(Fragment fragment) {
        Bundle args = fragment.getArguments();
        SybeMexConfig config = SybeMexApplication.getInstance().config;
        // Without a page id argument the fragment shows the first STD_TILES page, or null when the
        // config has none.
        if (args == null || !args.containsKey(ApplicationRouter.PAGE_ID)) return config.getPageByType(TabController.TabType.STD_TILES);
        return config.getPage(args.getInt(ApplicationRouter.PAGE_ID));
    }

    public FeedConfigModel getFeed(long id) {
        // Linear search by the numeric row id from parse, not the string key; null when no feed
        // has it.
        for (FeedConfigModel f : feedConfigMap.values()) if (f._id == id) return f;
        return null;
    }

    public boolean hasFeeds() { return !feedConfigMap.isEmpty(); }

    /**
     * The first livestream in file order is the active one.
     */
    public Livestream.LivestreamItem getActiveLivestream() { return livestream.items.isEmpty() ? null : livestream.items.get(0); }

    public void setLivestreamCallback(LivestreamCallback callback) { livestreamCallback = callback; }

    public void refreshLivestreams(Context context) {
        // Only notifies the current listener, if any; the livestream list itself is not changed
        // here.
        if (livestreamCallback != null) livestreamCallback.onLivestreamUpdated();
    }

    /**
     * Fetches the secondary splash images, a zip at secondarySplashUrl, off the main thread and
     * unpacks them into filesDir/splash, where Util.load_random_splash_screen picks one at a later
     * start. Each image is written aside and then moved in whole, so no start reads half of one.
     */
    public void initializeSecondarySplashZipFile(Activity activity) {
        String url = activity.getString(R.string.secondarySplashUrl);
        File files = activity.getFilesDir(), splash = new File(files, "splash");
        // An empty url means no secondary splash and no thread.
        if (url.isEmpty()) return;
        new Thread(() -> {
            try (ZipInputStream zip = new ZipInputStream(new URL(url).openStream())) {
                // The folder is created only once the zip stream has opened.
                splash.mkdirs();
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    // The temporary file sits in filesDir, the parent of splash, so the rename
                    // moves it within the app's own files.
                    File part = File.createTempFile("splash", null, files);
                    try (OutputStream out = new FileOutputStream(part)) {
                        byte[] b = new byte[8192];
                        for (int n; (n = zip.read(b)) > 0; ) out.write(b, 0, n);
                    }
                    // Only the last segment of the entry name is kept, so images from folders
                    // inside the zip land directly in splash.
                    part.renameTo(new File(splash, new File(entry.getName()).getName()));
                }
            } catch (IOException e) {
                // A failure part-way keeps the images already moved in; later entries are skipped.
                android.util.Log.w("SybeMexConfig", "no secondary splash: " + e);
            }
        }).start();
    }
}
