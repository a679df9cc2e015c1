/*
 * Adds live weather to a place. refreshWeatherData asks the web API for conditions at the current
 * coordinates on a new thread, parses the reply there, and then swaps in the new condition and
 * alert list and notifies the listeners in one main-thread post. The weather fields are transient,
 * so they are left out of serialization and stay empty until a refresh completes.
 */
package com.sybemex.forecastsdk.models;

import android.os.Handler;
import android.os.Looper;

import com.sybemex.forecastsdk.controllers.ServerApi;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A place with the current conditions and alerts the web API reports for it. */
public class BSWeatherLocationModel extends BaseLocationModel {
    public static class Condition {
        public Double temperature;
        public String description;
    }

    /**
     * This is null until the first successful refresh; it is only assigned on the main thread.
     */
    private transient Condition condition;
    private transient List<String> alerts = new ArrayList<>();
    /**
     * The copy-on-write list lets a listener add or remove listeners while the loop below
     * iterates.
     */
    private final transient List<BSWeatherLocationModelListener> weatherListeners = new CopyOnWriteArrayList<>();

    public BSWeatherLocationModel(double latitude, double longitude) { super(latitude, longitude); }

    public Condition getCondition() { return condition; }

    /**
     * A null list is replaced by a new empty list, so callers never receive null.
     */
    public List<String> getAlerts() { return alerts == null ? new ArrayList<>() : alerts; }

    /**
     * The contains check keeps a listener from being added twice and notified twice.
     */
    public void addWeatherListener(BSWeatherLocationModelListener l) { if (!weatherListeners.contains(l)) weatherListeners.add(l); }

    public void removeWeatherListener(BSWeatherLocationModelListener l) { weatherListeners.remove(l); }

    /** Loads the conditions off the main thread and tells the listeners on it. */
    public void refreshWeatherData() {
        // The coordinates are captured before the thread starts, so moving the place later does
        // not change this request.
        final double lat = getLatitude(), lon = getLongitude();
        new Thread(() -> {
            try {
                JSONObject json = ServerApi.getInstance().getConditions(lat, lon);
                Condition c = new Condition();
                // A missing temperature stays null. A non-numeric one makes getDouble throw, and
                // then only the warning below happens and no listener is called.
                c.temperature = json.has("temperature") ? json.getDouble("temperature") : null;
                c.description = json.optString("description", null);
                List<String> a = new ArrayList<>();
                // Without an "alerts" array the loop does not run and the list stays empty.
                for (int i = 0; json.optJSONArray("alerts") != null && i < json.getJSONArray("alerts").length(); i++)
                    a.add(json.getJSONArray("alerts").getString(i));
                // The new condition and alerts are swapped in together on the main thread, so
                // main-thread readers never see a condition paired with the previous alerts.
                new Handler(Looper.getMainLooper()).post(() -> {
                    condition = c;
                    alerts = a;
                    // Each listener receives both calls in order before the next listener is
                    // called.
                    for (BSWeatherLocationModelListener l : weatherListeners) {
                        l.didUpdateCurrentConditions();
                        l.didUpdateAlerts(this);
                    }
                });
            } catch (Exception e) {
                android.util.Log.w("BaronForecast", "conditions failed: " + e);
            }
        }).start();
    }
}
