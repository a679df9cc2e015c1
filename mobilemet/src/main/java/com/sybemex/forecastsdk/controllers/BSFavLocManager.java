/*
 * Keeps saved places in memory and under the preferences key "locations" as a JSON array of lat,
 * lon, nickName and actualName objects. load fills the list once. addLocation appends, rewrites
 * the whole array and notifies listeners. It needs ApplicationContextManager's context to be set
 * first.
 */
package com.sybemex.forecastsdk.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import com.sybemex.forecastsdk.interfaces.CompletionHandler;
import com.sybemex.forecastsdk.models.BSLocationModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The user's saved places, kept in preferences. */
public class BSFavLocManager {
    private static final BSFavLocManager instance = new BSFavLocManager();
    private final List<BSLocationModel> locations = new ArrayList<>();
    private final List<BSFavLocManagerListener> listeners = new ArrayList<>();
    private BSLocationModel visible;
    private boolean loaded;

    public static BSFavLocManager getInstance() { return instance; }

    private SharedPreferences prefs() {
        return ApplicationContextManager.getInstance().getAppContext().getSharedPreferences("BaronFavLocations", Context.MODE_PRIVATE);
    }

    /**
     * Returns a copy, so callers may reorder it without touching the saved order.
     */
    public List<BSLocationModel> getLocations() { return new ArrayList<>(locations); }

    public void setLocationVisible(BSLocationModel location) { visible = location; }

    public void addLocationChangeListener(BSFavLocManagerListener l) { if (!listeners.contains(l)) listeners.add(l); }

    public void removeLocationChangeListener(BSFavLocManagerListener l) { listeners.remove(l); }

    public boolean hasLoaded() { return loaded; }

    /**
     * Only the first call reads preferences; handler runs synchronously either way.
     */
    public void load(CompletionHandler handler) {
        if (!loaded) {
            locations.clear();
            try {
                JSONArray a = new JSONArray(prefs().getString("locations", "[]"));
                for (int i = 0; i < a.length(); i++) {
                    JSONObject o = a.getJSONObject(i);
                    BSLocationModel m = new BSLocationModel(o.getDouble("lat"), o.getDouble("lon"));
                    // With a null fallback, an absent name reads back as null, matching how save
                    // writes a null name.
                    m.setNickName(o.optString("nickName", null));
                    m.setActualName(o.optString("actualName", null));
                    locations.add(m);
                }
            } catch (Exception ignored) {
            }
            loaded = true;
        }
        if (handler != null) handler.onSuccess();
    }

    public void addLocation(BSLocationModel location) {
        locations.add(location);
        save();
        // Iterates over a copy, so a listener may add or remove listeners during its callback.
        for (BSFavLocManagerListener l : new ArrayList<>(listeners)) l.locationAdded(location);
    }

    public void save() {
        JSONArray a = new JSONArray();
        try {
            for (BSLocationModel m : locations)
                a.put(new JSONObject().put("lat", m.getLatitude()).put("lon", m.getLongitude())
                        .put("nickName", m.getNickName()).put("actualName", m.getActualName()));
        } catch (Exception ignored) {
        }
        prefs().edit().putString("locations", a.toString()).apply();
    }
}
