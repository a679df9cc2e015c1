/*
 * Keeps Google Analytics trackers in a static map that init fills and the track methods send to.
 * init must run first. Before it runs, or when remote config has no tracking ID, the map is empty
 * and every track call does nothing. Each hit goes to every tracker in the map.
 */
package zalrazo.util;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class GoogleAnalyticsLogger {

  private static final String LOG_TAG = "PinsApp";

  /**
   * Keyed by TrackerName; the code here stores only APP_TRACKER, so at most one tracker receives
   * hits.
   */
  private static final HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

  public static void init(Context context, Application application) {
    Log.d(LOG_TAG, "GoogleAnalyticsLogger initialized");
    GoogleAnalytics.getInstance(context).enableAutoActivityReports(application);
    GoogleAnalytics.getInstance(context).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);

    GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);

    // The tracking ID is whatever Firebase Remote Config value is active when init runs.
    String trakingNumber = FirebaseRemoteConfig.getInstance().getString("GOOGLE_ANALYTICS_TAG");
    if (!StringUtils.isEmpty(trakingNumber)) {
      // A repeat init with a non-empty ID replaces the earlier APP_TRACKER entry.
      Tracker appTracker = analytics.newTracker(trakingNumber);
      mTrackers.put(TrackerName.APP_TRACKER, appTracker);
    }

    for (Tracker tracker : mTrackers.values()) {
      tracker.enableAdvertisingIdCollection(true);
    }
  }

  public static void trackActivityView(String GaEvent) {
    Log.i(LOG_TAG, "GAEvent: " + GaEvent);
    for (Tracker tracker : mTrackers.values()) {
      // The screen name stays set on the tracker, so it also applies to later hits that tracker
      // sends.
      tracker.setScreenName(GaEvent);
      tracker.send(new HitBuilders.AppViewBuilder().build());
    }
  }

  /**
   * Uses LOG_TAG as the category and the same string as both action and label.
   */
  public static void trackEvent(String GaEvent) {
    for (Tracker tracker : mTrackers.values()) {
      tracker.send(new HitBuilders.EventBuilder()
          .setCategory(LOG_TAG)
          .setAction(GaEvent)
          .setLabel(GaEvent)
          .build());
    }
  }

  public static void trackEvent(String category, String action, String label) {
    for (Tracker tracker : mTrackers.values()) {
      tracker.send(new HitBuilders.EventBuilder()
          .setCategory(category)
          .setAction(action)
          .setLabel(label)
          .build());
    }
  }

  public static void trackError(String description) {
    for (Tracker tracker : mTrackers.values()) {
      tracker.send(new HitBuilders.ExceptionBuilder()
          .setDescription(description)
          .setFatal(false)
          .build());
    }
  }

  public enum TrackerName {
    APP_TRACKER,
    GLOBAL_TRACKER,
    BRANDED_ALTERNATE_TRACKER,
  }
}
