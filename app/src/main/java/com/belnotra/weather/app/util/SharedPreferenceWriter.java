/*
 * Lazily created singleton over the default preferences of the application context. The first
 * caller's context builds it, and synchronized getInstance keeps two threads from creating two
 * instances.
 */
package com.belnotra.weather.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Writes single values into the app's default preferences.
 */
public class SharedPreferenceWriter {

    private static SharedPreferenceWriter instance;
    private final SharedPreferences prefs;

    private SharedPreferenceWriter(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static synchronized SharedPreferenceWriter getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferenceWriter(context);
        }
        return instance;
    }

    public void writeStringValue(String key, String value) {
        // apply() returns before the value reaches disk, but reads through the same preferences
        // see it at once.
        prefs.edit().putString(key, value).apply();
    }
}
