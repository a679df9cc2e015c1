// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3): there is no ad server here, so every
// ad and stream request ends in the ad-error callback and the caller's content plays.
package com.google.ads.interactivemedia.v3.api.player;

/** A player's position and duration in milliseconds; not ready while the duration is unknown. */
public final class VideoProgressUpdate {
    public static final VideoProgressUpdate VIDEO_TIME_NOT_READY = new VideoProgressUpdate(-1L, -1L);

    /**
     * Both values are dropped; the SDK's update keeps them for its getters.
     */
    public VideoProgressUpdate(long currentTimeMs, long durationMs) {
    }
}
