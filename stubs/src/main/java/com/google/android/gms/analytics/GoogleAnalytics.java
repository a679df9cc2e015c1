// Stand-in for Google Analytics v4 (play-services-analytics): no analytics service here; trackers
// send nowhere.
package com.google.android.gms.analytics;

import android.app.Application;
import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Logger logger = new Logger();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /**
     * Tracks no activities; the library reports a screen view for each activity start.
     */
    public void enableAutoActivityReports(Application application) {
    }

    public Logger getLogger() {
        return logger;
    }
}
