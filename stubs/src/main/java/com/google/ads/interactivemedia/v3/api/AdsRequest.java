// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3): there is no ad server here, so every
// ad and stream request ends in the ad-error callback and the caller's content plays.
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;

/** A pre-roll request; with no ad server its ad tag and content are asked of nobody. */
public final class AdsRequest {
    AdsRequest() {
    }

    public void setAdTagUrl(String adTagUrl) {
    }

    public void setContentUrl(String contentUrl) {
    }

    /**
     * The provider is never polled here; the SDK polls it to time its ad breaks.
     */
    public void setContentProgressProvider(ContentProgressProvider provider) {
    }
}
