/*
 * Builds the forecast page in code as a single location pager. The pager is filled once, when the
 * view is created, with the ordered list including the device place, and it then updates itself
 * when those places get new conditions.
 */
package com.sybemex.forecastsdk.ui.forecast;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.sybemex.forecastsdk.controllers.BSLocationManager;

/** Forecast page: the selected place and its current conditions. */
public class BSForecastFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SeparateCurrentLocationView view = new SeparateCurrentLocationView(inflater.getContext(), null);
        // setTextSize(float) takes scaled pixels.
        view.setTextSize(24);
        view.updateLocations(new BSLocationManager().getOrderedLocationList(true));
        return view;
    }
}
