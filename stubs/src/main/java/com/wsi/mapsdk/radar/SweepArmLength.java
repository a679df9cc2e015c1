// Stand-in for the weather map SDK's local radar sweep arm length (proprietary SDK, not served).
package com.wsi.mapsdk.radar;

public class SweepArmLength {
    public final double length;

    public SweepArmLength(double length) {
        this.length = length;
    }
}
