/*
 * Persists the selected place's uuid and resolves it against BSLocationManager's ordered list,
 * device place included. It needs ApplicationContextManager's context to be set first.
 */
package com.sybemex.forecastsdk.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import com.sybemex.forecastsdk.models.BSLocationModel;

import java.util.List;

/** Which place is selected, by uuid; the first ordered place when none is. */
public class BSActiveLocationManager {
    private static final BSActiveLocationManager instance = new BSActiveLocationManager();

    public static BSActiveLocationManager getInstance() { return instance; }

    private SharedPreferences prefs() {
        return ApplicationContextManager.getInstance().getAppContext().getSharedPreferences("BaronActiveLocation", Context.MODE_PRIVATE);
    }

    public void setSelectedLocation(String uuid) { prefs().edit().putString("uuid", uuid).apply(); }

    public BSLocationModel getSelectedLocation() {
        List<BSLocationModel> all = new BSLocationManager().getOrderedLocationList(true);
        String uuid = prefs().getString("uuid", null);
        // A null or unknown stored uuid matches nothing, so the list head is returned, e.g. the
        // device place after the saved place is deleted; an empty list gives null.
        for (BSLocationModel m : all) if (m.getUuid().equals(uuid)) return m;
        return all.isEmpty() ? null : all.get(0);
    }

    public void moveActiveToFront(List<BSLocationModel> list) {
        BSLocationModel active = getSelectedLocation();
        for (int i = 0; active != null && i < list.size(); i++) {
            if (list.get(i).getUuid().equals(active.getUuid())) {
                // Moves the match in place: [A, B, C] with C active becomes [C, A, B]; without a
                // match or an active place, the list is unchanged.
                list.add(0, list.remove(i));
                return;
            }
        }
    }

    /** Selects the device's place when the selection no longer exists. */
    public void updateActiveLocationIfNeeded() {
        BSLocationModel selected = getSelectedLocation();
        // Writes the fallback back, so the stored uuid agrees with what getSelectedLocation
        // returns.
        if (selected != null && !selected.getUuid().equals(prefs().getString("uuid", null))) setSelectedLocation(selected.getUuid());
    }
}
