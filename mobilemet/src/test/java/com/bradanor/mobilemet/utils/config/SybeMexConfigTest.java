/*
 * Reads the config that the application object parsed at start and checks the lookups the app
 * relies on. These are pages by type or by the page id in a fragment's arguments, feeds by id, and
 * the home page's tiles as typed models. The tests need no setup of their own. The feed test also
 * compares the config with the rows the feed content provider holds.
 */
package com.bradanor.mobilemet.utils.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.bradanor.mobilemet.models.FeedProvider;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.config.models.pages.CategoriesPageModel;
import com.bradanor.mobilemet.modules.config.models.pages.HomePageModel;
import com.bradanor.mobilemet.modules.config.models.pages.PageModel;
import com.bradanor.mobilemet.modules.config.models.tiles.FeedTileModel;
import com.bradanor.mobilemet.modules.config.models.tiles.HomeTile;
import com.bradanor.mobilemet.modules.config.models.tiles.TileModel;
import com.bradanor.mobilemet.modules.home.controllers.ApplicationRouter;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shipped app config as the application reads it at start. */
@RunWith(RobolectricTestRunner.class)
public class SybeMexConfigTest {
    @Test
    public void shippedConfigHasAHomePageThatFragmentsWithoutAPageIdGet() {
        SybeMexConfig config = SybeMexApplication.getInstance().config;
        PageModel home = config.getPageByType(TabController.TabType.STD_TILES);
        assertEquals(TabController.TabType.STD_TILES, home.getType());
        // A fragment with no arguments resolves to the home page, the same object the type lookup
        // returns.
        assertSame(home, SybeMexConfig.getPage(new Fragment()));

        Fragment news = new Fragment();
        Bundle args = new Bundle();
        // A fragment whose arguments carry page id 2 resolves to a categories page.
        args.putInt(ApplicationRouter.PAGE_ID, 2);
        news.setArguments(args);
        assertTrue(SybeMexConfig.getPage(news) instanceof CategoriesPageModel);
    }

    @Test
    public void everyConfigFeedGetsItsRowForTheFeedService() {
        SybeMexConfig config = SybeMexApplication.getInstance().config;
        CategoriesPageModel news = (CategoriesPageModel) config.getPageByType(TabController.TabType.STD_RSS);
        long id = news.feed_list.get(0).feed._id;
        // A lookup by the first feed's _id returns the very same object held by the page.
        assertSame(news.feed_list.get(0).feed, config.getFeed(id));
        try (Cursor rows = ApplicationProvider.getApplicationContext().getContentResolver()
                .query(FeedProvider.Feeds.CONTENT_URI, new String[]{"_id", "url"}, null, null, null)) {
            // One provider row per entry in feedConfigMap. The first row's url must equal the url
            // of the config feed with the same id.
            assertEquals(config.feedConfigMap.size(), rows.getCount());
            rows.moveToFirst();
            assertEquals(config.getFeed(rows.getLong(0)).url, rows.getString(1));
        }
    }

    @Test
    public void homeTilesParseIntoTheModelOfTheirType() {
        SybeMexConfig config = SybeMexApplication.getInstance().config;
        Map<String, TileModel> tiles = new HashMap<>();
        // Tiles are keyed by label; a repeated label would keep only the last tile.
        for (HomeTile t : ((HomePageModel) config.getPageByType(TabController.TabType.STD_TILES)).tiles) tiles.put(t.getLabel(), (TileModel) t);

        FeedTileModel videos = (FeedTileModel) tiles.get("Videos");
        assertEquals("video", videos.feed.id);
        // The videos tile opens page index 2.
        assertEquals(2, videos.page_index);
        // An RSS-article tile is a feed tile that opens the article page (no page index).
        FeedTileModel story = (FeedTileModel) tiles.get("Top story");
        assertEquals(HomeTile.Type.STD_RSS, story.getType());
        // -1 marks a tile that has no page index.
        assertEquals(-1, story.page_index);
    }
}
