// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3): there is no ad server here, so every
// ad and stream request ends in the ad-error callback and the caller's content plays.
package com.google.ads.interactivemedia.v3.api.player;

/** The player a pre-roll would play in (the SDK's own, from ImaSdkFactory.createSdkOwnedPlayer). */
public interface VideoAdPlayer {
}
