/*
 * Read-only Gson model of one feed item, each field bound to the key in its annotation and left
 * null when that key is missing.
 */
package com.belnotra.weather.app.model.response.MetVideo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One item of the met video feed: page URL, teaser title, category, thumbnail and its videos.
 */
public class Item {

    @SerializedName("url")
    private String url;
    @SerializedName("teasertitle")
    private String teasertitle;
    @SerializedName("category")
    private String category;
    @SerializedName("thumbUrl")
    private String thumbUrl;
    /**
     * Null when absent; WeatherUtility.getYouTubeVideoLabels looks only at the first video of the
     * first item.
     */
    @SerializedName("videos")
    private List<Video> videos;

    public String getUrl() {
        return url;
    }

    public String getTeasertitle() {
        return teasertitle;
    }

    public String getCategory() {
        return category;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public List<Video> getVideos() {
        return videos;
    }
}
