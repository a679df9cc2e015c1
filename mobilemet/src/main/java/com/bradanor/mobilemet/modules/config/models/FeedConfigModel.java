/*
 * Plain public fields filled from the config; _id ties the feed to its FeedProvider row, while id
 * is a separate string.
 */
package com.bradanor.mobilemet.modules.config.models;

/** One feed of the app config: its row id in FeedProvider, its URL and how items show. */
public class FeedConfigModel {
    public long _id;
    public String id;
    public String url;
    public String item_display;
}
