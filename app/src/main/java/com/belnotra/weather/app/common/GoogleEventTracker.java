/*
 * Lazily creates one Google Analytics Tracker with advertising ID collection enabled and shares it
 * through a static singleton. logEvent sends event hits, with an optional value, and logScreen
 * sets the screen name before sending a screen view.
 */
package com.belnotra.weather.app.common;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GoogleEventTracker {

    private String TAG = "GoogleEventTracker";

    private static GoogleEventTracker mEventTrackerInstance;
    /**
     * Static, so every instance method uses the tracker made by the first getInstance call;
     * getInstance must run before any logging.
     */
    private static Tracker mTracker;

    private GoogleEventTracker() {
    }

    /**
     * Make it singleton.
     *
     * @param context
     */
    public static GoogleEventTracker getInstance(Context context, String trackingId) {

        // Only the first call's context and trackingId are used; a later call with a different ID
        // still returns the same tracker.
        if (mEventTrackerInstance == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            mTracker = analytics.newTracker(trackingId);
            mTracker.enableAdvertisingIdCollection(true);
            mEventTrackerInstance = new GoogleEventTracker();
        }

        return mEventTrackerInstance;
    }


    public void logEvent(String category, String action, String label) {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    public void logEvent(String category, String action, String label, long value) {
        Log.d(TAG, "logEvent() called with: category = [" + category + "], action = [" + action + "], label = [" + label + "], value = [" + value + "]");
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(value)
                .build());
    }

    public void logScreen(String screenName) {
        // The screen name stays set on the tracker and is attached to later hits until changed.
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
