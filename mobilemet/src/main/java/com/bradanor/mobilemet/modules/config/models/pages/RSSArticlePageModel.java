/*
 * A sidebar page that shows the articles of one config feed.
 */
package com.bradanor.mobilemet.modules.config.models.pages;

import com.bradanor.mobilemet.modules.config.models.FeedConfigModel;

public class RSSArticlePageModel extends PageModel {
    public FeedConfigModel feed;
}
