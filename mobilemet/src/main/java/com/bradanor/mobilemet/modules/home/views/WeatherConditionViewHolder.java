/*
 * A recycler row that shows one forecast place and keeps it current through a weather listener.
 * The holder remembers the place it is bound to. A rebind moves the listener from the old place to
 * the new one, and each conditions update redraws the row with that same place.
 */
package com.bradanor.mobilemet.modules.home.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradanor.mobilemet.R;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.sybemex.forecastsdk.models.BSWeatherLocationModel;
import com.sybemex.forecastsdk.models.BSWeatherLocationModelListener;

import java.util.Locale;

/** One place of the conditions tile: name, temperature and description. */
class WeatherConditionViewHolder extends RecyclerView.ViewHolder {
    private final TextView name, temperature, description;
    private BSLocationModel bound;
    /**
     * Each holder has one listener instance, so removal by identity works; its callback calls
     * onBindData again with the bound place, which removes and re-adds the same listener.
     */
    private final BSWeatherLocationModelListener conditionsListener = new BSWeatherLocationModelListener() {
        @Override
        protected void didUpdateCurrentConditions() { onBindData(bound); }
    };

    WeatherConditionViewHolder(ViewGroup parent, Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.weather_condition_item, parent, false));
        name = itemView.findViewById(R.id.condition_name);
        temperature = itemView.findViewById(R.id.condition_temperature);
        description = itemView.findViewById(R.id.condition_description);
    }

    /** Shows the place and keeps showing its conditions as they update. */
    void onBindData(BSLocationModel location) {
        // Removing first stops a recycled holder from being redrawn by updates from the place it
        // showed before.
        if (bound != null) bound.removeWeatherListener(conditionsListener);
        bound = location;
        location.addWeatherListener(conditionsListener);
        // The nickname is used when set; otherwise the actual name.
        name.setText(location.getNickName() != null ? location.getNickName() : location.getActualName());
        BSWeatherLocationModel.Condition c = location.getCondition();
        // With no condition or no temperature this shows "--"; otherwise the value is rounded to a
        // whole number, for example 21.6 becomes "22°", in US locale so the digits do not vary by
        // device.
        temperature.setText(c == null || c.temperature == null ? "--" : String.format(Locale.US, "%.0f°", c.temperature));
        description.setText(c == null || c.description == null ? "" : c.description);
    }
}
