/*
 * Runs the app's main screen, in which a bottom navigation bar and a menu swap fragments inside
 * one container, R.id.radar_left_drawer_wrapper. Most tab presses, menu choices, push alerts and
 * back presses go through handleEvent, which picks or reuses a fragment and commits it onto the
 * back stack. onCreate sets up location, WxWorks, ads and presenters, then reads the launching
 * intent for alerts and notifications; onStart/onStop and onResume/onPause register and release
 * receivers, the auto-refresh loop and location updates in pairs. State is shared through
 * WeatherAppApplication and SharedResources: selected coordinates, the pending alert, the selected
 * radar position and the headline list. Headlines from WxWorks are enriched through a view model,
 * filtered by expiry, sorted and split before they reach HomeFragment.
 */
package com.belnotra.weather.app.view.activities;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.libraries.places.api.Places;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.UiEvent;
import com.belnotra.weather.app.common.WSIPushManager;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.ScreenMode;
import com.belnotra.weather.app.model.layers.Map;
import com.belnotra.weather.app.model.layers.RADARLAYER;
import com.belnotra.weather.app.model.menunew.Data;
import com.belnotra.weather.app.model.menunew.MENUNEW;
import com.belnotra.weather.app.model.response.Notification;
import com.belnotra.weather.app.model.response.WSIPushPayload.WSIPushAlertDetails;
import com.belnotra.weather.app.model.wxheadline.HeadLineFeedItem;
import com.belnotra.weather.app.model.wxheadline.WxBaseHeadLine;
import com.belnotra.weather.app.model.wxheadline.WxVideoHeadlines;
import com.belnotra.weather.app.model.wxheadline.WxWebContentHeadlines;
import com.belnotra.weather.app.presenter.NotificationDataPresenter;
import com.belnotra.weather.app.presenter.NotificationDataRequesters;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.presenter.WeatherDataRequesters;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.presenter.listeners.UiEventListener;
import com.belnotra.weather.app.presenter.location.BackgroundLocationService;
import com.belnotra.weather.app.presenter.location.BootReceiveLocationService;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.presenter.receiver.LocationUpdatesBroadcastReceiver;
import com.belnotra.weather.app.util.KeyboardUtils;
import com.belnotra.weather.app.util.SharedPrefUtils;
import com.belnotra.weather.app.util.SharedPreferenceWriter;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.fragments.AdHocFragment;
import com.belnotra.weather.app.view.fragments.AlertFragment;
import com.belnotra.weather.app.view.fragments.AppLinkFragment;
import com.belnotra.weather.app.view.fragments.FDMapFragment;
import com.belnotra.weather.app.view.fragments.HomeFragment;
import com.belnotra.weather.app.view.fragments.InternalWebViewFragment;
import com.belnotra.weather.app.view.fragments.LocationSearchFragment;
import com.belnotra.weather.app.view.fragments.MenuFragment;
import com.belnotra.weather.app.view.fragments.MetVideoFragment;
import com.belnotra.weather.app.view.fragments.NewTodayFragment;
import com.belnotra.weather.app.view.fragments.NotificationFragment;
import com.belnotra.weather.app.view.fragments.SettingsFragment;
import com.belnotra.weather.app.view.fragments.StormPinsFragment;
import com.belnotra.weather.app.view.fragments.TomorrowFragment;
import com.belnotra.weather.app.view.fragments.WebViewFragment;
import com.belnotra.weather.app.view.fragments.WeekFragment;
import com.belnotra.weather.app.viewmodel.WxHeadlinesViewModel;
import com.sailthru.mobile.sdk.SailthruMobile;
import com.wsi.wxworks.WxFetcher;
import com.wsi.wxworks.WxHeadline;
import com.wsi.wxworks.WxHeadlinesFetcher;
import com.wsi.wxworks.WxVideoHeadline;
import com.wsi.wxworks.WxWebContentHeadline;
import com.wsi.wxworks.WxWorks;
import com.wsi.wxworks.WxWorksInitializationException;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import zalrazo.adapters.channel.ChannelExpandableListAdapter;

/**
 * Implements the presenter, fragment and location listener interfaces, so presenters and fragments
 * call back into this activity directly to report data or request a screen change.
 */
