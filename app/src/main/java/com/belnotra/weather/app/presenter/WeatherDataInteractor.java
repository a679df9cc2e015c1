/*
 * Fetches weather for one place as a chain of Volley GET requests and reports it to an
 * OnWeatherResponseListener. fetchCurrents starts each fetch; its callback starts the alerts and
 * hourly requests, the hourly callback starts the daily one, and the daily callback reports
 * current conditions and then the hourly and daily forecasts. Parts gathered so far sit in
 * newResponse, which the callbacks share, and each request is tagged with this instance so a new
 * fetch cancels the old one's. Coordinates come from getGeoCodeValue, and the make*Data methods
 * split hourlies by the device's local date and hour.
 */
package com.belnotra.weather.app.presenter;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.VolleyHelper;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.config.WeatherAPIs;
import com.belnotra.weather.app.model.response.Alert;
import com.belnotra.weather.app.model.response.Current;
import com.belnotra.weather.app.model.response.Daily;
import com.belnotra.weather.app.model.response.Hourly;
import com.belnotra.weather.app.model.response.WSIPushPayload.WSIPushAlertDetails;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.presenter.parser.WeatherParser;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Interactor fetches data from server
 */
class WeatherDataInteractor implements Response.Listener<String>, Response.ErrorListener {
    /**
     * Gets the currents, alerts, hourly and daily callbacks; WeatherDataPresenter passes itself in
     * here.
     */
    private final OnWeatherResponseListener onResponseListener;
    /**
     * Collects current, hourly and daily results across the chained callbacks. Each fetch starts
     * a new one, so it holds only that fetch's parts.
     */
    private com.belnotra.weather.app.model.response.Response newResponse = new com.belnotra.weather.app.model.response.Response();
    /**
     * Application context taken from the application singleton when the interactor is built; it
     * serves the Volley queue, string resources and city lookups.
     */
    private final Context context = WeatherAppApplication.getInstance().getApplicationContext();
    /**
     * Same singleton, read here for the default coordinates in getGeoCodeValue.
     */
    private WeatherAppApplication weatherAppApplication = WeatherAppApplication.getInstance();

    WeatherDataInteractor(OnWeatherResponseListener listener) {
        this.onResponseListener = listener;
    }

    /**
     * Fetch without explicit coordinates: getGeoCodeValue picks the searched place, a push alert's
     * place, the device location or the default.
     */
    void fetchData() {
        fetchCurrents(null);
    }

    /**
     * Last step of the chain. The listener hears nothing until this response arrives, or until a
     * step of the chain fails (onErrorResponse).
     */
    private void fetchDailyData(final Location location) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, getDailyFullUrl(location), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The three hourly lists are all built from the hourlies saved by fetchHourlyData
                // and share the same Hourly objects, each of which gets its local hour set again.
                List<Daily> listDaily = new WeatherParser().getDailies(response);
                newResponse.setDailies(listDaily);
                List<Hourly> listTodays = makeTodayData(newResponse.getHourlies());
                List<Hourly> listTomorrows = makeTomorrowData(newResponse.getHourlies());
                List<Hourly> listHourlies = makeHourlyData(newResponse);

