/*
 * Pairs a config feed with the category it is listed under and a placeholder icon name.
 */
package com.bradanor.mobilemet.modules.config.models.pages;

import com.bradanor.mobilemet.modules.config.models.FeedConfigModel;

public class CategoriesFeedModel {
    public FeedConfigModel feed;
    public String category;
    public String placeholder_icon;
}
