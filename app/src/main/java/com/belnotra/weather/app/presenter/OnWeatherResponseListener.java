package com.belnotra.weather.app.presenter;

import com.belnotra.weather.app.model.response.Alert;
import com.belnotra.weather.app.model.response.Current;
import com.belnotra.weather.app.model.response.Daily;
import com.belnotra.weather.app.model.response.Hourly;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives parsed weather data. The three hourly lists are told apart only by position, so
 * implementers and callers must keep the same parameter order.
 */
interface OnWeatherResponseListener {
    void onWeatherResponseReceived(List<Hourly> hourlyData, List<Hourly> hourlyData1, List<Alert> alertData, ArrayList<Daily> dailyData, Current currentData, List<Hourly> hourlyData2);

    void onWeatherHourlyDailyForecastReceived(List<Hourly> hourlyData, List<Hourly> hourlyData1, List<Hourly> hourlyData2, List<Daily> dailyData);

    void onWeatherCurrentsResponseReceived(Current currentData);

    void onWeatherAlertsResponseReceived(List<Alert> alertData);
}
