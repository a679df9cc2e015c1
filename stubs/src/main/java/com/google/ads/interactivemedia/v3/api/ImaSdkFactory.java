// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3): there is no ad server here, so every
// ad and stream request ends in the ad-error callback and the caller's content plays.
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;

public final class ImaSdkFactory {
    private static final ImaSdkFactory INSTANCE = new ImaSdkFactory();

    private ImaSdkFactory() {
    }

    public static ImaSdkFactory getInstance() {
        return INSTANCE;
    }

    public ImaSdkSettings createImaSdkSettings() {
        return new ImaSdkSettings();
    }

    public AdsLoader createAdsLoader(Context context, ImaSdkSettings settings, BaseDisplayContainer container) {
        return new AdsLoader();
    }

    /**
     * Returns a player with no view and no playback; the SDK's own player renders ads inside the
     * given container.
     */
    public static VideoAdPlayer createSdkOwnedPlayer(Context context, ViewGroup container) {
        return new VideoAdPlayer() { };
    }

    public static AdDisplayContainer createAdDisplayContainer(ViewGroup container, VideoAdPlayer player) {
        return new AdDisplayContainer();
    }

    public static StreamDisplayContainer createStreamDisplayContainer(ViewGroup container, VideoStreamPlayer player) {
        return new StreamDisplayContainer();
    }

    public AdsRequest createAdsRequest() {
        return new AdsRequest();
    }

    public StreamRequest createLiveStreamRequest(String assetKey, String apiKey) {
        return new StreamRequest();
    }

    public StreamRequest createVodStreamRequest(String contentSourceId, String videoId, String apiKey) {
        return new StreamRequest();
    }
}
