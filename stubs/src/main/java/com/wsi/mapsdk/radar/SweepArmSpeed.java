// Stand-in for the weather map SDK's local radar sweep time (proprietary SDK, not served).
package com.wsi.mapsdk.radar;

public class SweepArmSpeed {
    public final long sweepMillis;

    public SweepArmSpeed(long sweepMillis) {
        this.sweepMillis = sweepMillis;
    }
}
