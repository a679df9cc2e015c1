/*
 * Callbacks that deliver parsed weather data. One carries today's, tomorrow's and the full hourly
 * lists along with alerts, daily and current data, another carries only the hourly and daily
 * forecast, and one each carries current conditions and alerts.
 */
package com.belnotra.weather.app.presenter;

import com.belnotra.weather.app.model.response.Alert;
import com.belnotra.weather.app.model.response.Current;
import com.belnotra.weather.app.model.response.Daily;
import com.belnotra.weather.app.model.response.Hourly;

import java.util.ArrayList;
import java.util.List;

interface OnWeatherResponseListener {
    void onWeatherResponseReceived(List<Hourly> todayHourlyData, List<Hourly> tomorrowHourlyData, List<Alert> alertData, ArrayList<Daily> dailyData, Current currentData, List<Hourly> hourlyData);

    void onWeatherHourlyDailyForecastReceived(List<Hourly> todayHourlyData, List<Hourly> tomorrowHourlyData, List<Hourly> hourlyData, List<Daily> dailyData);

    void onWeatherCurrentsResponseReceived(Current currentData);

    void onWeatherAlertsResponseReceived(List<Alert> alertData);
}
