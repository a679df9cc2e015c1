/*
 * Application object that sets up process-wide state when the app process starts and watches every
 * activity's lifecycle. onCreate loads settings, applies the analytics opt-out, configures the
 * BaronForecast singleton with keys from resources, opens the prefs database and builds the web
 * connector on a background thread. The lifecycle callbacks read and write the shared "settings"
 * preferences: each pause stores whether location services are on, and each resume compares that
 * with the current state to decide whether to restart at the landing page. resetAccessKey rotates
 * the stored auth keys and passes the new keys to the web connector and the forecast SDK.
 */
package com.bradanor.mobilemet.modules.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDexApplication;

import com.bradanor.android.AndroidBaronWebConnector;
import com.bradanor.mobilemet.Controllers.AnalyticsManager;
import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.activities.ColorPickerActivity;
import com.bradanor.mobilemet.activities.FindPlaceActivity;
import com.bradanor.mobilemet.activities.WidgetConfigActivity;
import com.bradanor.mobilemet.activities.places.PlacesChooserActivity;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.bradanor.mobilemet.modules.intro.activities.LandingPageActivity;
import com.bradanor.mobilemet.utils.ElriFenManager;
import com.bradanor.mobilemet.utils.NetworkMonitoringUtil;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;
import com.bradanor.mobilemet.utils.database.MyPrefsDatabase;
import com.bradanor.mobilemet.utils.weather.WeatherImageLookupTable;
import com.bradanor.webapi.BaronWebConnector;
import com.sybemex.forecastsdk.controllers.ApplicationContextManager;
import com.sybemex.forecastsdk.controllers.BSDeviceManager;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.controllers.GPSManager;
import com.sybemex.forecastsdk.interfaces.CompletionHandler;
import com.sybemex.forecastsdk.utils.Logger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mapbox.mapboxsdk.Mapbox;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Registers itself as its own lifecycle listener in onCreate, so every activity in the process
 * reports its lifecycle to the callbacks below.
 */
