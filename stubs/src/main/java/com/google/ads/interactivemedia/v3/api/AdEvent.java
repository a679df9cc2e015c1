// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3): there is no ad server here, so every
// ad and stream request ends in the ad-error callback and the caller's content plays.
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {
    /**
     * Only four of the SDK's many ad event types exist here.
     */
    enum AdEventType { CLICKED, AD_PROGRESS, LOADED, ALL_ADS_COMPLETED }

    AdEventType getType();

    interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }
}
