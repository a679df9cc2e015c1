// Stand-in for the fused location provider of play-services-location, which needs the Play services
// app: requests are handed on to the platform LocationManager (passive provider: every fix any
// provider reports), with the request's smallest displacement and number of updates.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult locationResult) {
    }

    public void onLocationAvailability(LocationAvailability locationAvailability) {
    }
}
