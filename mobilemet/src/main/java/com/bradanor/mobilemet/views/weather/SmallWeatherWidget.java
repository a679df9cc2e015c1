/*
 * Second widget kind that shares WeatherWidget's stored places, refresh and tap handling; only the
 * inflated layout and the activity a tap opens differ.
 */
package com.bradanor.mobilemet.views.weather;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.activities.SmallWidgetConfigActivity;

/** The small widget: the same place and temperature in less room. */
public class SmallWeatherWidget extends WeatherWidget {
    @Override
    protected int getLayout() { return R.layout.widget_weather_small; }

    @Override
    protected Class<?> getConfigActivity() { return SmallWidgetConfigActivity.class; }
}
