/*
 * A sidebar page that lists feeds by category, where every lookup matches on the feed's
 * FeedProvider row id.
 */
package com.bradanor.mobilemet.modules.config.models.pages;

import com.bradanor.mobilemet.modules.config.models.FeedConfigModel;

import java.util.ArrayList;
import java.util.List;

public class CategoriesPageModel extends PageModel {
    public List<CategoriesFeedModel> feed_list = new ArrayList<>();

    /**
     * Reads feed._id, so a null feed argument throws.
     */
    public boolean hasFeed(FeedConfigModel feed) { return getFeed(feed._id) != null; }

    /**
     * Scans in list order and returns the first entry whose feed row id equals id; entries with no
     * feed are skipped, and null means no match.
     */
    public CategoriesFeedModel getFeed(long id) {
        for (CategoriesFeedModel f : feed_list) if (f.feed != null && f.feed._id == id) return f;
        return null;
    }
}
