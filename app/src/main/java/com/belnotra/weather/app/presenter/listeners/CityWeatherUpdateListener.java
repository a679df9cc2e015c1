/*
 * Callback handing the weather presenter of a selected city to a listener.
 */
package com.belnotra.weather.app.presenter.listeners;

import com.belnotra.weather.app.presenter.WeatherDataPresenter;

public interface CityWeatherUpdateListener {
   void selectedCityWeatherUpdate(WeatherDataPresenter mWeather);
}
