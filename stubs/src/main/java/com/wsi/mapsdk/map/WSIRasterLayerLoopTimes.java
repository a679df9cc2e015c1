// Stand-in for the weather map SDK's loop time span (proprietary SDK, not served).
package com.wsi.mapsdk.map;

public class WSIRasterLayerLoopTimes {
    public final long startMilli;
    public final long endMilli;

    public WSIRasterLayerLoopTimes(long startMilli, long endMilli) {
        this.startMilli = startMilli;
        this.endMilli = endMilli;
    }
}
