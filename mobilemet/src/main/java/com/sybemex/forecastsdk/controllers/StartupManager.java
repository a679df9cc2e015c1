/*
 * Runs the SDK's startup sequence and reports each step to the delegate through the main-thread
 * queue. The internet check, the device and favourite loads and the first reports happen on the
 * caller's thread. The alert keys and registration then run on a worker thread, and the GPS start
 * and weather refresh are posted back to the main thread. The executing flag covers the whole run
 * and is cleared just before startupComplete. Because every report goes through report(), the
 * delegate receives the steps in the order they were posted, even when they come from different
 * threads.
 */
package com.sybemex.forecastsdk.controllers;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.sybemex.forecastsdk.models.BSDeviceLocationModel;
import com.sybemex.forecastsdk.utils.Logger;

/**
 * The SDK's start: internet check, stored locations, alert keys and registration with the web
 * API, GPS, weather; each step is reported to the delegate on the main thread.
 */
public class StartupManager {
    private static final StartupManager instance = new StartupManager();
    public StartupManagerDelegate delegate;
    /**
     * This is volatile because the caller's thread writes it and the main thread clears it, while
     * any thread may read it.
     */
    private volatile boolean executing;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static StartupManager getInstance() { return instance; }

    public boolean isExecutingStartup() { return executing; }

    public void beginStartup(Activity activity, boolean forceRegister, boolean skipGps) {
        // It is set before the network check so that isExecutingStartup is already true while the
        // check runs. Only the two exits below clear it.
        executing = true;
        final Context context = activity.getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetwork() == null) {
            executing = false;
            // When there is no internet the delegate receives only noInternetFound. No loading is
            // done and no thread is started.
            report(d -> d.noInternetFound());
            return;
        }
        // These reports are posted to the main queue, so a caller on the main thread sees them
        // only after beginStartup returns.
        report(d -> d.checkInternetComplete());
        report(d -> d.initComplete());
        // The two loads run synchronously before the worker starts, so registration and GPS always
        // see the loaded data.
        BSDeviceManager.getInstance().load();
        BSFavLocManager.getInstance().load(null);
        report(d -> d.loadComplete());
        report(d -> d.mergeLocationsComplete());
        new Thread(() -> {
            try {
                // If enableAlerts throws, register and its four reports are skipped. The failure
                // is only logged and startup still goes on to GPS and weather.
                ServerApi.getInstance().enableAlerts();
                report(d -> d.enableAlertsComplete());
                ServerApi.getInstance().register();
                report(d -> d.registerComplete());
                report(d -> d.fetchSubscriptionsComplete());
                report(d -> d.updateSubscriptionsComplete());
            } catch (Exception e) {
                Logger.eLog("BaronForecast:Startup", "web API start failed", e, context);
            }
            // This part is posted whether or not the web API steps succeeded.
            main.post(() -> {
                GPSManager gps = GPSManager.getInstance();
                // With skipGps set or no location access, no updates are started, but both GPS
                // reports are still sent.
                if (!skipGps && gps.checkLocationAccess()) gps.startRequestedLocationUpdates(false);
                report(d -> d.gpsQueryComplete());
                report(d -> d.gpsStartComplete());
                BSDeviceLocationModel device = BSDeviceManager.getInstance().getValidAndUserEnabledDeviceLocation();
                if (device != null) device.refreshWeatherData();
                report(d -> d.weatherFetchComplete());
                report(d -> d.fmComplete());
                // The flag is cleared before startupComplete is queued, so a delegate that checks
                // isExecutingStartup in that callback sees false.
                executing = false;
                report(d -> d.startupComplete());
            });
        }).start();
    }

    private interface Step {
        void tell(StartupManagerDelegate d);
    }

    private void report(Step step) {
        main.post(() -> {
            // The delegate is read when the step is delivered rather than when it is posted, so a
            // delegate set after beginStartup still receives the steps. A null delegate drops
            // them.
            StartupManagerDelegate d = delegate;
            if (d != null) step.tell(d);
        });
    }
}
