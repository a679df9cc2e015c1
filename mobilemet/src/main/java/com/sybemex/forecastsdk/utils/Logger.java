/*
 * Sends every message to Android's log at the level its method names; the Context arguments are
 * accepted but never used.
 */
package com.sybemex.forecastsdk.utils;

import android.content.Context;
import android.util.Log;

/** The SDK's log: every line goes to logcat under the given tag. */
public class Logger {
    public static void dLog(String tag, String message, Context context) { Log.d(tag, message); }

    public static void iLog(String tag, String message, Context context) { Log.i(tag, message); }

    /**
     * This overload always logs under the fixed "BaronForecast" tag.
     */
    public static void iLog(String message, Context context) { Log.i("BaronForecast", message); }

    public static void wLog(String tag, String message, Context context) { Log.w(tag, message); }

    /**
     * String.valueOf makes a null message log as "null" rather than failing.
     */
    public static void eLog(String tag, String message, Context context) { Log.e(tag, String.valueOf(message)); }

    public static void eLog(String tag, String message, Throwable t, Context context) { Log.e(tag, String.valueOf(message), t); }
}
