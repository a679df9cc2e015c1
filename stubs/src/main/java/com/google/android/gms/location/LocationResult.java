// Stand-in for the fused location provider of play-services-location, which needs the Play services
// app: requests are handed on to the platform LocationManager (passive provider: every fix any
// provider reports), with the request's smallest displacement and number of updates.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

/** The fixes of one delivery, oldest first; for a PendingIntent request they ride in its intent. */
public final class LocationResult {
    static final String EXTRA_LOCATIONS = "com.google.android.gms.location.EXTRA_LOCATION_RESULT";

    private final List<Location> locations;

    LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }

    /** The result an update intent carries, or null for any other intent. */
    public static LocationResult extractResult(Intent intent) {
        ArrayList<Location> locations = intent.getParcelableArrayListExtra(EXTRA_LOCATIONS);
        return locations == null ? null : new LocationResult(locations);
    }
}
