package com.belnotra.weather.app.DIAPlayer;

/**
 * A stream to play with dynamic ad insertion: a live stream (asset key) or a VOD stream (content
 * source and video ids), with its ad tag. The asset key doubles as the bookmark id.
 */
public class VideoListItem {

    private final String title;
    private final String assetKey;
    private final String apiKey;
    private final String contentSourceId;
    private final String videoId;
    private final String adTag;

    public VideoListItem(String title, String assetKey, String apiKey, String contentSourceId, String videoId, String adTag) {
        this.title = title;
        this.assetKey = assetKey;
        this.apiKey = apiKey;
        this.contentSourceId = contentSourceId;
        this.videoId = videoId;
        this.adTag = adTag;
    }

    public String getId() {
        return assetKey != null ? assetKey : contentSourceId + videoId;
    }

    public String getTitle() {
        return title;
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

    public String getAdTag() {
        return adTag;
    }
}
