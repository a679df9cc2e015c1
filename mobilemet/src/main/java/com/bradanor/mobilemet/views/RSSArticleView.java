package com.bradanor.mobilemet.views;

import com.bradanor.mobilemet.views.tiles.TabletArticlesViewPager;

/** The article page of an RSS-article page: the article pager over its feed. */
public class RSSArticleView extends TabletArticlesViewPager {
}
