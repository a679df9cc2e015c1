// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3): there is no ad server here, so every
// ad and stream request ends in the ad-error callback and the caller's content plays.
package com.google.ads.interactivemedia.v3.api;

/** Where a loader would show its ads: the ad UI container or the stream player's view. */
public class BaseDisplayContainer {
    BaseDisplayContainer() {
    }
}
