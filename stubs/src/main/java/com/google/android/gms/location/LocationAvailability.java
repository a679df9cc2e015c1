// Stand-in for the fused location provider of play-services-location, which needs the Play services
// app: requests are handed on to the platform LocationManager (passive provider: every fix any
// provider reports), with the request's smallest displacement and number of updates.
package com.google.android.gms.location;

/** Whether the device's location is on, told to a callback when its updates are requested. */
public final class LocationAvailability {
    private final boolean available;

    LocationAvailability(boolean available) {
        this.available = available;
    }

    public boolean isLocationAvailable() {
        return available;
    }
}
