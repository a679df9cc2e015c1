package com.bradanor.mobilemet.views.rss;

/** The categories page, as the router and display modes name it. */
public class TabletCategories extends TabletCategoriesViewPager {
}
