/*
 * Each instance wraps the default preferences of the application context, so every instance shares
 * the same store. Getters fall back to 0, null or false for absent keys. Writes use apply(), which
 * updates memory at once and persists asynchronously.
 */
package com.belnotra.weather.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

/**
 * Typed access to the app's default preferences (settings, widget values, counters).
 */
public class SharedPrefUtils {

    private final SharedPreferences prefs;

    public SharedPrefUtils(Context context) {
        // Uses the application context, so keeping this object does not hold on to an activity.
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Stores the location's coordinates under "latitude" and "longitude" (as text, so no precision
     * is lost).
     */
    public void saveLocation(Location location) {
        // A null location leaves any coordinates saved earlier unchanged.
        if (location == null) {
            return;
        }
        // One editor writes both keys, so latitude and longitude are applied together.
        prefs.edit().putString("latitude", String.valueOf(location.getLatitude()))
                .putString("longitude", String.valueOf(location.getLongitude())).apply();
    }
}
