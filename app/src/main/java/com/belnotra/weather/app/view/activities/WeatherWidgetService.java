/*
 * Fetches weather for the widget on a background job thread and stores it for the provider to
 * draw. With fine-location permission and an available provider, onHandleWork asks the fused
 * client for one fix, and onLocationUpdate then starts the fetch. Otherwise it fetches at
 * CustomLocationManager's default location. In both cases the presenter reports back through
 * onWeatherHourlyReceived, which saves the values to preferences, broadcasts
 * "android.intent.action.WIDGETUPDATED" to WeatherWidgetActivity and releases the latch.
 * onHandleWork blocks on that latch until then.
 */
package com.belnotra.weather.app.view.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.belnotra.weather.app.model.response.Current;
import com.belnotra.weather.app.model.response.Daily;
import com.belnotra.weather.app.model.response.Hourly;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.presenter.WeatherDataRequesters;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.util.SharedPrefUtils;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class WeatherWidgetService extends JobIntentService implements WeatherDataRequesters {

    /**
     * Resolved before the fetch starts and read later in onWeatherHourlyReceived, so the saved
     * city belongs to the location that was fetched.
     */
    private String city;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    /** Released once this work's weather answer (or its failure) has reached onWeatherHourlyReceived. */
    private CountDownLatch workDone;

    public static void enqueueWork(Context context, Intent work) {
        // Job id 1 is shared by all work enqueued for this class.
        enqueueWork(context, WeatherWidgetService.class, 1, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // A fresh latch for each work item, because the fields are reused as JobIntentService runs
        // items one after another.
        workDone = new CountDownLatch(1);
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && CustomLocationManager.getInstance().isLocationProvidersAvailable(this)) {
            createLocationRequest();
        } else {
            CustomLocationManager locationManager = CustomLocationManager.getInstance();
            Location setDefaultWeatherLocation = locationManager.getDefaultLocation();
            city = locationManager.getCity(this, setDefaultWeatherLocation);
            WeatherDataPresenter presenter = WeatherDataPresenter.newInstance();
            presenter.setWeatherDataWidgetRequesters(this);
            presenter.fetchDataWidget(this, setDefaultWeatherLocation);
        }
        // The job ends when this returns, so it waits for the fix and the weather answer, which
        // come on the main thread.
        try {
            // The wait has no timeout; it ends only on countDown in onWeatherHourlyReceived or on
            // interrupt.
            workDone.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that await cleared, then lets the job end.
            Thread.currentThread().interrupt();
        }
    }

    private void createLocationRequest() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                super.onLocationResult(result);

                // A result without a location starts no fetch.
                if (result.getLastLocation() != null) {
                    Location currentLocation = result.getLastLocation();
                    onLocationUpdate(currentLocation);
                }
            }
        };

        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setSmallestDisplacement(5000f);        //get location updates if current location is different than 5 kilo meters
        // One update only, delivered on the main looper, so the callback runs on the main thread
        // while the worker thread waits.
        mLocationRequest.setNumUpdates(1);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.getMainLooper());
    }


    @Override
    public void onWeatherHourlyReceived() {
        WeatherDataPresenter presenter = WeatherDataPresenter.newInstance();
        // Detaches this service as requester before reading the results, so later presenter
        // callbacks do not reach it.
        presenter.setWeatherDataWidgetRequesters(null);

        List<Daily> dailies = presenter.getDailies();
        Current current = presenter.getCurrent();
        List<Hourly> hourlies = presenter.getHourlies();


        // Without current data nothing is saved or broadcast, but the latch below is still
        // released so the job can finish.
        if (current != null) {
            String max = "";
            String min = "";
            if (dailies != null && dailies.size() > 0) {
                max = dailies.get(0).getMaxTemp();
                min = dailies.get(0).getMinTemp();
            }
            // Falls back to sky conditions when the weather-conditions text is null or empty.
            String condition = current.getmWeatherConditions() != null && current.getmWeatherConditions().length() > 0 ?
                    current.getmWeatherConditions() : current.getSkyConditions();
            String temperature = current.getTemperature();
            String windSpeed = current.getWindSpeed();
            String windDirection = current.getWindDirection();
            String pop = hourlies != null && hourlies.size() > 0 ? hourlies.get(0).getPOP() : "";  //hourly rain

            saveValues(city, max, min, condition, temperature, windSpeed, windDirection, pop);
            Intent intent = new Intent(this, WeatherWidgetActivity.class);
            // The save above must come first, because the provider redraws from preferences when
            // it receives this action.
            intent.setAction("android.intent.action.WIDGETUPDATED");
            sendBroadcast(intent);
        }
        workDone.countDown();
    }

    @Override
    public void onWeatherAlertsReceived() {

    }

    public void onLocationUpdate(Location location) {
        CustomLocationManager locationManager = CustomLocationManager.getInstance();
        city = locationManager.getCity(this, location);
        WeatherDataPresenter presenter = WeatherDataPresenter.newInstance();
        presenter.setWeatherDataWidgetRequesters(this);
        presenter.fetchDataWidget(this, location);
        SharedPrefUtils sharedPrefUtils = new SharedPrefUtils(this);
        sharedPrefUtils.saveLocation(location);
        // Stops further fixes once this one has started a fetch.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    private void saveValues(String city, String max, String min, String condition,
                            String temperature, String windSpeed, String windDirection, String pop) {

        // An empty city skips every write, so the widget keeps its previous values.
        if (!TextUtils.isEmpty(city)) {
            SharedPrefUtils sharedPrefUtils = new SharedPrefUtils(this);
            sharedPrefUtils.putString("city", city);
            sharedPrefUtils.putString("maxTemp", max);
            sharedPrefUtils.putString("minTemp", min);
            sharedPrefUtils.putString("condition", condition);
            sharedPrefUtils.putString("temperature", temperature);
            sharedPrefUtils.putString("windSpeed", windSpeed);
            sharedPrefUtils.putString("windDirection", windDirection);
            sharedPrefUtils.putString("pop", pop);
        }
    }


}
