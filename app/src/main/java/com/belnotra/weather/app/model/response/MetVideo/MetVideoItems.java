/*
 * Gson root of the feed, bound to "items"; the list is null when the key is missing, which
 * getYouTubeVideoLabels checks.
 */
package com.belnotra.weather.app.model.response.MetVideo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The met video feed: a list of video items.
 */
public class MetVideoItems {

    @SerializedName("items")
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }
}
