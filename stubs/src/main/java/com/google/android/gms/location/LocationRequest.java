// Stand-in for the fused location provider of play-services-location, which needs the Play services
// app: requests are handed on to the platform LocationManager (passive provider: every fix any
// provider reports), with the request's smallest displacement and number of updates.
package com.google.android.gms.location;

/** How often and how far apart fixes are wanted; the passive provider serves every priority. */
public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_LOW_POWER = 104;

    float smallestDisplacement;
    int numUpdates = Integer.MAX_VALUE;

    public LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }

    /**
     * Zero or less is taken here, and then the first fix ends the request, where the library
     * throws IllegalArgumentException.
     */
    public LocationRequest setNumUpdates(int numUpdates) {
        this.numUpdates = numUpdates;
        return this;
    }
}
