/*
 * Sends events to Firebase Analytics through one shared instance. setContext must come first, then
 * setupAnalytics, which reads the opt-out flag from the settings preferences. Until setupAnalytics
 * runs, logEvent drops events and toggleAnalyticAllowance only stores the choice.
 */
package com.bradanor.mobilemet.Controllers;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/** Events to Firebase Analytics, unless the user opted out. */
public class AnalyticsManager {
    private static final AnalyticsManager instance = new AnalyticsManager();
    private Context context;
    private FirebaseAnalytics analytics;

    public static AnalyticsManager getInstance() { return instance; }

    /**
     * Keeps the application context, so the singleton holds no activity.
     */
    public void setContext(Context context) { this.context = context.getApplicationContext(); }

    public void setupAnalytics() {
        analytics = FirebaseAnalytics.getInstance(context);
        boolean optOut = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("SybeMexOptOutOfAnalytics", false);
        analytics.setAnalyticsCollectionEnabled(!optOut);
    }

    public void logEvent(String name, Bundle params) {
        // Names over 40 characters are cut to their first 40.
        if (analytics != null) analytics.logEvent(name.length() > 40 ? name.substring(0, 40) : name, params);
    }

    /** Stores the choice under SybeMexOptOutOfAnalytics and switches collection to match. */
    public void toggleAnalyticAllowance(boolean allowed) {
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("SybeMexOptOutOfAnalytics", !allowed).apply();
        if (analytics != null) analytics.setAnalyticsCollectionEnabled(allowed);
    }
}