public class MainActivity extends AppCompatActivity implements CustomLocationManager.LocationUpdateListener, UiEventListener,
        NotificationDataRequesters, WeatherDataRequesters, LocationSearchFragment.OnSearchListener, WebViewFragment.onWebViewFragmentListener, MenuFragment.onMenuItemClickListener, HomeFragment.OnFragmentInteractionListener {

    /**
     * Log tag shared by every Log call in this class.
     */
    private static final String TAG = "MainActivity";
    /**
     * Presenter created in onCreate with this activity as its requester; its data callbacks arrive
     * in onWeatherHourlyReceived and onWeatherAlertsReceived.
     */
    private WeatherDataPresenter mWeatherDataPresenter;
    /**
     * Written to the saved instance state under "LEFTDRAWER_VAL" and read back on restore.
     */
    private int currentSelectedPos = 1;
    /**
     * Cached radar fragment; SHOW_LIVE_RADAR and the menu's radar entry reuse it, or the fragment
     * found by the radar tag, before creating a new one.
     */
    private FDMapFragment mMapFragment;
    /**
     * Single settings fragment, reused across visits and also given permission results for
     * WeatherAppConstants.REQUEST_PERMISSION_ACCESS.
     */
    private SettingsFragment mSettingsFragment;
    /**
     * Handler that drives the auto-refresh loop; created in initializeHandlers, set to null in
     * onDestroy, so code that runs after destruction must check it for null.
     */
    private Handler mAutoRefreshHelper;
    /**
     * Progress dialog closed by dismissDialogs when data arrives or when the activity stops or is
     * destroyed.
     */
    private ProgressDialog fetchDataProgress;
    private WeatherAppApplication weatherAppApplication;
    /**
     * Index of the bottom navigation item last chosen: 0 home, 1 radar, 2 location, 3 storm pins,
     * 4 more. replaceFragmentPopIn and replaceLastSelectedFragment use it to decide how to restore
     * the screen under the menu.
     */
    public int lastSelectedTabPosition;
    /**
     * Radar layer list taken from the application in initializeFragments; getRadarConfiguration
     * indexes it with the selected radar position.
     */
    private List<RADARLAYER> radarLayer;
    /**
     * Layer that overrides the list entry when it is non-null; a type-three alert sets it to the
     * lightning layer, and the radar tab and type-five alerts clear it.
     */
    private RADARLAYER radarLayerCurrent;
    private BottomNavigationView bottomNavigationView;
    private FirebaseRemoteConfig firebaseRemoteConfig;
    private SharedResources sharedResource;
    private FragmentManager manager;
    private HomeFragment homeFragment;
    private CustomLocationManager customLocationManager;
    /**
     * Title of the last menu item tapped; onMenuItemClick compares the next item's screen against
     * it before loading an interstitial ad.
     */
    private String lastTitle;
    /**
     * Network status bar; a red one is created when the connection drops and is later turned green
     * and closed when the connection comes back.
     */
    private Snackbar snackbar;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequest;
    /**
     * Interstitial ad created in downloadInterstitialAd; it stays null when no ad id passes the
     * checks there.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Runs once per refresh period. Only refreshHelper posts it again, so when the network is down
     * the loop stops after opening the no-network screen, and it restarts only when onStart posts
     * it.
     */
    private final Runnable mAutoRefreshRunnable = () -> {
        if (!WeatherUtility.isNetworkAvailable()) {
            launchNoNetworkScreen();
        } else {
            refreshHelper();
        }
    };

    /**
     * Order matters here: initMaxEngage assigns sharedResource before parseWSIAlertIntent uses it,
     * and weatherAppApplication and the presenter must exist before radarActivityOnCreate and
     * checkForNotifications, which show fragments and handle alerts.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().getDecorView();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_radar);

        //Firebase Config Initialised
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Creates the fused location client and its request; any exception is printed and leaves
        // mFusedLocationClient null.
        buildLocationClient();

        initMaxEngage();

        //Enable WXWorks logging if the build type is debug
        WxWorks.enableLogging((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // Clears the minimized flag that onPause sets; handleWSIAlerts acts only while this flag
        // reads false.
        Utils.saveBoolean("is-app-minimized", false);

        // Reads the alert details from the launching intent into SharedResources so
        // checkForNotifications can find them below.
        parseWSIAlertIntent();

        //Interstitial Ad
        String adTag = firebaseRemoteConfig.getString("AD_TAG");
        // Starts loading an interstitial for the ad tag from remote config; the ad is shown from
        // its load callback.
        downloadInterstitialAd(adTag);
        customLocationManager = CustomLocationManager.getInstance();
        weatherAppApplication = WeatherAppApplication.getInstance();
        mWeatherDataPresenter = WeatherDataPresenter.newInstance();
        // Registers this activity for presenter callbacks; the notification presenter is wired the
        // same way on the next line.
        mWeatherDataPresenter.setmWeatherDataRequesters(this);
        NotificationDataPresenter.newInstance().setmNotificationDataRequesters(this);
        fetchDataProgress = new ProgressDialog(this);
        fetchDataProgress.setMessage("Refreshing...");

        // Finds views, creates the refresh handler and shows the home fragment; it must run before
        // checkForNotifications, which selects tabs and may replace the home screen.
        radarActivityOnCreate();
        // Installs process-wide RxJava error and main-thread scheduler handlers.
        configureRxErrorHandler();
        checkForNotifications(getIntent());

        // The device id is requested only when the SERVICES_CARNIVAL remote config value is
        // non-empty; the id is kept in the application and failures are ignored.
        if (!TextUtils.isEmpty(firebaseRemoteConfig.getString("SERVICES_CARNIVAL"))) {

            new SailthruMobile().getDeviceId(new SailthruMobile.SailthruMobileHandler<String>() {
                @Override
                public void onSuccess(String value) {
                    Log.v("PNSWeatherAppdevice id", value);
                    weatherAppApplication.setCarnivalDeviceID(value);
                }

                @Override
                public void onFailure(Error error) {

                }
            });

        }

        // Places is initialized once per process; later activity creations skip it.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), getString(R.string.google_api_key));
        }

        // Hides the bottom navigation while the soft keyboard is open.
        addKeyBoardToggleListener();

        // Create and load the channel list up front.
        try {
            // The channel list is loaded when the activity is created; the force-update check
            // shares this try block because it can throw NameNotFoundException.
            ChannelExpandableListAdapter cell = new ChannelExpandableListAdapter(this);
            cell.loadChannelList(null);

            if (shouldShowForceUpdate()) {
                // NEW_TASK is required because the activity is started from the application
                // context, and CLEAR_TASK removes this activity's task so the force-update screen
                // stands alone.
                Intent intent = new Intent(WeatherAppApplication.getInstance().getApplicationContext(), ForceUpdateActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                WeatherAppApplication.getInstance().startActivity(intent);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the WxWorks API key from remote config, keeps it in shared preferences and initializes
     * WxWorks. On success the headline auto-fetch starts only when no headline list is cached yet,
     * so a recreated activity reuses cached headlines.
     */
    private void initMaxEngage() {

        String WXWorksClientAPIKey = firebaseRemoteConfig.getString("SERVICES_WSI_WXWORKS");
        // First assignment of sharedResource; parseWSIAlertIntent and later callbacks depend on it
        // being set here.
        sharedResource = SharedResources.newInstance();

        //Store the WxWorks API key
        SharedPreferenceWriter.getInstance(this).writeStringValue("firebase_config_key", WXWorksClientAPIKey);

        // Initialize WxWorks
        WxWorks.getInstance().initialize(this, WXWorksClientAPIKey, new WxWorks.InitializationListener() {
            @Override
            public void onWxWorksInitializationSucceeded() {
                Log.e(TAG, "onCreate :: Successfully initialized WxWorks");

                // Headlines already held in SharedResources mean no new fetch; otherwise
                // headlinesFetchListener receives the results.
                if (sharedResource.getWxHeadlinesList() == null) {
                    headlinesFetcher.addFetchListener(headlinesFetchListener);
                    headlinesFetcher.startAutoFetch();

                }
            }

            @Override
            public void onWxWorksInitializationFailed(WxWorksInitializationException e) {
                Log.e(TAG, "onCreate :: Failed to initialize WxWorks : ", e);
            }
        });
    }

    /**
     * Registers the local "locationUpdates" receiver and posts the first auto-refresh; onStop
     * undoes both, so the two methods must stay paired.
     */
    @Override
    public void onStart() {
        super.onStart();

        LocalBroadcastManager.getInstance(this).registerReceiver(localBroadcastReceiver, new IntentFilter("locationUpdates"));
        // The first refresh fires one REFRESH_DURATION after the activity becomes visible, not at
        // once.
        mAutoRefreshHelper.postDelayed(mAutoRefreshRunnable, WeatherAppConstants.REFRESH_DURATION);

        try {
            if (!WeatherUtility.isNetworkAvailable()) {
                launchNoNetworkScreen();
            }

            // On Android O and later, while the activity is visible, all jobs this app has
            // scheduled are cancelled and the boot location service is stopped; onStop starts
            // BackgroundLocationService only below O.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                final JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
                if (jobScheduler != null) {
                    jobScheduler.cancelAll();
                }
                stopService(new Intent(this, BootReceiveLocationService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Permission is checked on each start, so the prompt shows again while fine location is
        // not granted.
        askLocationPermission();
    }

    /**
     * Sets up the location request.
     */
    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        // The smallest displacement is in metres, so updates arrive only after the device moves at
        // least 5000 m.
        mLocationRequest.setSmallestDisplacement(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Requests location updates from the FusedLocationProviderClient.
     */
    public void requestLocationUpdates() {
        // Updates go to a PendingIntent that targets a broadcast receiver, not a callback on this
        // object; a missing permission raises SecurityException, which is printed.
        try {
            Log.i(TAG, "Starting location updates");
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, getPendingIntent());
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes location updates from the FusedLocationProviderClient.
     */
    public void removeLocationUpdates() {
        // getPendingIntent builds an equal PendingIntent, same target, action and request code, so
        // the removal matches the earlier request.
        Log.i(TAG, "Removing location updates");
        if (mFusedLocationClient != null)
            mFusedLocationClient.removeLocationUpdates(getPendingIntent());
    }

    /**
     * Builds the fused location client and its location request.
     */
    private synchronized void buildLocationClient() {
        // Any failure while creating the client is printed, leaving the client null;
        // removeLocationUpdates checks for that.
        try {

            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            createLocationRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Receiver for local "locationUpdates" broadcasts.
     */
    private final BroadcastReceiver localBroadcastReceiver = new BroadcastReceiver() {
        // Handles the local "locationUpdates" broadcast: it can carry a city tracked in the
        // background, its coordinates and alert details, and each part is handled on its own.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getExtras() != null) {
                    // A city is added to the tracked list only when it is non-empty and differs,
                    // ignoring case, from the stored "CITY" value.
                    String cityTrackedInBG = intent.getStringExtra("cityTracked");
                    if (!TextUtils.isEmpty(cityTrackedInBG)) {
                        if (!cityTrackedInBG.equalsIgnoreCase(Utils.loadString("CITY"))) {
                            Location location = new Location("");
                            // Missing coordinate extras default to 0.0 for both latitude and
                            // longitude.
                            location.setLatitude(intent.getDoubleExtra("location_lat",0.0));
                            location.setLongitude(intent.getDoubleExtra("location_lng",0.0));
                            updateTrackedCityList(location);
                        }
                    }

                    // Alert details in the broadcast become a heads-up notification whose tap
                    // reopens this activity with those details.
                    WSIPushAlertDetails wsiPushAlertDetails = intent.getParcelableExtra("WSI_ALERT_DETAILS");

                    if (wsiPushAlertDetails != null) {
                        showHeadsUpNotification(wsiPushAlertDetails.getType(), wsiPushAlertDetails.getTitle(), wsiPushAlertDetails);
                    }
                }
            }
        }
    };

    /**
     * Returns the PendingIntent that delivers location updates to {@link LocationUpdatesBroadcastReceiver}.
     */
    private PendingIntent getPendingIntent() {
        // The action string and explicit class route the updates to
        // LocationUpdatesBroadcastReceiver.
        Intent intent = new Intent(this, LocationUpdatesBroadcastReceiver.class);
        intent.setAction("com.belnotra.weather.app.presenter.receiver.action.PROCESS_UPDATES");
        // Request code 0 with FLAG_UPDATE_CURRENT returns the same PendingIntent on each call;
        // FLAG_MUTABLE lets the location service add its results to the intent.
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    /**
     * Builds and loads an interstitial for the given ad unit id. A null id never loads; an empty
     * id still loads when AD_SHOW_INTERSTITIAL is true. When AD_CONTENT_URL is set it is passed to
     * the request.
     */
    private void downloadInterstitialAd(String adId) {

        if (adId != null && (!adId.isEmpty() || firebaseRemoteConfig.getBoolean("AD_SHOW_INTERSTITIAL"))) {
            Log.d(TAG, "downloadInterstitialAd() called with: adId = [" + adId + "]");
            mInterstitialAd = new InterstitialAd(this);
            // set the ad unit ID of interstitial ad
            mInterstitialAd.setAdUnitId(adId);

            // Showing happens from onAdLoaded, so the ad appears as soon as it finishes loading;
            // load failures are only logged with their error code.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    displayInterstitialAd();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.v(TAG, "Fail to load Interstitial Ad :" + i);
                }
            });

            // A new request is built for each call, and the content URL is read again from remote
            // config each time.
            AdRequest.Builder builder = new AdRequest.Builder();

            if (!TextUtils.isEmpty(firebaseRemoteConfig.getString("AD_CONTENT_URL"))) {
                builder.setContentUrl(firebaseRemoteConfig.getString("AD_CONTENT_URL"));
            }

            mInterstitialAd.loadAd(builder.build());


        }
    }

    /**
     * Shows the ad only when it exists, has loaded and AD_SHOW_INTERSTITIAL is true; when the flag
     * is false a loaded ad is never shown.
     */
    private void displayInterstitialAd() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded() && firebaseRemoteConfig.getBoolean("AD_SHOW_INTERSTITIAL")) {
            mInterstitialAd.show();
        } else {
            Log.e(TAG, "MessageAdd not loaded yet.");
        }
    }

    /**
     * Maps a menu screen key, compared ignoring case with the drawer string resources, to an
     * action. An unknown key does nothing. The app-link case needs a non-null menu; the other
     * cases pass it to handleEvent, which accepts null.
     */
    private void takeActionBasedOnMenuKey(final String screen, MENUNEW menu) {

        if (screen.equalsIgnoreCase(getString(R.string.drawer_applink_option))) {
            if (menu != null) {
                Data data = menu.getData();
                // With an app schema: an installed app is launched; otherwise an app-link screen
                // is shown when a package name exists, or a web view with the install URL. Without
                // a schema the item's URL opens in the internal web view.
                if (data.getAppSchema() != null && !data.getAppSchema().equalsIgnoreCase("")) {
                    if (WeatherUtility.isAppInstalled(getApplicationContext(), data.getPackageName())) {
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(data.getPackageName());
                        if (launchIntent != null) {
                            startActivity(launchIntent);//null pointer check in case package name was not found
                            // Going back right after launching the other app sends this activity's
                            // fragment stack to home through onBackPressed.
                            onBackPressed();
                        }
                    } else {
                        if (data.getPackageName() != null && !data.getPackageName().equalsIgnoreCase("")) {
                            replaceFragment(AppLinkFragment.newInstance(data.getAppName(), data.getPackageName(), data.getInstallPreview()), getString(R.string.drawer_applink_option));
                        } else {
                            replaceFragment(WebViewFragment.newInstance(MainActivity.this, data.getAndroidInstallURL(), true), "WebFragment");
                        }
                    }
                } else {
                    // The internal web view gets the data URL, with the menu item's own title as
                    // its title.
                    replaceFragment(InternalWebViewFragment.newInstance(data.getUrl(), menu.getTitle()), "WebFragment");
                }
            }
        } else if (screen.equalsIgnoreCase(getString(R.string.drawer_tomorrow_option))) {
            handleEvent(UiEvent.SHOW_TOMORROW_LIST, menu);
        } else if (screen.equalsIgnoreCase(getString(R.string.drawer_days_option))) {
            handleEvent(UiEvent.SHOW_WEEK_LIST, menu);
        } else if (screen.equalsIgnoreCase(getString(R.string.drawer_today_option))) {
            handleEvent(UiEvent.SHOW_TODAY_LIST, menu);
        } else if (screen.equalsIgnoreCase(getString(R.string.drawer_weather_option))) {
            handleEvent(UiEvent.SHOW_NEWS, menu);
        } else if (screen.equalsIgnoreCase(getString(R.string.drawer_settings_option))) {
            handleEvent(UiEvent.SHOW_SETTINGS, menu);
        } else if (screen.equalsIgnoreCase(getString(R.string.drawer_notification_option))) {
            handleEvent(UiEvent.SHOW_NOTIFICATION, menu);
        } else if (screen.equalsIgnoreCase(getString(R.string.drawer_search_option))) {
            handleEvent(UiEvent.SHOW_SEARCH, menu);
        } else if (screen.equalsIgnoreCase(getString(R.string.drawer_webview_option))) {
            handleEvent(UiEvent.SHOW_WEBVIEW, menu);
        } else if (screen.equalsIgnoreCase(getString(R.string.drawer_alert_option))) {
            handleEvent(UiEvent.SHOW_ALERT, menu);
        } else if (screen.equalsIgnoreCase(getString(R.string.drawer_met_updates))) {
            handleEvent(UiEvent.SHOW_MET_UPDATES, menu);
        }

    }

    /**
     * Writes the location into the application's selected coordinates. With no alert, this happens
     * only while search is off; with a type-six alert it happens even while search is on; any
     * other alert type leaves them unchanged. Example: search on and no alert means no write.
     */
    private void updateCurrentWeatherInformation(double latitude, double longitude) {
        WSIPushAlertDetails wsiPushAlertDetails = SharedResources.newInstance().getWsiPushAlertDetails();

        if (!WeatherAppApplication.getInstance().isSerachEnabled() && wsiPushAlertDetails == null) {
            WeatherAppApplication.getInstance().setmCurrentSetectedLat(latitude);

            WeatherAppApplication.getInstance().setmCurrentSetectedLon(longitude);
        }

        if (wsiPushAlertDetails != null && wsiPushAlertDetails.getTypeInt() == WeatherAppConstants.WSIAlertType.TYPE_SIX.getValue()) {
            WeatherAppApplication.getInstance().setmCurrentSetectedLat(latitude);

            WeatherAppApplication.getInstance().setmCurrentSetectedLon(longitude);
        }
    }

    /**
     * Logs the refresh, asks the presenter for fresh data, then posts the next run, keeping the
     * loop alive while the network is up.
     */
    private void refreshHelper() {
        WeatherAppApplication.getInstance().getGaTracker().logEvent("Data Refresh", null, null);
        mWeatherDataPresenter.fetchData();
        mAutoRefreshHelper.postDelayed(mAutoRefreshRunnable, WeatherAppConstants.REFRESH_DURATION);
    }

    /**
     * Opens the network soft-landing screen for a result; onActivityResult passes on only result
     * code 4.
     */
    private void launchNoNetworkScreen() {
        Intent intent = new Intent(this, SoftLandingActivity.class);
        intent.putExtra("SoftLandingMode", WeatherAppConstants.SOFT_LANDING_MODE_NETWORK);
        intent.putExtra("navigationSource", true);
        startActivityForResult(intent, WeatherAppConstants.ACTIVITY_REQ_CODE_FOR_SOFT_LANDING);
    }

    /**
     * The keyboard is hidden only when some view has focus and a window token, since the input
     * manager needs that token.
     */
    private void hideSoftKeyboard() {
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Views come first because showing home marks a bottom tab as selected, which needs
     * bottomNavigationView.
     */
    private void radarActivityOnCreate() {
        findAllViewsByIds();
        initializeHandlers();
        initializeFragments();
    }

    /**
     * Stores the alert details carried by the current intent in SharedResources. An intent without
     * extras leaves the stored alert unchanged, and parsing errors are only logged.
     */
    private void parseWSIAlertIntent() {
        try {
            // An intent relaunched from recents carries the old extras, so the stored alert is
            // cleared and the old alert is not handled again.
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
                sharedResource.setWsiPushAlertDetails(null);
                return;
            }

            Intent intent = getIntent();
            if (intent != null) {
                if (intent.getExtras() != null) {
                    WSIPushAlertDetails wsiPushAlertDetails = intent.getExtras().getParcelable("WSI_ALERT_DETAILS");
                    sharedResource.setWsiPushAlertDetails(wsiPushAlertDetails);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "parseWSIAlertIntent: Parsing error");
        }

    }

    private void initializeHandlers() {
        // The handler binds to the looper of the calling thread, here the main thread, so the
        // refresh runnable runs on the UI thread.
        mAutoRefreshHelper = new Handler();
    }


    private void findAllViewsByIds() {
        //initialise all views
        bottomNavigationView = findViewById(R.id.navigation);
        // Tab presses go to mOnNavigationItemSelectedListener.
        bottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
    }

    /**
     * Loads the radar layers, gets the fragment manager that every replace uses, reuses a settings
     * fragment that survived recreation under its tag, and then shows home.
     */
    private void initializeFragments() {
        radarLayer = weatherAppApplication.getRadarLayer();
        manager = getSupportFragmentManager();
        if (manager.findFragmentByTag(getString(R.string.drawer_settings_option)) == null) {
            mSettingsFragment = new SettingsFragment();
        } else {
            mSettingsFragment = (SettingsFragment) manager.findFragmentByTag(getString(R.string.drawer_settings_option));
        }

        //show the home fragment
        handleEvent(UiEvent.SHOW_HOME, null);

    }

    /**
     * Handles the two notification kinds an intent can carry. "MessageInfo" opens the notification
     * screen with the serialized Notification. "WSIMessageInfo" cancels the related system
     * notifications, removes the tapped alert from WSIPushManager and then acts on it. Any
     * exception is only logged.
     */
    private void checkForNotifications(Intent intent) {
        try {
            // Marks the push tray as active and removes the tray notification posted under the
            // carnival id.
            if (intent != null && intent.getStringExtra("MessageInfo") != null) {
                Utils.saveBoolean("push-notification-tray-active", true);
                ((NotificationManager) Objects.requireNonNull(getSystemService(Context.NOTIFICATION_SERVICE))).cancel(R.string.notification_id_carnival);
            }
            if (intent != null && intent.getStringExtra("MessageInfo") != null) {
                Notification notification = (Notification) intent.getSerializableExtra("Notification");
                SharedResources.newInstance().setNotification(notification);
                // The notification screen belongs to the More tab, index 4, so that tab is
                // highlighted.
                lastSelectedTabPosition = 4;
                markTabAsSelected(4);
                handleEvent(UiEvent.SHOW_NOTIFICATION, null);
            }

            // Cancels the list notification first; WSIPushManager's count then decides which
            // grouped notifications also go.
            if (intent != null && intent.getStringExtra("WSIMessageInfo") != null) {
                ((NotificationManager) Objects.requireNonNull(getSystemService(Context.NOTIFICATION_SERVICE))).cancel(WeatherAppConstants.LIST_NOTIFICATION_ID);
                // On Android N and earlier the stored alert list is always cleared.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                    WSIPushManager.getInstance().clearNotificationList();
                }

                // When exactly one alert is stored, the list is cleared and the single WSI
                // notification is cancelled.
                if (WSIPushManager.getInstance().getNotificationCount() == 1) {
                    WSIPushManager.getInstance().clearNotificationList();
                    ((NotificationManager) Objects.requireNonNull(getSystemService(Context.NOTIFICATION_SERVICE))).cancel(R.string.notification_id_wsi);
                }

                // The bundled push id comes from the extras; Bundle.getInt returns 0 when the key
                // is absent, and null extras throw, which the catch below only logs.
                int bundledPushId = Objects.requireNonNull(intent.getExtras()).getInt("bundled_push_id");
                ((NotificationManager) Objects.requireNonNull(getSystemService(Context.NOTIFICATION_SERVICE))).cancel(bundledPushId);

                // The alert removed here is the one parseWSIAlertIntent stored, so that call must
                // come before this method.
                WSIPushManager.getInstance().removeNotification(sharedResource.getWsiPushAlertDetails());

                // With no alerts left, or when the summary itself was tapped, the list is cleared
                // and the summary notification removed.
                if (WSIPushManager.getInstance().getNotificationCount() == 0 || bundledPushId == WeatherAppConstants.WSI_PUSH_SUMMARY_ID) {
                    WSIPushManager.getInstance().clearNotificationList();
                    ((NotificationManager) Objects.requireNonNull(getSystemService(Context.NOTIFICATION_SERVICE))).cancel(WeatherAppConstants.SUMMARY_ID);
                }

                handleWSIAlerts();
            }

        } catch (Exception e) {
            Log.d(TAG, "checkForNotifications: notification deserialization error");
        }
    }

    /**
     * Acts only when an alert is stored and the minimized flag reads false; an unset flag counts
     * as minimized. Current weather is cleared, and for types other than six the alert's location
     * becomes the selected location. Type seven or six opens the ad hoc screen, type three the
     * radar with lightning, and type five the radar at position 0.
     */
    private void handleWSIAlerts() {

        WSIPushAlertDetails wsiPushAlertDetails = sharedResource.getWsiPushAlertDetails();

        if (wsiPushAlertDetails != null && !Utils.loadBoolean("is-app-minimized", true)) {
            // Clearing the current data makes the next fetch start fresh for the alert's location.
            mWeatherDataPresenter.setCurrent(null);
            // Type-six alerts keep the current coordinates; updateCurrentWeatherInformation still
            // writes location updates for them.
            if (wsiPushAlertDetails.getAlertLocation() != null && wsiPushAlertDetails.getTypeInt() != WeatherAppConstants.WSIAlertType.TYPE_SIX.getValue()) {
                weatherAppApplication.setmCurrentSetectedLat(wsiPushAlertDetails.getAlertLocation().getLatitude());
                weatherAppApplication.setmCurrentSetectedLon(wsiPushAlertDetails.getAlertLocation().getLongitude());
            }

            int alertTypeInt = wsiPushAlertDetails.getTypeInt();

            //For ad hoc case
            if (alertTypeInt == WeatherAppConstants.WSIAlertType.TYPE_SEVEN.getValue()) {
                handleEvent(UiEvent.SHOW_AD_HOC_ALERT, null);
            }

            //For type 3 alerts, show lightning configuration on the radar
            if (alertTypeInt == WeatherAppConstants.WSIAlertType.TYPE_THREE.getValue()) {
                // Data is fetched for the alert location, and the lightning layer is set before
                // SHOW_LIVE_RADAR so getRadarConfiguration returns it.
                mWeatherDataPresenter.fetchData(wsiPushAlertDetails.getAlertLocation());
                radarLayerCurrent = getLighteningConfiguration();
                handleEvent(UiEvent.SHOW_LIVE_RADAR, null);
                resetSelectedCityNameOnHeader(wsiPushAlertDetails);
            }

            if (alertTypeInt == WeatherAppConstants.WSIAlertType.TYPE_FIVE.getValue()) {
                mWeatherDataPresenter.fetchData(wsiPushAlertDetails.getAlertLocation());
                // Clearing the override and moving to position 0 makes the radar show the first
                // layer in the list.
                radarLayerCurrent = null;
                SharedResources.newInstance().setSelectedRadarPos(0);
                handleEvent(UiEvent.SHOW_LIVE_RADAR, null);
                resetSelectedCityNameOnHeader(wsiPushAlertDetails);
            }

            if (wsiPushAlertDetails.getTypeInt() == WeatherAppConstants.WSIAlertType.TYPE_SIX.getValue()) {
                handleEvent(UiEvent.SHOW_AD_HOC_ALERT, null);
            }
        }
    }

    /**
     * Stores the index of the last layer titled Lightning as the selected radar position, then
     * returns a separate lightning overlay layer on the radar base at transparency 30, looping
     * over the past like the config's precipitation layer.
     */
    private RADARLAYER getLighteningConfiguration() {
        // The loop does not break, so when several titles match, the last index is stored; with
        // none, the selected position stays as it was.
        for (int i = 0; i < radarLayer.size(); i++) {
            if (radarLayer.get(i).getTitle().equalsIgnoreCase("Lightning")) {
                SharedResources.newInstance().setSelectedRadarPos(i);
            }
        }
        List<String> stringList = new ArrayList<>();
        stringList.add("wsi_OverlayLightning");
        // This local shares the field's name and hides it for the rest of the method; the layer
        // returned here is never added to the list.
        RADARLAYER radarLayer = new RADARLAYER();
        radarLayer.setTitle("Lightning");
        Map lightningMap = new Map();
        lightningMap.setInitialCoords(null);
        // Transparency 30, a past-only loop and the single lightning overlay on the radar base
        // layer make up the overlay settings.
        lightningMap.setTransparency(30);
        lightningMap.setLoop(true);
        lightningMap.setFutureLoop(false);
        lightningMap.setOverlays(stringList);
        lightningMap.setLayer("wsi_LayerRadar");
        radarLayer.setMap(lightningMap);
        return radarLayer;
    }

    /**
     * Asks the user to enable location by displaying the location enable dialog
     */
    public void showLocationEnableDialogToUser() {
        // Prompts only when no location provider is available and the shared flag allows it, and
        // then only if fine location is already granted; otherwise the flag stays set and the next
        // onResume checks again.
        if (!customLocationManager.isLocationProvidersAvailable(this) && sharedResource.isLocationDialogToBeShown()) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                WeatherUtility.showDialog(this, getResources().getString(R.string.enable_gps_title),
                        getResources().getString(R.string.enable_gps_dialog),
                        getResources().getString(R.string.open_location_settings),
                        getResources().getString(R.string.cancel),
                        new WeatherUtility.LocalDialogListener() {
                            @Override
                            public void onPositive() {
                                enableLocationSettings();
                            }

                            @Override
                            public void onNegative() {
                                // Declining still subscribes the current location for WSI alerts,
                                // passing true as the last argument.
                                WSIPushManager.getInstance().subscribeLocationForWSIAlerts(MainActivity.this, customLocationManager.getCurrentLocation(), true);
                            }
                        });
                // The prompt is turned off after it is shown once, so later resumes stay silent
                // until something sets the flag again.
                sharedResource.setLocationDialogToBeShown(false);
            }
        }
    }

    /**
     * Publishes this activity in SharedResources, shows the location prompt if needed, makes this
     * the listener for location updates and marks the app as foreground before restarting location
     * tracking.
     */
    @Override
    protected void onResume() {
        sharedResource.setHomeActivity(MainActivity.this);
        showLocationEnableDialogToUser();
        customLocationManager.setLocationUpdateListener(this);
        WeatherAppApplication.getInstance().setApplicationInForeground(true);
        // Location tracking restarts on each resume; onPause stops it.
        customLocationManager.enableLocationManager();
        /**
         * Notify snackbar about network change
         */
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onPause; unregistering a receiver that is not
        // registered throws IllegalArgumentException, so the pair must stay balanced.
        registerReceiver(networkChangeReceiver, filter);
    }

    /**
     * Marks the app as background and minimized, drops the connectivity receiver registered in
     * onResume and stops location updates.
     */
    @Override
    protected void onPause() {
        super.onPause();
        WeatherAppApplication.getInstance().setApplicationInForeground(false);
        // handleWSIAlerts skips alerts while this flag is true; only onCreate sets it back to
        // false.
        Utils.saveBoolean("is-app-minimized", true);
        unregisterReceiver(networkChangeReceiver);
        customLocationManager.removeUpdate(false);
    }

    /**
     * Opens the system location settings so the user can turn on a provider.
     */
    private void enableLocationSettings() {
        Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(settingsIntent);
    }


    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * Undoes onStart: drops the local receiver and cancels pending refreshes, so no refresh runs
     * while the activity is hidden.
     */
    @Override
    public void onStop() {
        super.onStop();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(localBroadcastReceiver);
        if (mAutoRefreshHelper != null) {

            mAutoRefreshHelper.removeCallbacks(mAutoRefreshRunnable);
            mAutoRefreshHelper.removeMessages(1);
        }

        // Below Android O a background location service takes over while hidden; on O and later
        // none is started here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent intent = new Intent(this, BackgroundLocationService.class);
            startService(intent);
        }

        dismissDialogs();

    }

    /**
     * Closes the refresh dialog only when it is showing.
     */
    private void dismissDialogs() {
        if (fetchDataProgress != null && fetchDataProgress.isShowing()) {
            fetchDataProgress.dismiss();
        }
    }


    /**
     * Resets the pre-roll counter, turns search off and releases the handler, the home-activity
     * reference and location updates; clearing the static presenter instance drops a presenter
     * that still points at this activity as its requester.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pre-roll count is stored as 0 in shared preferences when the activity is destroyed.
        SharedPrefUtils sharedPrefUtils = new SharedPrefUtils(this);
        sharedPrefUtils.putInt(WeatherAppConstants.PRE_ROLL_COUNT,0);

        dismissDialogs();
        weatherAppApplication.setSerachEnabled(false);

        if (mAutoRefreshHelper != null) {
            mAutoRefreshHelper.removeCallbacks(mAutoRefreshRunnable);
            mAutoRefreshHelper.removeMessages(1);
            mAutoRefreshHelper = null;

        }
        // Clearing the reference keeps SharedResources from holding a destroyed activity.
        if (sharedResource != null) {
            sharedResource.setHomeActivity(null);
        }

        customLocationManager.removeUpdate(true);

        if (mWeatherDataPresenter != null) {
            WeatherDataPresenter.instance = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first because parseWSIAlertIntent and checkForNotifications both read
        // getIntent().
        setIntent(intent);
        super.onNewIntent(intent);
        // As in onCreate, the new alert details are stored before handleWSIAlerts reads them.
        parseWSIAlertIntent();
        checkForNotifications(getIntent());
    }

    /**
     * Replaces the container's content and pushes the change onto the back stack;
     * commitAllowingStateLoss lets callbacks that arrive after onSaveInstanceState change screens
     * without throwing, though such a change can be lost on restore.
     */
    private void replaceFragment(Fragment fragment, String name) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.radar_left_drawer_wrapper, fragment, name);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows the menu with a slide animation. Coming from home (position 0) it replaces the
     * container; from any other tab it is added on top, so the previous fragment stays underneath
     * and returns when the menu is removed.
     */
    private void replaceFragmentPopIn(Fragment fragment, String name, int positionOfLastSelectedFrag) {
        FragmentTransaction transaction = manager.beginTransaction();
        if (positionOfLastSelectedFrag == 0) {
            transaction.replace(R.id.radar_left_drawer_wrapper, fragment, name);
        } else {
            transaction.add(R.id.radar_left_drawer_wrapper, fragment, name);
        }

        transaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows the screen that belongs to the given UI event
     */
    public void handleEvent(UiEvent event, MENUNEW receivedMenuItem) {

        Log.d(TAG, "handleEvent: lastSelectedTabPosition : " + lastSelectedTabPosition);

        // Every fragment gets a bundle; a menu item's title goes into "title", and some cases
        // below overwrite it.
        Bundle bundle = new Bundle();
        if (receivedMenuItem != null) {
            bundle.putString("title", receivedMenuItem.getTitle());
        }
        switch (event) {
            // With a menu item, its URL and title are used; otherwise the APP_WEATHER_NEWS_URL
            // remote value opens with an empty title.
            case SHOW_WEBVIEW:
                lastSelectedTabPosition = 4;
                if (receivedMenuItem != null) {
                    replaceFragment(InternalWebViewFragment.newInstance(receivedMenuItem.getUrl(), receivedMenuItem.getTitle()), getString(R.string.drawer_webview_option));
                } else {
                    FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
                    replaceFragment(InternalWebViewFragment.newInstance(firebaseRemoteConfig.getString("APP_WEATHER_NEWS_URL"), ""), getString(R.string.drawer_webview_option));
                }
                break;
            // The single settings fragment receives the new bundle on each visit.
            case SHOW_SETTINGS:
                lastSelectedTabPosition = 4;
                mSettingsFragment.setArguments(bundle);
                replaceFragment(mSettingsFragment, getString(R.string.drawer_settings_option));
                break;
            // The today screen is reused by tag and leaves lastSelectedTabPosition unchanged.
            case SHOW_TODAY_LIST:
                NewTodayFragment todayFragment = manager.findFragmentByTag(getString(R.string.drawer_today_option)) == null ?
                        NewTodayFragment.newInstance() : (NewTodayFragment) manager.findFragmentByTag(getString(R.string.drawer_today_option));
                replaceFragment(todayFragment, getString(R.string.drawer_today_option));
                break;
            // The tomorrow screen is reused by tag and told whether WSIPushManager reports the
            // location as 100 miles or more away.
            case SHOW_TOMORROW_LIST:
                lastSelectedTabPosition = 4;
                TomorrowFragment fragment = null;
                if (manager.findFragmentByTag(getString(R.string.drawer_tomorrow_option)) == null) {
                    fragment = new TomorrowFragment();
                } else {
                    fragment = (TomorrowFragment) manager.findFragmentByTag(getString(R.string.drawer_tomorrow_option));
                }
                bundle.putBoolean("is100dMilesAway", WSIPushManager.getInstance().is100MilesFar());
                fragment.setArguments(bundle);
                replaceFragment(fragment, getString(R.string.drawer_tomorrow_option));
                break;
            // The week screen is created anew each time, with the same distance flag as tomorrow.
            case SHOW_WEEK_LIST:
                lastSelectedTabPosition = 4;
                WeekFragment weekFragment = new WeekFragment();
                bundle.putBoolean("is100dMilesAway", WSIPushManager.getInstance().is100MilesFar());
                weekFragment.setArguments(bundle);
                replaceFragment(weekFragment, getString(R.string.drawer_days_option));
                break;
            // Without a menu item nothing is shown, since there is no URL to open.
            case SHOW_NEWS:
                if (receivedMenuItem != null) {
                    lastSelectedTabPosition = 4;
                    replaceFragment(InternalWebViewFragment.newInstance(receivedMenuItem.getUrl(), receivedMenuItem.getTitle()), getString(R.string.drawer_webview_option));
                }
                break;
            case SHOW_NOTIFICATION:
                lastSelectedTabPosition = 4;
                markTabAsSelected(4);
                // An existing notification fragment is reused; markTabAsSelected above highlights
                // More, which owns this screen.
                NotificationFragment notificationFragment = (NotificationFragment) manager.findFragmentByTag(getString(R.string.drawer_notification_option));
                if (notificationFragment == null) {
                    notificationFragment = new NotificationFragment();
                }
                notificationFragment.setArguments(bundle);
                replaceFragment(notificationFragment, getString(R.string.drawer_notification_option));
                break;
            // Opening search also flags the map for a reset.
            case SHOW_SEARCH:
                LocationSearchFragment locationFragment = manager.findFragmentByTag(getString(R.string.drawer_search_option)) == null ? new LocationSearchFragment() : (LocationSearchFragment) manager.findFragmentByTag(getString(R.string.drawer_search_option));
                replaceFragment(locationFragment, getString(R.string.drawer_search_option));
                weatherAppApplication.setMapReset(true);
                break;
            // Selects the radar tab, reuses or creates the map fragment, sets its title and layer,
            // and shows it. Any exception is printed and the screen stays as it was.
            case SHOW_LIVE_RADAR:
                lastSelectedTabPosition = 1;
                markTabAsSelected(1);
                try {

                    // A fragment found under the radar tag, for example after recreation, replaces
                    // the cached reference.
                    if (manager.findFragmentByTag(getString(R.string.drawer_radar_option)) != null) {
                        mMapFragment = (FDMapFragment) manager.findFragmentByTag(getString(R.string.drawer_radar_option));
                    }

                    // A new map fragment starts with the current configuration: the override
                    // layer, or the list entry at the selected position.
                    if (mMapFragment == null) {
                        mMapFragment = new FDMapFragment(getRadarConfiguration());
                    }

                    weatherAppApplication.setRecentlyVisitedFragment(mMapFragment);

                    // Example: with layers [Radar, Lightning] and selected position 1, the title
                    // becomes "Lightning"; the menu item's title is used only when the layer list
                    // is empty.
                    if (radarLayer != null && radarLayer.size() > 0) {
                        int currentSelectedPosition = SharedResources.newInstance().getSelectedRadarPos();
                        bundle.putString("title", radarLayer.get(currentSelectedPosition).getTitle());
                    } else if (receivedMenuItem != null) {
                        bundle.putString("title", receivedMenuItem.getTitle());
                    }

                    if (mMapFragment != null) {
                        mMapFragment.setArguments(bundle);
                        replaceFragment(mMapFragment, getString(R.string.drawer_radar_option));
                        // The layer is set again after the transaction so a reused fragment also
                        // picks up the current configuration.
                        mMapFragment.setRadarLayer(getRadarConfiguration());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            // The alert screen is reused by tag and leaves the selected tab unchanged.
            case SHOW_ALERT:
                AlertFragment alertFragment = manager.findFragmentByTag(getString(R.string.drawer_alert_option)) == null ? AlertFragment.newInstance() : (AlertFragment) manager.findFragmentByTag(getString(R.string.drawer_alert_option));
                alertFragment.setArguments(bundle);
                replaceFragment(alertFragment, getString(R.string.drawer_alert_option));
                break;
            // Home is always a new fragment, tagged with the forecast string, which
            // onRequestPermissionsResult and onCurrentLocationSelected use to find it.
            case SHOW_HOME:
                lastSelectedTabPosition = 0;
                homeFragment = HomeFragment.newInstance();
                weatherAppApplication.setRecentlyVisitedFragment(homeFragment);

                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.radar_left_drawer_wrapper, homeFragment, getString(R.string.drawer_forecast_option));
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
                weatherAppApplication.setMapReset(true);

                markTabAsSelected(lastSelectedTabPosition);
                break;

            // The storm-pins screen takes its title from the APP_STORMPINS_TITLE remote value and
            // overwrites any menu title in the bundle.
            case SHOW_STORMPINS:
                lastSelectedTabPosition = 4;
                StormPinsFragment stormPinsFragment = StormPinsFragment.newInstance("", "");
                bundle.putString("title", firebaseRemoteConfig.getString("APP_STORMPINS_TITLE"));
                stormPinsFragment.setArguments(bundle);
                replaceFragment(stormPinsFragment, getString(R.string.drawer_stormpin_option));
                weatherAppApplication.setMapReset(true);
                break;

            // Toggles the menu. If it is already showing, it is removed and the previous screen is
            // restored; otherwise any old menu fragment is removed and a fresh one slides in.
            case SHOW_MORE:
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.radar_left_drawer_wrapper);
                if (currentFragment instanceof MenuFragment) {
                    getSupportFragmentManager().beginTransaction().remove(currentFragment).commit();
                    replaceLastSelectedFragment();
                } else {
                    markTabAsSelected(4); //More
                    MenuFragment menuFragment;
                    // A leftover menu fragment under the same tag is removed before a new one is
                    // created, so only one menu is ever attached.
                    if (manager.findFragmentByTag(getString(R.string.drawer_more_option)) == null) {
                        menuFragment = new MenuFragment();
                    } else {
                        menuFragment = (MenuFragment) manager.findFragmentByTag(getString(R.string.drawer_more_option));
                        getSupportFragmentManager().beginTransaction().remove(menuFragment).commit();
                        menuFragment = new MenuFragment();
                    }
                    replaceFragmentPopIn(menuFragment, getString(R.string.drawer_more_option), lastSelectedTabPosition);
                }
                weatherAppApplication.setMapReset(true);
                break;

            // The met video screen is created anew and gets the menu title.
            case SHOW_MET_UPDATES:
                MetVideoFragment metVideoFragment = new MetVideoFragment();
                metVideoFragment.setArguments(bundle);
                replaceFragment(metVideoFragment, getString(R.string.drawer_met_updates));
                break;

            // The ad hoc alert screen highlights More and is added under the met updates tag.
            case SHOW_AD_HOC_ALERT:
                markTabAsSelected(4);
                AdHocFragment adHocFragment = new AdHocFragment();
                adHocFragment.setArguments(bundle);
                replaceFragment(adHocFragment, getString(R.string.drawer_met_updates));
                break;
        }
    }

    /**
     * Restores the screen after the menu closes: home is rebuilt, and for radar only the tab
     * highlight is restored, because the menu was added over the radar fragment. Other positions
     * leave the highlight unchanged.
     */
    private void replaceLastSelectedFragment() {
        if (lastSelectedTabPosition == 0) {
            handleEvent(UiEvent.SHOW_HOME, null);
        } else if (lastSelectedTabPosition == 1) {
            markTabAsSelected(lastSelectedTabPosition);
        }
    }

    public void markTabAsSelected(int positionOfTab) {
        // The position indexes the bottom menu's items; an index past the last item throws.
        MenuItem menuItem = bottomNavigationView.getMenu().getItem(positionOfTab);
        Log.d(TAG, "markTabAsSelected() called with: positionOfTab = [" + positionOfTab + " + ]" + menuItem.getTitle());
        // setChecked only moves the highlight and does not call the selection listener, unlike
        // updateSelectedTab.
        menuItem.setChecked(true);
    }

    /**
     * Shows or hides the bottom navigation, for example from fragments that need the full screen.
     */
    public void toggleBottomNavigationVisibility(boolean isVisible) {
        bottomNavigationView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the override layer when set, otherwise the list entry at the selected radar
     * position, and null when both are missing. Example: after a type-three alert the lightning
     * layer is returned; after pressing the radar tab the override is cleared and the list entry
     * is used.
     */
    private RADARLAYER getRadarConfiguration() {
        RADARLAYER configuration = radarLayerCurrent;

        if (configuration == null && radarLayer != null) {
            configuration = radarLayer.get(SharedResources.newInstance().getSelectedRadarPos());
        }

        return configuration;
    }

    /**
     * The superclass is never called, so the fragment back stack is not popped here. Most screens
     * go back to home, screens with a visible video player first close the player, home itself
     * finishes the activity, and any fragment type not listed does nothing.
     */
    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed: lastSelectedTabPosition : " + lastSelectedTabPosition);
        getSupportFragmentManager().beginTransaction();
        // The decision rests on whichever fragment currently fills the container.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.radar_left_drawer_wrapper);
        if (fragment instanceof LocationSearchFragment) {
            ((LocationSearchFragment) fragment).onBackPressed();
        } else if (fragment instanceof WeekFragment || fragment instanceof NewTodayFragment) {
            handleEvent(UiEvent.SHOW_HOME, null);
        } else if (fragment instanceof InternalWebViewFragment) {
            handleEvent(UiEvent.SHOW_HOME, null);
        } else if (fragment instanceof SettingsFragment) {
            handleEvent(UiEvent.SHOW_HOME, null);
        } else if (fragment instanceof MetVideoFragment) {
            MetVideoFragment metVideoFragment = (MetVideoFragment) fragment;
            // A visible player is closed by an event rather than by leaving the screen; the next
            // back press goes home.
            if(metVideoFragment.isHlsPlayerVisible()){
                EventBus.getDefault().post(ScreenMode.PLAYKIT_FRAGMENT_CLOSE);
            }else {
                handleEvent(UiEvent.SHOW_HOME, null);
            }
        } else if (fragment instanceof HomeFragment) {
            HomeFragment homeFragment = (HomeFragment) fragment;
            if(homeFragment.isHlsPlayerVisible()){
                EventBus.getDefault().post(ScreenMode.PLAYKIT_FRAGMENT_CLOSE);
            }else {
                // Leaving from home resets the radar position and the pending alert, so the next
                // launch starts clean.
                SharedResources.newInstance().setSelectedRadarPos(0);
                SharedResources.newInstance().setWsiPushAlertDetails(null);
                finish();
            }
        } else if (fragment instanceof TomorrowFragment) {
            handleEvent(UiEvent.SHOW_HOME, null);
        } else if (fragment instanceof AdHocFragment) {
            AdHocFragment adHocFragment = (AdHocFragment) fragment;
            if(adHocFragment.isHlsPlayerVisible()){
                EventBus.getDefault().post(ScreenMode.PLAYKIT_FRAGMENT_CLOSE);
            }else {
                handleEvent(UiEvent.SHOW_HOME, null);
            }
        } else if (fragment instanceof FDMapFragment) {
            handleEvent(UiEvent.SHOW_HOME, null);
        } else if (fragment instanceof StormPinsFragment) {
            handleEvent(UiEvent.SHOW_HOME, null);
        } else if (fragment instanceof MenuFragment) {
            handleEvent(UiEvent.SHOW_HOME, null);
        } else if (fragment instanceof AppLinkFragment) {
            handleEvent(UiEvent.SHOW_HOME, null);
        } else if (fragment instanceof NotificationFragment) {
            NotificationFragment notificationFragment = (NotificationFragment) fragment;
            if(notificationFragment.isHlsPlayerVisible() ){
                EventBus.getDefault().post(ScreenMode.PLAYKIT_FRAGMENT_CLOSE);
            }else {
                handleEvent(UiEvent.SHOW_HOME, null);
            }
        } else if (fragment instanceof AlertFragment) {
            AlertFragment alertFragment = (AlertFragment) fragment;
            if(alertFragment.isHlsPlayerVisible()) {
                EventBus.getDefault().post(ScreenMode.PLAYKIT_FRAGMENT_CLOSE);
            }else {
                handleEvent(UiEvent.SHOW_HOME, null);
            }
        }
    }

    /**
     * Only result code 4 reaches the superclass; any other result is ignored here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 4) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves currentSelectedPos under "LEFTDRAWER_VAL", which onRestoreInstanceState reads
        // back.
        outState.putInt("LEFTDRAWER_VAL", currentSelectedPos);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 when the key is absent.
        currentSelectedPos = savedInstanceState.getInt("LEFTDRAWER_VAL");
    }

    /**
     * Closes the progress dialog and passes the hourly data on when home is the visible fragment;
     * other screens are not told.
     */
    @Override
    public void onWeatherHourlyReceived() {

        dismissDialogs();
        // The container's current fragment decides whether home is told.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.radar_left_drawer_wrapper);
        if (fragment instanceof HomeFragment) {
            ((HomeFragment) fragment).onWeatherHourlyReceived();
        }
        if (null != fetchDataProgress && fetchDataProgress.isShowing()) {
            fetchDataProgress.cancel();
        }
    }

    /**
     * Same routing as the hourly callback, for alert data.
     */
    @Override
    public void onWeatherAlertsReceived() {
        dismissDialogs();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.radar_left_drawer_wrapper);
        if (fragment instanceof HomeFragment) {
            ((HomeFragment) fragment).onWeatherAlertsReceived();
        }
    }

    /**
     * Notification data needs no screen update here beyond closing the dialog.
     */
    @Override
    public void onNotificationDataReceived() {

        dismissDialogs();
    }

    /**
     * A tray notification opens the notification screen directly.
     */
    @Override
    public void onTrayNotificationArrived() {
        handleEvent(UiEvent.SHOW_NOTIFICATION, null);
    }

    @Override
    public void onPushNotificationArrived(String data, boolean isForeground) {
    }

    /**
     * Tells subscribers of the update through EventBus. While an alert is stored, new locations do
     * not fetch data or change the selected location, so the alert's location stays on screen.
     */
    @Override
    public void onLocationUpdate(final Location location) {
        EventBus.getDefault().post(ScreenMode.ON_LOCATION_UPDATE);
        if (sharedResource.getWsiPushAlertDetails() == null) {
            mWeatherDataPresenter.fetchData();
            // The location work below runs off the main thread in an AsyncTask.
            new locUpdateTask(location).execute();
        }
    }

    /**
     * Runs on a background thread: sends the location to SailthruMobile, adds it to the tracked
     * city list, subscribes it for WSI alerts, updates the selected coordinates and stores the
     * city name that the location manager returns as the latest favourite city.
     */
    private class locUpdateTask extends AsyncTask<String, Void, Location> {

        private final Location location;

        private locUpdateTask(Location location) {
            this.location = location;
        }

        @Override
        protected Location doInBackground(String... params) {

            // SailthruMobile receives each location update.
            new SailthruMobile().updateLocation(this.location);

            updateTrackedCityList(location);
            WSIPushManager.getInstance().subscribeLocationForWSIAlerts(MainActivity.this, location, false);
            // Follows the search and alert rules in updateCurrentWeatherInformation.
            updateCurrentWeatherInformation(location.getLatitude(), location.getLongitude());
            String city = customLocationManager.getCity(MainActivity.this, this.location);
            weatherAppApplication.setLatestFavCity(city);

            return location;
        }

        @Override
        protected void onPostExecute(Location result) {

        }
    }

    /**
     * Request code that links the fine-location prompt to its case in onRequestPermissionsResult.
     */
    private final int PERMISSIONS_REQUEST_FINE_LOCATION = 123;

    /**
     * Asks only while fine location is not granted; the existing comment covers the Android Q
     * case.
     */
    public void askLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                // Only on Android Q is background location requested in the same call; later
                // versions ignore a request that asks for both.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, PERMISSIONS_REQUEST_FINE_LOCATION);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST_FINE_LOCATION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_FINE_LOCATION:
                // Each requested permission is handled on its own, so on Q a granted fine location
                // and a denied background location each run their own branch.
                for (int i = 0, len = permissions.length; i < len; i++) {
                    String permission = permissions[i];
                    if (grantResults.length > 0) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            // After a denial, a false rationale result means the system will not
                            // show the prompt again, so the snackbar points the user to app
                            // settings instead.
                            boolean showRationale = shouldShowRequestPermissionRationale(permission);
                            if (!showRationale) {
                                Snackbar snackbar = Snackbar.make(findViewById(R.id.radar_drawer_layout), R.string.enable_location_permission_title, Snackbar.LENGTH_LONG);
                                snackbar.setAction(R.string.open_location_settings, new OpenSettingListener());
                                snackbar.show();
                            }
                        } else {
                            // On grant the current location is requested and home is given the
                            // cached headlines again.
                            customLocationManager.getCurrentLocation();
                            if (homeFragment != null) {
                                homeFragment.updateMaxEngageData(sharedResource.getWxHeadlinesList());
                            }
                        }
                    }
                }
                break;
            // Requests made with code 1234 are passed to the home fragment found by its forecast
            // tag.
            case 1234:
                Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(getString(R.string.drawer_forecast_option));
                if (currentFragment instanceof HomeFragment) {
                    ((HomeFragment) currentFragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
            // Settings-screen permission requests are handed to the settings fragment.
            case WeatherAppConstants.REQUEST_PERMISSION_ACCESS:
                mSettingsFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Opens this app's details page in system settings so the user can grant location by hand.
     */
    public class OpenSettingListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }
    }


    /**
     * Returning true highlights the tapped item, false leaves the highlight unchanged. Each tab
     * ignores a tap when its own fragment type is already showing and clears the selected menu
     * item before switching.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = item -> {
                // The container's current fragment decides whether a tap is a reselect.
                Fragment leftDrawerWrapperFragment = getSupportFragmentManager().findFragmentById(R.id.radar_left_drawer_wrapper);
                switch (item.getItemId()) {
                    case R.id.action_home:
                        if (!(leftDrawerWrapperFragment instanceof HomeFragment) ) {
                            weatherAppApplication.setSelectedMenuItem("");
                            handleEvent(UiEvent.SHOW_HOME, null);

                        }
                        return true;
                    case R.id.action_location:
                        if (!(leftDrawerWrapperFragment instanceof LocationSearchFragment)) {
                            lastSelectedTabPosition = 2;
                            weatherAppApplication.setSelectedMenuItem("");
                            handleEvent(UiEvent.SHOW_SEARCH, null);
                        }
                        return true;
                    case R.id.action_more:
                        handleEvent(UiEvent.SHOW_MORE, null);
                        // When the menu is already showing, this tap closes it, so false keeps
                        // More from being highlighted.
                        return !(leftDrawerWrapperFragment instanceof MenuFragment);

                    case R.id.action_radar:
                        if (!(leftDrawerWrapperFragment instanceof FDMapFragment)) {
                            // Pressing radar while radar was already the last tab resets the layer
                            // position to 0; clearing the override then makes the list entry at
                            // that position show.
                            if (lastSelectedTabPosition == 1) {
                                SharedResources.newInstance().setSelectedRadarPos(0);
                            }
                            lastSelectedTabPosition = 1;
                            if (radarLayerCurrent != null) {
                                radarLayerCurrent = null;
                            }
                            weatherAppApplication.setSelectedMenuItem("");
                            handleEvent(UiEvent.SHOW_LIVE_RADAR, null);
                        }
                        return true;

                    // Storm pins becomes tab position 3.
                    case R.id.action_stormpins:
                        if (!(leftDrawerWrapperFragment instanceof StormPinsFragment)) {
                            lastSelectedTabPosition = 3;
                            weatherAppApplication.setSelectedMenuItem("");
                            handleEvent(UiEvent.SHOW_STORMPINS, null);
                        }
                        return true;
                }
                return false;
            };


    /**
     * Empty implementation of the fragment listener's onClick.
     */
    @Override
    public void onClick() {
    }

    //From Menu Fragment
    @Override
    public boolean onMenuItemClick(View view, MENUNEW menuItem) {

        // Handles a tap in the menu fragment: hides the keyboard, logs the screen, may load an
        // interstitial, then either updates the radar with the item's map or hands the key to
        // takeActionBasedOnMenuKey.
        hideSoftKeyboard();
        weatherAppApplication.getGaTracker().logScreen("Menu");

        final String adTag = menuItem.getAdTag();

        final String screen = menuItem.getScreen();
        // An ad loads only when the screen key is non-empty, differs ignoring case from the last
        // tapped title, and the item has an ad tag.
        if (!TextUtils.isEmpty(screen) && !screen.equalsIgnoreCase(lastTitle) && !TextUtils.isEmpty(adTag)) {
            downloadInterstitialAd(adTag);
        }

        if (screen.equalsIgnoreCase(getString(R.string.drawer_radar_option))) {
            lastSelectedTabPosition = 1;
            //create a map layer from details given in the menu item
            RADARLAYER radarLayer = new RADARLAYER();
            // The item's title and map become a one-off radar layer; it is not stored in
            // radarLayer or radarLayerCurrent.
            radarLayer.setTitle(menuItem.getTitle());
            radarLayer.setMap(menuItem.getMap());

            // The tagged radar fragment is preferred over the cached reference, as in
            // SHOW_LIVE_RADAR.
            if (manager.findFragmentByTag(getString(R.string.drawer_radar_option)) != null) {
                mMapFragment = (FDMapFragment) manager.findFragmentByTag(getString(R.string.drawer_radar_option));
            }

            if (mMapFragment == null) {
                mMapFragment = new FDMapFragment(radarLayer);
            }

            // When the radar is the screen last recorded as visited, the layer changes at once;
            // otherwise it is set and used when the radar is shown.
            if (weatherAppApplication.getRecentlyVisitedFragment() instanceof FDMapFragment) {
                mMapFragment.onRadarLayerChanged(radarLayer);
            } else {
                mMapFragment.setRadarLayer(radarLayer);
            }

            weatherAppApplication.setRecentlyVisitedFragment(mMapFragment);
            // The radar is shown directly here, not through handleEvent, so the title bundle and
            // getRadarConfiguration are not used.
            replaceFragment(mMapFragment, getString(R.string.drawer_radar_option));
            markTabAsSelected(1);

        } else {

            takeActionBasedOnMenuKey(screen, menuItem);
        }

        // Recorded after handling, so the ad check on the next tap compares against this item.
        lastTitle = menuItem.getTitle();
        return true;
    }

    /**
     * Lets fragments switch to the radar with the current configuration.
     */
    public void changeTabToRadar() {
        handleEvent(UiEvent.SHOW_LIVE_RADAR, null);
    }

    /**
     * Registered only between onResume and onPause. Online while in foreground: an existing
     * offline bar turns green with the back-online text and is dismissed after 1000 ms. Offline,
     * or not in foreground: a new red bar is shown and stays until dismissed.
     */
    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A false foreground flag sends even an online broadcast to the offline branch.
            if (WeatherUtility.isNetworkAvailable() && WeatherAppApplication.getInstance().isApplicationInForeground()) {
                if (snackbar != null) {
                    View view = snackbar.getView();
                    view.setBackgroundColor(getResources().getColor(R.color.greenColor, null));
                    TextView textView = view.findViewById(R.id.snackbar_text);
                    textView.setText(getString(R.string.back_online));
                    // The dismiss runs from a Timer's own thread one second later; a new Timer is
                    // created for each broadcast.
                    Timer t = new Timer();
                    t.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            snackbar.dismiss();
                        }
                    }, 1000);
                }
            } else {
                // Each offline broadcast replaces the field with a new bar, anchored above the
                // bottom navigation, whose action dismisses it.
                snackbar = Snackbar.make(findViewById(R.id.radar_drawer_layout), getString(R.string.check_your_internet), Snackbar.LENGTH_INDEFINITE)
                        .setAnchorView(bottomNavigationView)
                        .setAction("Dismiss", view -> snackbar.dismiss());
                View view = snackbar.getView();
                view.setBackgroundColor(getResources().getColor(R.color.redColor, null));
                snackbar.show();
            }
        }
    };

    /**
     * Returns to the device's own location: clearing the alert lets onLocationUpdate drive data
     * again. Home refetches and selects the home tab; radar refreshes the home fragment underneath
     * and selects the radar tab. Home reload is then flagged in both cases.
     */
    @Override
    public void onCurrentLocationSelected() {
        // With no stored alert, onLocationUpdate and updateCurrentWeatherInformation go back to
        // writing the selected location.
        SharedResources.newInstance().setWsiPushAlertDetails(null);
        // The screen last recorded as visited, not the container, decides which branch runs.
        if (weatherAppApplication.getRecentlyVisitedFragment() instanceof HomeFragment) {
            mWeatherDataPresenter.fetchData();
            updateSelectedTab(R.id.action_home);

        } else if (weatherAppApplication.getRecentlyVisitedFragment() instanceof FDMapFragment) {
            // Home is found by the forecast tag that SHOW_HOME uses.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(getString(R.string.drawer_forecast_option));
            if (fragment instanceof HomeFragment) {
                ((HomeFragment) fragment).updateDataOnCityChanged();
            }
            updateSelectedTab(R.id.action_radar);
        }
        // Flags the home screen for a reload after the city change.
        weatherAppApplication.setHomeFragReload(true);
    }

    /**
     * Adds the location to the application's tracked city list and saves the whole list.
     */
    private void updateTrackedCityList(final Location location) {
        weatherAppApplication.setTrackedCityList(location);
        Utils.saveTrackedCityList(weatherAppApplication.getTrackedCityList());
    }

    /**
     * A non-empty location name from the alert replaces the latest favourite city; an empty one
     * leaves it unchanged.
     */
    private void resetSelectedCityNameOnHeader(WSIPushAlertDetails wsiPushAlertDetails) {
        if (!TextUtils.isEmpty(wsiPushAlertDetails.getLocation())) {
            weatherAppApplication.setLatestFavCity(wsiPushAlertDetails.getLocation());

        }
    }

    /**
     * No action is taken for home fragment interactions.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Unlike markTabAsSelected, setSelectedItemId calls the navigation listener, so a tab change
     * here can also switch fragments.
     */
    public void updateSelectedTab(int menuTitle) {
        bottomNavigationView.setSelectedItemId(menuTitle);
    }

    /**
     * Hides the navigation for full-screen video; resetVideoFullScreen shows it again.
     */
    public void setVideoToFullScreen() {
        bottomNavigationView.setVisibility(View.GONE);
    }

    public void resetVideoFullScreen() {
        bottomNavigationView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the navigation while the keyboard is open and shows it again when the keyboard closes.
     */
    private void addKeyBoardToggleListener() {
        KeyboardUtils.addKeyboardToggleListener(this, isVisible -> {
            if (isVisible) {
                bottomNavigationView.setVisibility(View.GONE);
            }
            else {
                Fragment currentFragment = MainActivity.this.getSupportFragmentManager().findFragmentById(R.id.radar_left_drawer_wrapper);
                // The notification screen keeps the navigation hidden
                if (currentFragment == null || !(currentFragment instanceof NotificationFragment)) {
                    bottomNavigationView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Compares the installed version code with the APP_FORCE_VERSION remote value. Dots are
     * removed from both strings and the rest is compared as integers; a string that is not a plain
     * integer makes parseInt throw NumberFormatException.
     */
    private boolean shouldShowForceUpdate() throws PackageManager.NameNotFoundException {
        String forceUpdateVersion = String.valueOf(firebaseRemoteConfig.getDouble("APP_FORCE_VERSION"));
        if (TextUtils.isEmpty(forceUpdateVersion)) {
            return false;
        }
        // versionCode is the integer code from the installed package info for this package.
        int installedVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        String currentVersion = String.valueOf(installedVersionCode).replace(".", "");
        forceUpdateVersion = forceUpdateVersion.replace(".", "");
        // Returns true only when the installed code is strictly lower, so an equal code does not
        // force an update.
        return Integer.parseInt(currentVersion) < Integer.parseInt(forceUpdateVersion);
    }

    /**
     * Posts a heads-up notification whose tap reopens this activity with the alert details, which
     * checkForNotifications then handles through the "WSIMessageInfo" extra.
     */
    private void showHeadsUpNotification(String type, String title, WSIPushAlertDetails wsiPushAlertDetails) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("WSIMessageInfo","WSIMessageInfo");
        intent.putExtra("WSI_ALERT_DETAILS", wsiPushAlertDetails);
        // With CLEAR_TOP and this activity already running, the activities above it are cleared
        // and the intent comes back through the existing task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means the newest alert's extras replace those of
        // an earlier pending tap.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(),"XXX");
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.ic_stat_notify);
        builder.setContentText(title);
        builder.setContentTitle(type);
        builder.setContentIntent(pendingIntent);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        builder.setVibrate(new long[1000]);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // On Android O and later the channel must exist before notify; creating a channel with an
        // existing id does not create a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("XXX", "NWS Watches and Warnings", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("Channel description");

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        // The fixed notification id means each new heads-up replaces the previous one.
        notificationManager.notify(999, builder.build());
    }

    /**
     * Fetcher started by initMaxEngage once WxWorks is ready, and stopped after the first non-null
     * result.
     */
    private final WxHeadlinesFetcher headlinesFetcher = new WxHeadlinesFetcher();
    /**
     * Receives headline fetch results. Success with data stops auto-fetch and rebuilds the
     * headline data; a null set clears the data and lets fetching continue; an error stores its
     * message in the application.
     */
    private WxFetcher.Listener<Set<WxHeadline>> headlinesFetchListener = new WxFetcher.Listener<Set<WxHeadline>>() {

        @Override
        public void onFetchCompleted(WxFetcher<Set<WxHeadline>> wxFetcher, Set<WxHeadline> wxHeadlines, Throwable throwable) {
            if (throwable == null) {

                // Old data and the old top headline are cleared before the rebuild, so readers
                // never see a mix of old and new.
                if (wxHeadlines != null) {
                    headlinesFetcher.stopAutoFetch();
                    sharedResource.setHeadlineData(null);
                    sharedResource.setHighestPriorityHeadline(null);
                    ArrayList<WxHeadline> headlineItem = new ArrayList<>(wxHeadlines);
                    fetchVideoDetails(headlineItem);
                } else {
                    sharedResource.setHeadlineData(null);
                }

            } else {
                // The message is kept in the application for other screens, and auto-fetch keeps
                // running.
                throwable.printStackTrace();
                WeatherAppApplication.getInstance().setHeadlineError(throwable.getMessage());
            }

        }
    };

    //fetching video details and assigning to WxHeadLinesFeedItems
    private void fetchVideoDetails(final ArrayList<WxHeadline> headlineItem) {
        // Collects the kept headlines; it is declared outside the observer, so each callback
        // appends to the same list.
        final ArrayList<WxBaseHeadLine> finalHeadLines = new ArrayList<>();
        // The view model is bound to this activity and returns LiveData with the extra details for
        // each headline.
        WxHeadlinesViewModel wxHeadlinesViewModel = new ViewModelProvider(this).get(WxHeadlinesViewModel.class);
        LiveData<ArrayList<HeadLineFeedItem>> mHeadlineFeedItems = wxHeadlinesViewModel.fetchHeadlineDetails(headlineItem);


        // Observed with this activity as the lifecycle owner, so callbacks arrive only while the
        // activity is at least started.
        mHeadlineFeedItems.observe(this, new Observer<ArrayList<HeadLineFeedItem>>() {
            @Override
            public void onChanged(@Nullable ArrayList<HeadLineFeedItem> feedItems) {
                Log.e("headlines", "finished calling");

                // Each feed item is matched with headlines by unique id; a headline with no
                // matching feed item is dropped.
                for (HeadLineFeedItem feedItem : feedItems) {

                    for (WxHeadline wxHeadline : headlineItem) {
                        if (feedItem.getUniqueID().equals(wxHeadline.getUniqueId())) {


                            WxBaseHeadLine headlineItem;

                            // Video headlines become WxVideoHeadlines, all others
                            // WxWebContentHeadlines, each built from the feed item's parameters,
                            // after which the shared fields are copied.
                            if (wxHeadline instanceof WxVideoHeadline) {
                                headlineItem = new WxVideoHeadlines(feedItem.getParameters());
                            } else {
                                headlineItem = new WxWebContentHeadlines(feedItem.getParameters());
                            }
                            headlineItem.setUniqueId(wxHeadline.getUniqueId());
                            headlineItem.setTitle(wxHeadline.getTitle());
                            headlineItem.setDescription(wxHeadline.getDescription());
                            headlineItem.setPriority(wxHeadline.getPriority());
                            headlineItem.setThumbnailURL(wxHeadline.getThumbnailUrl());
                            headlineItem.setStartTime(wxHeadline.getStartTime());
                            headlineItem.setExpirationTime(wxHeadline.getExpirationTime());
                            headlineItem.setBindStartDate(wxHeadline.getBindToDateStart());
                            headlineItem.setBindEndDate(wxHeadline.getBindToDateEnd());
                            headlineItem.setBindStartDateTime(wxHeadline.getBindToDateEndTimeStart());
                            headlineItem.setBindEndDateTime(wxHeadline.getBindToDateEndTimeEnd());

                            // The phone ad tag is set first and replaced by the tablet tag on
                            // tablets; without player parameters no ad tag is set.
                            if (wxHeadline instanceof WxVideoHeadline) {
                                if (feedItem.getPlayerParameters() != null) {
                                    ((WxVideoHeadlines) headlineItem).setAdTagPhone(feedItem.getPlayerParameters().getAdTagPhone());
                                    if (WeatherUtility.isTablet(MainActivity.this)) {
                                        ((WxVideoHeadlines) headlineItem).setAdTagPhone(feedItem.getPlayerParameters().getAdTagTablet());
                                    }
                                }
                                ((WxVideoHeadlines) headlineItem).setVideoContentUrl(((WxVideoHeadline) wxHeadline).getVideoContentUrl());
                            } else if (wxHeadline instanceof WxWebContentHeadline) {
                                ((WxWebContentHeadlines) headlineItem).setWebContentUrl(((WxWebContentHeadline) wxHeadline).getWebContentUrl());
                            }

                            // Changing the zone changes only how the time prints; isAfterNow
                            // compares the instant, so only headlines not yet expired are kept. A
                            // headline without an expiration time does not expire.
                            if (headlineItem.getExpirationTime() == null || headlineItem.getExpirationTime()
                                    .toDateTime(DateTimeZone.forTimeZone(TimeZone.getTimeZone("GMT+05:30"))).isAfterNow()) {
                                // Only headlines that pass the expiry check are kept.
                                finalHeadLines.add(headlineItem);
                            }
                        }
                    }
                }

                // Stored before sorting because sortHeadlineData reads the list from
                // SharedResources.
                sharedResource.setHeadlineData(finalHeadLines);
                sortHeadlineData();

                // Picks the headline with the smallest priority number; ties keep the first one
                // seen. Example: priorities 3, 1, 2 give 3, then 1, and 2 does not replace it. A
                // first priority of 0 leaves the marker at 0, so the next headline takes over.
                int previousPriority = 0;
                for (WxBaseHeadLine headLine : finalHeadLines) {

                    if (previousPriority == 0) {
                        previousPriority = headLine.getPriority();
                        sharedResource.setHighestPriorityHeadline(headLine);
                    } else {
                        if (headLine.getPriority() < previousPriority) {
                            previousPriority = headLine.getPriority();
                            sharedResource.setHighestPriorityHeadline(headLine);
                        }
                    }
                }

                //Remove the highest priority headline from the list
                sharedResource.getWxHeadlinesList().remove(sharedResource.getHighestPriorityHeadline());

                // Home gets the list after the top headline has been removed from it.
                if(homeFragment != null){
                    homeFragment.updateMaxEngageData(sharedResource.getWxHeadlinesList());
                }
            }
        });
    }

    /**
     * Sets process-wide RxJava hooks: errors that have nowhere to go are logged, not thrown, and
     * the main-thread scheduler posts asynchronous messages on the main looper.
     */
    private void configureRxErrorHandler() {

        // With this handler set, undeliverable errors are only logged at debug level and do not
        // crash the process.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.d(TAG, "accept() called with: throwable = [" + throwable + "]");
            }
        });

        RxAndroidPlugins.setInitMainThreadSchedulerHandler(new Function<Callable<Scheduler>, Scheduler>() {
            @Override
            public Scheduler apply(final Callable<Scheduler> schedulerCallable) {
                // The true argument makes the scheduler post asynchronous messages, which are not
                // held back by synchronization barriers on the main looper.
                return AndroidSchedulers.from(Looper.getMainLooper(), true);
            }
        });
    }

    /**
     * Sorts the shared headline list by priority, highest number first, breaking ties by earliest
     * start time, and stores the result as a new list. Example: priorities 1, 3, 2 are ordered 3,
     * 2, 1.
     */
    private void sortHeadlineData() {
        Comparator<WxHeadline> comparator = Comparator.comparing(WxHeadline::getPriority).reversed().thenComparing(WxHeadline::getStartTime);

        ArrayList<WxBaseHeadLine> finalHeadLines = SharedResources.newInstance().getWxHeadlinesList().stream()
                .sorted(comparator)
                .collect(Collectors.toCollection(ArrayList::new));
        SharedResources.newInstance().setHeadlineData(finalHeadLines);
    }


}
