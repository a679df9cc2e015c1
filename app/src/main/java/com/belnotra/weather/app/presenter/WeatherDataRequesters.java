/*
 * Callbacks by which the presenter tells a view alerts or hourlies arrived.
 */
package com.belnotra.weather.app.presenter;

public interface WeatherDataRequesters {
    void onWeatherAlertsReceived();

    void onWeatherHourlyReceived();
}
