/*
 * Starts the forecast SDK's startup sequence and relays its outcome to a listener. beginStartup
 * returns at once if StartupManager already reports a startup in progress. Otherwise it configures
 * the BaronForecast singleton from string and bool resources, installs an anonymous
 * StartupManagerDelegate, and starts the manager. Most callbacks only log. noInternetFound
 * forwards to delegate.noInternetFoundOnStartup, and startupComplete loads RCValues defaults and
 * fetches cloud values; only that fetch's callback sets startupFinished and calls
 * delegate.startupCompleted. Both callbacks read the delegate field when they fire, so the
 * listener can be assigned after beginStartup.
 */
package com.bradanor.mobilemet.modules.intro.controllers;

import android.app.Activity;
import android.os.Handler;

import com.bradanor.mobilemet.Controllers.ActivityController;
import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.utils.RCValues;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.controllers.StartupManager;
import com.sybemex.forecastsdk.controllers.StartupManagerDelegate;
import com.sybemex.forecastsdk.utils.Logger;

public class StartupController implements ActivityController
{
    /**
     * Read by isStartupComplete. It becomes true either when the cloud value fetch calls back or
     * through cancelStartup, so true alone does not show that startup succeeded.
     */
    private boolean startupFinished = false;
    private final Handler handler = new Handler();
    private final Runnable startupTask = new StartupTask();

    public StartupControllerListener delegate;

    private final Activity activity;

    /**
     * Stores the activity only; nothing starts until beginStartup is called.
     */
    public StartupController(Activity activity)
    {
        this.activity = activity;
    }

    public void beginStartup()
    {
        // A call made while startup is already running neither reconfigures the SDK nor replaces
        // the manager's delegate. The listener installed by the earlier call, which may belong to
        // another controller, keeps receiving the callbacks.
        if(StartupManager.getInstance().isExecutingStartup())
        {
            return;
        }

        Logger.iLog("LandingPage", "------ starting startupManager ------", activity);

        // Passes the application context rather than the activity, so the SDK gets a context that
        // outlives this screen. Every setting below is applied before StartupManager.beginStartup
        // is called.
        BaronForecast.getInstance().initialize(activity.getApplicationContext());
        BaronForecast.getInstance().setColorScheme(activity.getString(R.string.ForecastSDKColorScheme));
        BaronForecast.getInstance().setBucketID(activity.getString(R.string.ForecastSDKBackgroundBucketID));
        BaronForecast.getInstance().setVelocitySDKUrls();
        BaronForecast.getInstance().setDefaultMapType(activity.getString(R.string.defaultMapType));
        BaronForecast.getInstance().setDefaultForecastRadarProductCode(activity.getString(R.string.defaultForecastRadarProductCode));
        BaronForecast.getInstance().setGooglePlacesAPIKey(activity.getString(R.string.googlePlacesAPIKey));
        BaronForecast.getInstance().setUseAdaptiveAds(activity.getResources().getBoolean(R.bool.useAdaptiveBannerAds));

        // Setup StartupManager listener
        StartupManager.getInstance().delegate = new StartupManagerDelegate()
        {
            @Override
            public void checkInternetComplete()
            {
                Logger.iLog("Startup:Startup", "------ checkInternetComplete Complete ------", activity);
            }

            @Override
            public void enableAlertsComplete()
            {
                Logger.iLog("Startup:Startup", "------ EnableAlerts Complete ------", activity);
            }

            @Override
            public void fetchSubscriptionsComplete()
            {
                Logger.iLog("Startup:Startup", "------ fetchSubscriptionsComplete Complete ------", activity);
            }

            @Override
            public void fmComplete()
            {
                Logger.iLog("Startup:Startup", "------ FM Complete ------", activity);
            }

            @Override
            public void gpsQueryComplete()
            {
                Logger.iLog("Startup:Startup", "------ GPS Query Complete ------", activity);
            }

            @Override
            public void gpsStartComplete()
            {
                Logger.iLog("Startup:Startup", "------ GPS Start Complete ------", activity);
            }

            @Override
            public void initComplete()
            {
                Logger.iLog("Startup:Startup", "------ Init Complete ------", activity);
            }

            @Override
            public void loadComplete()
            {
                Logger.iLog("Startup:Startup", "------ Load Complete ------", activity);
            }

            @Override
            public void mergeLocationsComplete()
            {
                Logger.iLog("Startup:Startup", "------ Location Merge Complete ------", activity);
            }

            @Override
            public void noInternetFound()
            {
                // The field is read when the callback fires rather than captured at install time;
                // with no listener set, the no-internet event is dropped.
                StartupControllerListener l = StartupController.this.delegate;

                if(l != null)
                {
                    l.noInternetFoundOnStartup();
                }
            }

            @Override
            public void registerComplete()
            {
                Logger.iLog("Startup:Startup", "------ Register Complete ------", activity);
            }

            @Override
            public void startupComplete()
            {
                // Defaults are loaded before the cloud fetch starts. The completion lambda, not
                // this method, marks startup finished, so isStartupComplete stays false until the
                // fetch calls back.
                RCValues.getInstance().loadDefaults();
                RCValues.getInstance().fetchCloudValues(()->{
                            Logger.iLog("Startup:Startup", "------ fetchCloudValues Complete ------", activity);
                            // Set before the listener is called, so a listener that queries
                            // isStartupComplete sees true.
                            startupFinished = true;
                            StartupControllerListener delegate = StartupController.this.delegate;
                            if(delegate != null)
                            {
                                delegate.startupCompleted();
                            }

                        });
                Logger.iLog("Startup:Startup", "------ Startup Complete ------", activity);

            }

            @Override
            public void updateSubscriptionsComplete()
            {
                Logger.iLog("Startup:Startup", "------ Update Subscriptions Complete ------", activity);
            }



            @Override
            public void weatherFetchComplete()
            {
                Logger.iLog("Startup:Startup", "------ Weather Fetch Complete ------", activity);
            }
        };


        // Start the forecast SDK startup
        StartupManager.getInstance().beginStartup(activity, false, false);
    }

    public void cancelStartup()
    {
        // Marks startup finished, but leaves the StartupManager delegate installed by beginStartup
        // in place. Its callbacks can still reach the listener afterwards.
        this.handler.removeCallbacks(startupTask);
        startupFinished = true;
    }

    public boolean isStartupComplete()
    {
        return startupFinished;
    }

    @Override
    public void onStop()
    {
        // Removes only the handler's startupTask; the StartupManager run is left untouched.
        this.handler.removeCallbacks(this.startupTask);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Calls beginStartup when run; its in-progress guard makes a run during an active startup do
     * nothing.
     */
    private class StartupTask implements Runnable
    {
        @Override
        public void run()
        {
            beginStartup();
        }
    }
}