public class SybeMexApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    public static final String SETTINGS_SP = "settings";
    /**
     * Key for whether location services were enabled at the most recent activity pause;
     * onActivityResumed reads it to detect that they were switched off while the app was away.
     */
    public static final String SETTINGS_HAS_LOCATION_PERMISSIONS_SP = "hasLocPermPreferences";
    /**
     * Key for the temperature notification mode; 0, which is also the default, means enabled and
     * any other value means disabled.
     */
    public static final String SETTINGS_TEMPERATURE_NOTIFICATION_SP = "noteBarPreferences";
    public static final String SETTINGS_GMAP_BUG_FIX_APPLIED_FLAG = "google_map_bug_fix_applied";
    /**
     * Key that mirrors the analytics opt-out flag on every startup.
     */
    public static final String SETTINGS_GAD_RDP_FLAG = "gad_rdp";
    /**
     * Extra holding the local class name of the activity that was resumed when the redirect to the
     * landing page fired.
     */
    public static final String RESTART_POINT_ACTIVITY_EXTRA = "restartPointActivity";
    public static final String IS_FIRST_BOOT = "isFirstBoot";

    public boolean startingFromPush = false;
    public boolean startingFromWidget = false;

    public boolean isLandingPageLaunched = false;
    /**
     * Static copy of the stored first-boot flag, reloaded in onCreate and true when nothing has
     * been stored yet.
     */
    public static boolean isFirstBoot = true;
    /**
     * While true, onActivityResumed finishes any activity outside the widget configuration flow;
     * it is cleared when a LandingPageActivity is created or a WidgetConfigActivity is destroyed.
     */
    public static boolean isWidgetConfig = false;

    public NetworkMonitoringUtil mNetworkMonitoringUtil;

    /**
     * Stays null in the ":bg" process, because loadConfig creates it only in the foreground
     * process.
     */
    public SybeMexConfig config;

    public enum UpdateRequestSource {
        SERVICE,
        LANDING_PAGE,
        TABHOST,
        UGC,
        MAPVIEW
    }

    public interface OnPushNotificationHandler {
        void onPushNotification();
    }

    // Instance variables
    private MyPrefsDatabase prefsDatabase;
    private final OnPushNotificationHandler pushNotificationHandler = null;
    private boolean deviceInfoSentFlag = false;
    @NonNull private final Util.ProgressBarManager progressBarManager;
    private boolean checkForUpdates;
    /**
     * Created lazily by getBaronWebConnector; read and assign it only through that method so that
     * callers share one instance.
     */
    private BaronWebConnector baronWebConnector;
    /**
     * Lets resetAccessKey return at once for callers that arrive while a reset is running under
     * the lock.
     */
    private boolean accessKeyResetInProgress;
    /**
     * Serializes resetAccessKey so that only one thread generates new keys for a given old key.
     */
    @NonNull private final Object lock = new Object();
    /**
     * Runs the background creation of the web connector in onCreate.
     */
    @NonNull private final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Assigned in onCreate; the resume and pause callbacks rely on that having happened first.
     */
    private SharedPreferences sharedPreferences;
    @NonNull
    public TabController tabController = new TabController();

    /**
     * Cached copy of the stored notification mode, so that reading it does not touch preferences.
     */
    private int noteBarTempMode = 0;

    /**
     * Null until onCreate runs; the background task started in onCreate reaches the connector
     * through it.
     */
    private static SybeMexApplication instance;

    /**
     * Runs before onCreate, so it only initializes fields that need no Context.
     */
    public SybeMexApplication() {
        super();

        progressBarManager = new Util.ProgressBarManager();
        checkForUpdates = true;
        accessKeyResetInProgress = false;
    }

    /**
     * Reads the private access key from resources, derives its secret through BaronWebApiDetails
     * and hands both to BaronForecast; called at startup and again after every key reset.
     */
    private void applyForecastKeys() {
        String privateAccessKey = getString(R.string.privateAccessKey);
        String privateAccessKeySecret = BaronWebConnector.BaronWebApiDetails.getPrivateAccessKeySecret(privateAccessKey);
        BaronForecast.getInstance().setForecastKeys(privateAccessKey, privateAccessKeySecret);
    }

    public static SybeMexApplication getInstance() {
        return instance;
    }

    public void deviceInfoSent() {
        deviceInfoSentFlag = true;
    }

    /**
     * Synchronizes on this, so the background task started in onCreate and any caller on another
     * thread get the same connector instead of creating two.
     */
    public BaronWebConnector getBaronWebConnector() {
        synchronized ( this )
        {
            if ( baronWebConnector == null )
                baronWebConnector = createBaronWebConnector();

            return baronWebConnector;
        }
    }

    public boolean getCheckForUpdates() {
        return checkForUpdates;
    }

    public Location getDeviceLocation() {
        return BSDeviceManager.getInstance().getValidAndUserEnabledDeviceLocation();
    }

    public int getNoteBarTempMode() {
        return noteBarTempMode;
    }

    public MyPrefsDatabase getPrefsDatabase() {
        return prefsDatabase;
    }

    @NonNull
    public Util.ProgressBarManager getProgressBarManager() {
        return progressBarManager;
    }

    /**
     * True only when the forecast SDK's units are Metric.
     */
    public boolean getUseMetric() {
        return BaronForecast.getInstance().getUnits() == BaronForecast.BSForecastUnits.Metric;
    }

    public boolean isDeviceInfoSent() {
        return deviceInfoSentFlag;
    }

    /**
     * True for mode 0 and false for any other stored value.
     */
    public boolean isTemperatureNotificationEnabled() {
        return noteBarTempMode == 0;
    }

    /**
     * Decides whether this is the ":bg" process by finding its own pid among the running processes
     * and taking the text after the first colon of the process name. A name ending in ":bg" gives
     * "bg", so config stays null; a name with no colon, or no matching pid, gives "" and the
     * process counts as foreground.
     */
    public void loadConfig() {
        int pid = android.os.Process.myPid();

        String processName = "";
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        for ( ActivityManager.RunningAppProcessInfo processInfo : processInfos )
            if ( processInfo.pid == pid )
            {
                processName = processInfo.processName;
                break;
            }

        String subProcess = "";
        int firstColon = processName.indexOf( ':' );
        if ( firstColon != -1 )
            subProcess = processName.substring( firstColon + 1 );

        boolean isBgProcess = subProcess.equals( "bg" );
        Logger.iLog("Startup::App",  String.format( "App created (%s)", isBgProcess ? "background" : "foreground"), getApplicationContext());

        if ( !isBgProcess )
            config = new SybeMexConfig();

        Logger.iLog("Startup::App",  "loadConfig finished", getApplicationContext());
    }

    /**
     * Returns true only when a handler was present and has been called.
     */
    public boolean notifyPushNotificationHandler() {
        boolean handled = false;
        if (pushNotificationHandler != null) {
            pushNotificationHandler.onPushNotification();
            handled = true;
        }
        return handled;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        if (activity instanceof LandingPageActivity) {
            isWidgetConfig = false;
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // In widget configuration mode, any resumed activity other than the five listed screens is
        // finished at once.
        if (!(activity instanceof WidgetConfigActivity) && !(activity instanceof LandingPageActivity) && !(activity instanceof ColorPickerActivity) && !(activity instanceof PlacesChooserActivity) && !(activity instanceof FindPlaceActivity) && isWidgetConfig) {
            activity.finish();
        }
        // The landing page is excluded, so the redirect cannot loop on itself. The stored flag
        // comes from the last pause, so the redirect fires only when location services were on
        // then and are off now, and the cleared task restarts at the landing page with the name of
        // the interrupted screen.
        if (!(activity instanceof LandingPageActivity) && sharedPreferences.getBoolean(SETTINGS_HAS_LOCATION_PERMISSIONS_SP, false) && !GPSManager.getInstance().isLocationServiceEnabled()) {
            Intent intent = new Intent(activity, LandingPageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra(RESTART_POINT_ACTIVITY_EXTRA, activity.getLocalClassName());
            activity.startActivity(intent);
        }
        // Screen views are logged for every activity except MobileMetActivity.
        if (!(activity instanceof MobileMetActivity)) {
            ElriFenManager.logScreenOpen(activity);
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // Takes a snapshot of the location service state on every pause; apply writes it
        // asynchronously, and the next resume compares against it.
        sharedPreferences.edit()
                .putBoolean(SETTINGS_HAS_LOCATION_PERMISSIONS_SP, GPSManager.getInstance().isLocationServiceEnabled())
                .apply();
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Widget configuration ends with its screen.
        if (activity instanceof WidgetConfigActivity) {
            isWidgetConfig = false;
        }
    }

    public void continueLoading()
    {
    }

    /**
     * Order matters: preferences are loaded first for the first-boot and opt-out flags,
     * BaronForecast is initialized before keys are set, and prefsDatabase exists before any auth
     * store reads from it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        sharedPreferences = getSharedPreferences(SETTINGS_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Defaults to true when the key has never been written.
        isFirstBoot = sharedPreferences.getBoolean(IS_FIRST_BOOT, true);
        Mapbox.getInstance(this, "YOUR_MAPBOX_ACCESS_TOKEN");

        Logger.iLog("Startup::App",  "Initializing SybeMexApplication", getApplicationContext());

        boolean optOutOfAnalytics = sharedPreferences.getBoolean("SybeMexOptOutOfAnalytics", false);

        // Analytics collection is turned off when the user has opted out, and the same flag is
        // copied into the GAD_RDP key.
        FirebaseAnalytics.getInstance(SybeMexApplication.this).setAnalyticsCollectionEnabled(!optOutOfAnalytics);
        editor.putBoolean(SETTINGS_GAD_RDP_FLAG, optOutOfAnalytics);
        editor.apply();
        // The background task queued later calls getInstance(), so this must be set before it
        // runs.
        instance = this;

        registerActivityLifecycleCallbacks(this);
        ApplicationContextManager.getInstance().setContext(this);
        AnalyticsManager.getInstance().setContext(this);
        AnalyticsManager.getInstance().setupAnalytics();

        WeatherImageLookupTable.load(getResources(), getPackageName());
        prefsDatabase = new MyPrefsDatabase(this);

        // Initialize comes first; the app key, alert secret, app name and forecast keys below are
        // then set on the initialized instance.
        BaronForecast.getInstance().initialize(getApplicationContext());
        BaronForecast.getInstance().setAppKey(getString(R.string.baronKeystoreKey));
        BaronForecast.getInstance().setAlertSharedSecret(getString(R.string.baronKeystoreOpenSecret));
        BaronForecast.getInstance().appName = getApplicationContext().getString(R.string.app_name);
        applyForecastKeys();
        // Every process (widget updates, push, timers) reaches the web API, not only the landing page's.
        BaronForecast.getInstance().setVelocitySDKUrls();

        executor.execute(() -> { // creates the web connector in the background
            getInstance().getBaronWebConnector();
        });
        tabController.load(this);
        prefsDatabase.getOptions();
        // Defaults to mode 0, notification enabled, when nothing has been stored.
        noteBarTempMode = sharedPreferences.getInt(SETTINGS_TEMPERATURE_NOTIFICATION_SP, 0);
        Logger.iLog("Startup::App",  "loadOptions finished", getApplicationContext());


        // Runs last, once the SDK and preferences are ready, to decide whether a config is created
        // for this process.
        loadConfig();

        mNetworkMonitoringUtil = new NetworkMonitoringUtil(getApplicationContext());
    }

    /*
        Regenerates the auth keys if the given key is still the current one and passes
        the new keys on to the web connector and the alerts library
    */
    public void resetAccessKey(@NonNull String oldAccessKey) {
        // The first key comparison runs without the lock as a cheap early exit; the check repeats
        // inside the lock because another thread may have rotated the key meanwhile. If two
        // threads both pass in key A, the first one in generates key B, and the second then reads
        // B, which differs from A, and returns.
        String userKey = getString(R.string.baronKeystoreKey);
        String host = getString(R.string.hostName);
        Pair<String, String> currentAuth = getPrefsDatabase().getAuth(host, userKey);
        if (!oldAccessKey.equals(currentAuth.first)) {
            return;
        }

        if ( accessKeyResetInProgress )
            return;

        synchronized ( lock )
        {
            if ( !oldAccessKey.equals(getPrefsDatabase().getAuth(host, userKey).first) )
                return;

            accessKeyResetInProgress = true;

            getPrefsDatabase().generateNewAuthKeys(userKey, host);
            Pair<String, String> newAuth = getPrefsDatabase().getAuth(host, userKey);

            String userId = getString(R.string.baronKeystoreKey);
            String hostName = getString(R.string.hostName);
            // This store reads prefs again on every call, so each request picks up the latest keys
            // and also pushes them to the forecast and alert settings.
            BaronWebConnector.AuthStore authStore = () -> {
                Pair<String, String> refreshed = prefsDatabase.getAuth(hostName, userId);
                if (refreshed != null) {
                    applyForecastKeys();
                    Logger.eLog("Startup::App",  "refreshWebApiForNewAuthKeys: ACCESS KEY UPDATED: " + refreshed.first, getApplicationContext());
                    BaronForecast.getInstance().setAlertKeys(refreshed.first, refreshed.second);
                    return new BaronWebConnector.Auth(refreshed.first, refreshed.second);
                } else {
                    return null;
                }
            };
            // Creates the connector if it does not exist yet, then swaps in the new auth store.
            getBaronWebConnector().setAuthStore(authStore);

            Logger.eLog("Startup::App",  "resetAccessKey: ACCESS KEY UPDATED: " + currentAuth.first + " to " + newAuth.first, getApplicationContext());

            // With alerts active, the new keys go through the asynchronous updateAccessKeys, whose
            // callbacks only log; otherwise the keys are set directly and the forecast keys are
            // reapplied.
            if ( BaronForecast.getInstance().isBaronAlertsActive() )
            {
                BaronForecast.getInstance().updateAccessKeys( newAuth.first, newAuth.second, new CompletionHandler() {
                    @Override
                    public void onSuccess()
                    {
                        Logger.eLog("Startup::App",  "Succeded at updating notifications lib access keys", getApplicationContext());
                    }

                    @Override
                    public void onFailure( @NonNull Throwable throwable )
                    {
                        Logger.eLog("Startup::App",  "Failed at updating notifications lib access keys", getApplicationContext());
                    }
                } );
            }
            else
            {
                BaronForecast.getInstance().setAlertKeys( newAuth.first, newAuth.second );
                applyForecastKeys();
            }

            accessKeyResetInProgress = false;
        }

    }

    /**
     * Saves only the tab controller's state.
     */
    public void saveOptions() {
        tabController.save(this);
    }

    public void setCheckForUpdates(boolean newCheckForUpdates) {
        checkForUpdates = newCheckForUpdates;
    }

    /**
     * commit writes synchronously, so a caller reading the static isTemperatureNotificationEnabled
     * right afterwards sees the new mode.
     */
    public void setNoteBarTempMode(int mode) {
        noteBarTempMode = mode;
        SharedPreferences prefs = sharedPreferences;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(SETTINGS_TEMPERATURE_NOTIFICATION_SP, mode);
        editor.commit();
    }

    /**
     * Reads the mode straight from preferences without the application instance; 0 or a missing
     * key counts as enabled.
     */
    public static boolean isTemperatureNotificationEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SETTINGS_SP, MODE_PRIVATE);
        int mode = prefs.getInt(SETTINGS_TEMPERATURE_NOTIFICATION_SP, 0);
        return mode == 0;
    }

    @NonNull
    private BaronWebConnector createBaronWebConnector() {
        String clientId = getString(R.string.baronKeystoreKey);
        String clientSecret = getString(R.string.baronKeystoreOpenSecret);
        String apiRoot = getString(R.string.hostName);
        String alertsRoot = getString(R.string.alertsHostName);
        String mobileApiRoot = getString(R.string.mobileHostName);
        String keystoreRoot = getString(R.string.keystoreHostName);
        String ugcRoot = getString(R.string.ugcHostName);
        String privateAccessKey = getString(R.string.privateAccessKey);
        StringBuilder userAgentBuilder = new StringBuilder();

        userAgentBuilder.append(getString(R.string.app_name)).append("/");

        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            userAgentBuilder.append(versionName);
        } catch ( PackageManager.NameNotFoundException e ) {
            userAgentBuilder.append("Unknown");
        }

        userAgentBuilder.append(" Android/").append(Build.VERSION.RELEASE)
                .append(" ").append(Build.MANUFACTURER)
                .append("/").append(Build.MODEL);

        String userAgent = userAgentBuilder.toString();

        // Looks the auth pair up in prefs on each call, keyed by API host and client id, and
        // returns null when none is stored.
        BaronWebConnector.AuthStore authStore = () -> {
            Pair<String, String> auth = prefsDatabase.getAuth(apiRoot, clientId);
            if ( auth != null )
                return new BaronWebConnector.Auth(auth.first, auth.second);
            else
                return null;
        };

        return new AndroidBaronWebConnector(authStore, apiRoot, alertsRoot, mobileApiRoot, keystoreRoot, ugcRoot, clientId, clientSecret, userAgent, privateAccessKey);
    }
}
