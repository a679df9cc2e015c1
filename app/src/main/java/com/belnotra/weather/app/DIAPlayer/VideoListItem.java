/*
 * Holds the keys used to request one stream, and getId gives one stable key per stream, whichever
 * kind it is.
 */
package com.belnotra.weather.app.DIAPlayer;

/**
 * A stream to play with dynamic ad insertion: a live stream (asset key) or a VOD stream (content
 * source and video ids). The asset key doubles as the bookmark id.
 */
public class VideoListItem {

    private final String assetKey;
    private final String apiKey;
    private final String contentSourceId;
    private final String videoId;

    public VideoListItem(String title, String assetKey, String apiKey, String contentSourceId, String videoId, String adTag) {
        this.assetKey = assetKey;
        this.apiKey = apiKey;
        this.contentSourceId = contentSourceId;
        this.videoId = videoId;
    }

    public String getId() {
        // Without an asset key the id is contentSourceId and videoId joined with nothing between,
        // so "abc" and "123" give "abc123"; a null part appears as "null".
        return assetKey != null ? assetKey : contentSourceId + videoId;
    }

    public String getAssetKey() {
        return assetKey;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getContentSourceId() {
        return contentSourceId;
    }

    public String getVideoId() {
        return videoId;
    }
}
