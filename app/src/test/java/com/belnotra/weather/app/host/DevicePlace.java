/*
 * Robolectric shadow of Geocoder backed by a list of places. set() moves the simulated location to
 * a point and records an Address for it, and getFromLocation() answers with the recorded places
 * near the point asked about. The list is static, so it is shared by all Geocoder instances and
 * grows with each set() until reset() clears it.
 */
package com.belnotra.weather.app.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The simulated device's place: its location, and the platform geocoder's answer for it (the
 * host's part of reverse geocoding; registered for the app's tests in robolectric.properties).
 * A place the device was not put in has no address, as with the default geocoder shadow.
 */
@Implements(Geocoder.class)
public class DevicePlace {
    /**
     * Kept in the order set() was called, which is also the order lookups return.
     */
    private static final List<Address> places = new ArrayList<>();

    /** Puts the device at lat/lon, in the city of that name. */
    public static void set(Context context, double lat, double lon, String city) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        here.setTime(System.currentTimeMillis());
        Address address = new Address(Locale.US);
        address.setLatitude(lat);
        address.setLongitude(lon);
        address.setLocality(city);
        address.setCountryCode("US");
        places.add(address);
        shadowOf(context.getSystemService(LocationManager.class)).simulateLocation(here);
    }

    /**
     * Robolectric calls this between tests, so one test's places don't answer in the next.
     */
    @Resetter
    public static void reset() {
        places.clear();
    }

    /** The places the device was put in within about 50 km of lat/lon. */
    @Implementation
    protected List<Address> getFromLocation(double lat, double lon, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address a : places) {
            float[] d = new float[1];
            Location.distanceBetween(lat, lon, a.getLatitude(), a.getLongitude(), d);
            // distanceBetween writes metres into d[0]. For example, Boston set at 42.36,-71.06 is
            // about 90 m from 42.3601,-71.0589 and is returned, while Miami is far beyond the 50
            // km limit. The list stops growing once it holds maxResults places.
            if (d[0] < 50_000 && found.size() < maxResults) found.add(a);
        }
        return found;
    }
}