                // Current goes out before the forecast because the presenter's forecast callback
                // builds ad criteria from the current value it has stored.
                onResponseListener.onWeatherCurrentsResponseReceived(newResponse.getCurrent());
                onResponseListener.onWeatherHourlyDailyForecastReceived(listTodays, listTomorrows, listHourlies, listDaily);
            }
        }, this);
        // Tagging with this puts the request in the set that fetchCurrents cancels when a new
        // fetch begins.
        VolleyHelper.getInstance(context).getRequestQueue().add(stringRequest).setTag(this);
    }

    /**
     * Builds the base URL (the configured format string with the version filled in), then the
     * daily path, the coordinates and the fixed format, units, language, client and key
     * parameters. With no WeatherAPIs config it returns an empty string.
     */
    private String getDailyFullUrl(Location location) {
        StringBuilder baseUrl = new StringBuilder();
        StringBuilder geoCodeValue = getGeoCodeValue(location);
        WeatherAPIs weatherAPIs = WeatherUtility.getWeatherAPIS();
        if (weatherAPIs != null) {
            baseUrl.append(String.format(weatherAPIs.getBASEURL(), weatherAPIs.getVERSION()));
            baseUrl.append(context.getString(R.string.weather_wsi_daily_api_path));
            baseUrl.append(geoCodeValue);
            baseUrl.append("&format=json&");
            baseUrl.append("units=e&language=en-US");
            baseUrl.append("&clientId=").append(weatherAPIs.getSECRETKEY());
            baseUrl.append("&apiKey=").append(weatherAPIs.getApiKey());
        }
        return baseUrl.toString();
    }


    /**
     * Same layout as getDailyFullUrl but with the hourly path; also empty when no config is
     * loaded.
     */
    private String getHourlyFullUrl(Location location) {
        StringBuilder baseUrl = new StringBuilder();
        StringBuilder geoCodeValue = getGeoCodeValue(location);
        WeatherAPIs weatherAPIs = WeatherUtility.getWeatherAPIS();
        if (weatherAPIs != null) {
            baseUrl.append(String.format(weatherAPIs.getBASEURL(), weatherAPIs.getVERSION()));
            baseUrl.append(context.getString(R.string.weather_wsi_hourly_api_path));
            baseUrl.append(geoCodeValue);
            baseUrl.append("&format=json&");
            baseUrl.append("units=e&language=en-US");
            baseUrl.append("&clientId=").append(weatherAPIs.getSECRETKEY());
            baseUrl.append("&apiKey=").append(weatherAPIs.getApiKey());
        }
        return baseUrl.toString();
    }

    /**
     * Returns "lat,lon", e.g. 40.5,-74.25, and as a side effect sets the application's current
     * city. Order: the given location; else the searched place if search is on; else the device
     * location when there are no pending push alert details; otherwise the app default. Push
     * details with an alert location then replace the coordinates with that location. Because
     * every URL builder calls this, the choice and the city update run once per request.
     */
    private StringBuilder getGeoCodeValue(Location location) {
        StringBuilder geoCodeValue = new StringBuilder();
        CustomLocationManager locationManager = CustomLocationManager.getInstance();
        Location currentLocation = locationManager.getCurrentLocation();
        if (location != null) {
            geoCodeValue.append(location.getLatitude()).append(",").append(location.getLongitude());
        } else {
            if (WeatherAppApplication.getInstance().isSerachEnabled()) {
                geoCodeValue.append(WeatherAppApplication.getInstance().getmCurrentSetectedLat()).append(",").append(WeatherAppApplication.getInstance().getmCurrentSetectedLon());
            } else {

                WSIPushAlertDetails pushNotificationModel = SharedResources.newInstance().getWsiPushAlertDetails();
                // Pending push alert details force the default here even when the device location
                // is known; the block below may then replace it.
                if (currentLocation != null && pushNotificationModel == null) {
                    geoCodeValue.append(currentLocation.getLatitude()).append(",").append(currentLocation.getLongitude());
                    WeatherAppApplication.getInstance().setmCurrentSelectedCity(locationManager.getCity(context, currentLocation));
                } else {

                    // A Location with an empty provider name is built only so the city lookup can
                    // take the default coordinates.
                    geoCodeValue.append(weatherAppApplication.getDefaultLat()).append(",").append(weatherAppApplication.getDefaultLon());
                    Location defaultLocation = new Location("");
                    defaultLocation.setLatitude(weatherAppApplication.getDefaultLat());
                    defaultLocation.setLongitude(weatherAppApplication.getDefaultLon());
                    WeatherAppApplication.getInstance().setmCurrentSelectedCity(locationManager.getCity(context, defaultLocation));
                }
                // setLength(0) drops the coordinates chosen above so only the alert location
                // remains: a default of 40.0,-75.0 with an alert location of 41.2,-73.9 gives
                // 41.2,-73.9.
                if ((pushNotificationModel != null) && (pushNotificationModel.getAlertLocation() != null)) {
                    Log.e("widget", "alertLocation1");
                    Location alertLocation = pushNotificationModel.getAlertLocation();
                    geoCodeValue.setLength(0);
                    geoCodeValue.append(alertLocation.getLatitude()).append(",").append(alertLocation.getLongitude());
                    // For other alert types the city name comes from the push payload; TYPE_SIX
                    // alerts name the city from the device location instead.
                    if (pushNotificationModel.getTypeInt() != WeatherAppConstants.WSIAlertType.TYPE_SIX.getValue()) {
                        WeatherAppApplication.getInstance().setmCurrentSelectedCity(pushNotificationModel.getLocation());
                    } else {
                        WeatherAppApplication.getInstance().setmCurrentSelectedCity(locationManager.getCity(context, currentLocation));

                    }
                }
            }

        }
        return geoCodeValue;
    }

    /**
     * First step of the chain. On success it starts the alerts request and the hourly request side
     * by side, and the hourly callback then starts the daily request. Alerts are requested with
     * the same location, so a null location follows the fallback rules in getGeoCodeValue for
     * every request.
     */
    private void fetchCurrents(final Location location) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, getCurrentsUrl(location), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Current is stored before the next steps start; alerts and hourly then run at the
                // same time, so the alerts callback may arrive before or after the final forecast
                // callback.
                Current current = new WeatherParser().parseCurrentData(response);
                newResponse.setCurrent(current);
                fetchAlerts(location);
                fetchHourlyData(location);
            }
        }, this);
        // A new fetch drops the answers still due to the one before (another place's, maybe), which would land after it,
        // and the parts that one collected.
        VolleyHelper.getInstance(context).getRequestQueue().cancelAll(this);
        // The fresh Response must exist before the new request is queued, since its callback
        // writes into newResponse.
        newResponse = new com.belnotra.weather.app.model.response.Response();
        VolleyHelper.getInstance(context).getRequestQueue().add(stringRequest).setTag(this);
    }

    /**
     * Unlike the other builders it also needs a non-null base URL, sends no client parameter, and
     * records the built URL in SharedResources as the last one hit; with missing config it returns
     * an empty string and records nothing.
     */
    private String getCurrentsUrl(Location location) {


        StringBuilder baseUrl = new StringBuilder();
        StringBuilder geoCodeValue = getGeoCodeValue(location);
        WeatherAPIs weatherAPIs = WeatherUtility.getWeatherAPIS();
        if (weatherAPIs != null && weatherAPIs.getBASEURL() != null) {
            baseUrl.append(String.format(weatherAPIs.getBASEURL(), weatherAPIs.getVERSION()));
            baseUrl.append(context.getString(R.string.weather_wsi_current_api_path));
            baseUrl.append(geoCodeValue);
            baseUrl.append("&format=json&");
            baseUrl.append("units=e&language=en-US");
            baseUrl.append("&apiKey=").append(weatherAPIs.getApiKey());
            SharedResources.newInstance().setLastHitWeatherURI(baseUrl.toString());

        }
        return baseUrl.toString();
    }

    private void fetchAlerts(Location location) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, getAlertsUrl(location), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Alerts go straight to the listener as parsed and are not kept in newResponse.
                List<Alert> alerts = new WeatherParser().parseAlerts(response);
                onResponseListener.onWeatherAlertsResponseReceived(alerts);
            }
            // A failed alerts request leaves the chain running, which still ends in the listener.
        }, error -> Log.e("widget", "onError called" + error.toString()));
        VolleyHelper.getInstance(context).getRequestQueue().add(stringRequest).setTag(this);
    }

    /**
     * Same base and coordinates as the others, with the alerts path and only the format, language
     * and key parameters.
     */
    private String getAlertsUrl(Location location) {
        StringBuilder baseUrl = new StringBuilder();
        StringBuilder geoCodeValue = getGeoCodeValue(location);
        WeatherAPIs weatherAPIs = WeatherUtility.getWeatherAPIS();
        if (weatherAPIs != null) {
            baseUrl.append(String.format(weatherAPIs.getBASEURL(), weatherAPIs.getVERSION()));
            baseUrl.append(context.getString(R.string.weather_wsi_alert_api_path));
            baseUrl.append(geoCodeValue);
            baseUrl.append("&format=json&");
            baseUrl.append("language=en-US");
            baseUrl.append("&apiKey=").append(weatherAPIs.getApiKey());
        }

        return baseUrl.toString();
    }

    private void fetchHourlyData(final Location location) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, getHourlyFullUrl(location), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Hourlies must be stored before the daily request starts, because the daily
                // callback and onErrorResponse both split the hourly list held in newResponse.
                List<Hourly> hourlies = new WeatherParser().getHourlies(response);
                newResponse.setHourlies(hourlies);
                fetchDailyData(location);
            }
        }, this);
        VolleyHelper.getInstance(context).getRequestQueue().add(stringRequest).setTag(this);
    }


    /**
     * Fetches for the given coordinates; null behaves like fetchData().
     */
    void fetchData(Location location) {
        fetchCurrents(location);
    }

    /**
     * Starts the same chain as fetchData(location), with the interactor's own application context.
     */
    void fetchDataWidget(Context context, Location location) {
        fetchCurrents(location);
    }

    @Override
    public void onResponse(String response) {
        // Parses an XML body into a Response and runs the hourly, today, tomorrow and alert
        // filters on it; any exception is printed and swallowed, so this callback never throws.
        try {
            com.belnotra.weather.app.model.response.Response newResponse = (com.belnotra.weather.app.model.response.Response) new WeatherParser().parseXml(response);
            if (newResponse != null) {
                List<Hourly> allHourlies = makeHourlyData(newResponse);
                makeTodayData(allHourlies);
                makeTomorrowData(allHourlies);
                sortAlerts(newResponse);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        Log.e("widget", "onError called" + error.toString());
        // A failed step of the current, hourly, daily chain ends the fetch: the listener gets this
        // fetch's current conditions (null if they failed) and hourlies, and no dailies.
        onResponseListener.onWeatherCurrentsResponseReceived(newResponse.getCurrent());
        onResponseListener.onWeatherHourlyDailyForecastReceived(makeTodayData(newResponse.getHourlies()), makeTomorrowData(newResponse.getHourlies()), makeHourlyData(newResponse), new ArrayList<Daily>());
    }

    /**
     * Collects the first local day's hours in list order, taking the hourlies to ascend in time.
     * Each parsed entry gets its local hour set; midnight entries are never added, and entries
     * that fail to parse are skipped without ending the scan. Example: 22:00, 23:00, 00:00, 01:00
     * gives 22:00 and 23:00. If the list starts at 00:00, that entry is skipped and the scan runs
     * to the next midnight. A null or empty list yields an empty list.
     */
    private List<Hourly> makeTodayData(List<Hourly> allForecasts) {
        List<Hourly> todays = new ArrayList<>();
        if (allForecasts != null && !allForecasts.isEmpty()) {
            Calendar calendar = Calendar.getInstance();
            for (Hourly forecast : allForecasts) {
                if (forecast != null) {
                    // Parsed in the device's default time zone, so hours and day boundaries are
                    // those of the device's zone.
                    DateFormat inputFormat = new SimpleDateFormat(WeatherUtility.chooseDateFormat(0), Locale.US);
                    inputFormat.setTimeZone(TimeZone.getDefault());
                    Date forecastDate = null;
                    try {
                        forecastDate = inputFormat.parse(forecast.getDatetime());
                    } catch (final ParseException e) {

                    }
                    // -1 marks an unparsed entry, which neither joins the list nor ends the day.
                    int forecastHour = -1;
                    if (forecastDate != null) {
                        calendar.setTime(forecastDate);
                        forecastHour = calendar.get(Calendar.HOUR_OF_DAY);
                        Log.e("time dataInteractor", forecastHour + ", date" + forecastDate);
                        forecast.setLocalTime(forecastHour);
                        if (forecastHour != 0) {
                            todays.add(forecast);
                        }
                    }
                    // midnight after collected hours marks the start of the next day
                    if (forecastHour == 0 && todays.size() > 0) {
                        return todays;
                    }
                }
            }
        }
        return todays;
    }

    /**
     * Picks the entries dated one day after now on the device clock, comparing year and day of
     * year so New Year works (31 Dec targets 1 Jan of the next year). Earlier entries are skipped
     * and the first later one stops the loop, so the list must ascend in time. Example: now
     * Tuesday 15:00; Tuesday 16:00 is skipped, Wednesday 00:00 to 23:00 are kept, Thursday 00:00
     * ends the scan. Only kept entries get their local hour set.
     */
    private List<Hourly> makeTomorrowData(List<Hourly> allForecasts) {
        List<Hourly> tomorrows = new ArrayList<>();
        if (allForecasts != null && !allForecasts.isEmpty()) {
            Calendar calendar = Calendar.getInstance();
            Calendar todayCalendar = Calendar.getInstance();
            todayCalendar.add(Calendar.DAY_OF_YEAR, 1);
            for (Hourly forecast : allForecasts) {
                if (forecast != null) {
                    DateFormat inputFormat = new SimpleDateFormat(WeatherUtility.chooseDateFormat(0), Locale.US);
                    inputFormat.setTimeZone(TimeZone.getDefault());
                    Date forecastDate = null;
                    try {
                        forecastDate = inputFormat.parse(forecast.getDatetime());
                    } catch (final ParseException e) {

                    }
                    if (forecastDate != null) {
                        calendar.setTime(forecastDate);

                        if (todayCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                                && todayCalendar.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) {

                            int forecastHour = calendar.get(Calendar.HOUR_OF_DAY);
                            forecast.setLocalTime(forecastHour);

                            tomorrows.add(forecast);
                        } else if (todayCalendar.get(Calendar.YEAR) > calendar.get(Calendar.YEAR)
                                || (todayCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                                && todayCalendar.get(Calendar.DAY_OF_YEAR) >= calendar.get(Calendar.DAY_OF_YEAR))) {

                            continue;
                        } else {

                            break;
                        }
                    }
                }
            }
        }
        return tomorrows;
    }

    /**
     * Returns every entry whose time parses, in input order, with its local hour set; null entries
     * and unparsable times are dropped, and a null Response or missing or empty hourlies give an
     * empty list.
     */
    private List<Hourly> makeHourlyData(com.belnotra.weather.app.model.response.Response allForecasts) {
        List<Hourly> hourlies = new ArrayList<>();
        if (allForecasts != null && allForecasts.getHourlies() != null && !allForecasts.getHourlies().isEmpty()) {
            Calendar calendar = Calendar.getInstance();
            for (Hourly forecast : allForecasts.getHourlies()) {
                if (forecast != null) {
                    DateFormat inputFormat = new SimpleDateFormat(WeatherUtility.chooseDateFormat(0), Locale.US);
                    inputFormat.setTimeZone(TimeZone.getDefault());
                    Date forecastDate = null;
                    try {
                        forecastDate = inputFormat.parse(forecast.getDatetime());
                    } catch (final ParseException e) {
                    }

                    if (forecastDate != null) {
                        calendar.setTime(forecastDate);
                        int forecastHour = calendar.get(Calendar.HOUR_OF_DAY);
                        forecast.setLocalTime(forecastHour);
                        Log.e("time dataInteractor", forecastHour + ", date" + forecastDate);
                        hourlies.add(forecast);
                    }
                }
            }

        }
        return hourlies;
    }

    /**
     * Returns the alerts in input order, leaving out only those whose start and expire times have
     * both passed. A missing or blank time counts as not passed, so an alert lacking either time
     * is always kept.
     */
    private List<Alert> sortAlerts(com.belnotra.weather.app.model.response.Response parsedResponse) {
        List<Alert> sortedAlert = new ArrayList<>();

        if (parsedResponse == null || parsedResponse.getAlerts() == null) {
            return sortedAlert;
        }

        for (Alert alert : parsedResponse.getAlerts()) {
            boolean startTimePassed = false;
            boolean expireTimePassed = false;

            if (alert.getStartUtc() != null && !alert.getStartUtc().trim().isEmpty()) {
                startTimePassed = WeatherUtility.isTimePassed(alert.getStartUtc(), 1);
            }

            if (alert.getExpireUtc() != null && !alert.getExpireUtc().trim().isEmpty()) {
                expireTimePassed = WeatherUtility.isTimePassed(alert.getExpireUtc(), 1);
            }

            // skip alerts that have already expired
            if (startTimePassed && expireTimePassed) {
                continue;
            }

            sortedAlert.add(alert);
        }
        return sortedAlert;
    }
}
