/*
 * Static holder for the Resources and package name passed to load; both stay null until the first
 * call, and each call replaces them.
 */
package com.bradanor.mobilemet.utils.weather;

import android.content.res.Resources;

/** Where the weather icons are looked up: the app's resources and package. */
public class WeatherImageLookupTable {
    private static Resources resources;
    private static String packageName;

    public static void load(Resources res, String pkg) {
        resources = res;
        packageName = pkg;
    }

}
