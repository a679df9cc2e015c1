/*
 * Computes distances with the platform's Location.distanceBetween.
 */
package com.sybemex.forecastsdk.utils;

public class Util {
    /** Great-circle distance in metres. */
    public static double distanceBetweenLatLon(double lat1, double lon1, double lat2, double lon2) {
        float[] result = new float[1];
        // The platform writes the distance as a float into result[0], so the double returned here
        // only has float precision.
        android.location.Location.distanceBetween(lat1, lon1, lat2, lon2, result);
        return result[0];
    }
}
