// Stand-in for the weather map SDK's time unit helper (proprietary SDK, not served).
package com.wsi.mapsdk.utils;

public class WTimeUnit {
    public static final WTimeUnit fromSeconds = new WTimeUnit(1000);

    private final double millisPerUnit;

    private WTimeUnit(double millisPerUnit) {
        this.millisPerUnit = millisPerUnit;
    }

    public long toMillisLong(double amount) {
        return Math.round(amount * millisPerUnit);
    }
}
