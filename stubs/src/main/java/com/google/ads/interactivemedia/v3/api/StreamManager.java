// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3): there is no ad server here, so every
// ad and stream request ends in the ad-error callback and the caller's content plays.
package com.google.ads.interactivemedia.v3.api;

public interface StreamManager {
    void init();

    void destroy();

    String getStreamId();

    CuePoint getPreviousCuePointForStreamTime(double streamTime);

    double getStreamTimeForContentTime(double contentTime);

    double getContentTimeForStreamTime(double streamTime);

    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void removeAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void addAdEventListener(AdEvent.AdEventListener listener);

    void removeAdEventListener(AdEvent.AdEventListener listener);
}
