// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3): there is no ad server here, so every
// ad and stream request ends in the ad-error callback and the caller's content plays.
package com.google.ads.interactivemedia.v3.api;

import java.util.Map;

/** A stream request with inserted ads (live or VOD); with no ad server nobody is asked. */
public final class StreamRequest {
    StreamRequest() {
    }

    public void setContentUrl(String contentUrl) {
    }

    public void setAdTagParameters(Map<String, String> adTagParameters) {
    }
}
