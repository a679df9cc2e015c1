/*
 * Hosts the app's main screen. On first launch it hands off to the landing page; otherwise it
 * builds a sliding sidebar and a phone or tablet DisplayMode, and gives all page navigation to one
 * ApplicationRouter, which the sidebar adapter delegate, the page request methods and the back key
 * all drive. Startup runs a chain of permission steps: onStart shows the terms dialog if it is
 * needed, queryLocation asks for location (code 12), then background location (13) on Android 10+,
 * then notifications (2). onRequestPermissionsResult moves each step to the next, and the chain
 * ends in the consent and storage dialogs that resend the ElriFen profile. The activity also owns
 * at most one PlayerController, keeps the note bar supplied with device weather, pings the
 * forecast service from onResume and schedules a widget refresh job.
 */
package com.bradanor.mobilemet.modules.home.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.media3.common.Player;

import com.bradanor.mobilemet.Controllers.AnalyticsManager;
import com.bradanor.mobilemet.Controllers.PlayerController;
import com.bradanor.mobilemet.Controllers.PlayerControllerInstance;
import com.bradanor.mobilemet.Controllers.VersionManager;
import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.activities.InternetActivity;
import com.bradanor.mobilemet.dialogs.AcceptTermsPopupDialog;
import com.bradanor.mobilemet.dialogs.NoteBarPrefsDialog;
import com.bradanor.mobilemet.dialogs.UnitPrefsDialog;
import com.bradanor.mobilemet.fragments.BackPressedListener;
import com.bradanor.mobilemet.fragments.PdfViewFragment;
import com.bradanor.mobilemet.models.MenuItemAction;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.home.controllers.ApplicationRouter;
import com.bradanor.mobilemet.modules.home.fragments.NavigationSidebar;
import com.bradanor.mobilemet.modules.home.interfaces.DisplayMode;
import com.bradanor.mobilemet.modules.home.interfaces.NavTab;
import com.bradanor.mobilemet.modules.home.models.BackStackItem;
import com.bradanor.mobilemet.modules.home.models.NavItemAdapter;
import com.bradanor.mobilemet.modules.home.models.PhoneDisplayMode;
import com.bradanor.mobilemet.modules.home.models.TabletDisplayMode;
import com.bradanor.mobilemet.modules.home.utils.VersionChecker;
import com.bradanor.mobilemet.modules.intro.activities.LandingPageActivity;
import com.bradanor.mobilemet.utils.ElriFenManager;
import com.bradanor.mobilemet.utils.NoteBarUpdateTimer;
import com.bradanor.mobilemet.utils.WeatherWidgetJobService;
import com.bradanor.mobilemet.utils.WidgetUpdateTimer;
import com.bradanor.mobilemet.views.rss.TabletCategoriesView;
import com.bradanor.mobilemet.views.weather.SmallWeatherWidget;
import com.bradanor.mobilemet.views.weather.WeatherWidget;
import com.bradanor.mobilemet.views.web.TabletWebView;
import com.sybemex.forecastsdk.controllers.BSDeviceManager;
import com.sybemex.forecastsdk.controllers.BSFavLocManager;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.controllers.GPSManager;
import com.sybemex.forecastsdk.controllers.GPSManagerListener;
import com.sybemex.forecastsdk.interfaces.CompletionHandler;
import com.sybemex.forecastsdk.models.BSDeviceLocationModel;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.sybemex.forecastsdk.models.BSWeatherLocationModel;
import com.sybemex.forecastsdk.models.BSWeatherLocationModelListener;
import com.sybemex.forecastsdk.ui.locations.BSLocationsActivity;
import com.sybemex.forecastsdk.utils.Logger;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.maps.model.LatLng;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.microsoft.appcenter.distribute.Distribute;
import com.osano.mobile_sdk.ConsentManager;
import com.osano.mobile_sdk.data.model.Category;
import com.osano.mobile_sdk.ui.consent_categories.StoragePreferenceDialogue;
import com.osano.mobile_sdk.ui.consent_variant.ConsentDialogue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Acts as the page request handler for Util, as a GPS listener during the location permission
 * steps, and as the holder of the single current video player.
 */
public class MobileMetActivity extends InternetActivity implements Util.PageRequestHandler, GPSManagerListener, PlayerControllerInstance {

    /**
     * Name of one preferences file that holds several unrelated keys:
     * shownBackgroundPermissionAlert, lastTabSwitchCookie, firebaseInstanceIDPurged and lastPing.
     */
    public static final String ALERT_CONFIG_SP = "AlertConfiguration";
    /**
     * Preferences file for the shownConsentsAlert flag, which makes showConsentDialog run its
     * dialog only once.
     */
    public static final String CONSENTS_CONFIG_SP = "ConsentsConfiguration";

    /**
     * Chosen once in onCreate from R.bool.tablet_mode. It supplies the nav adapter, the options
     * menu resource and the web page display used by the About dialog.
     */
    private DisplayMode displayMode;
    /**
     * Token from the TabController. It is saved in onSaveInstanceState, and on restore it is
     * checked against the controller; the activity finishes when it is stale.
     */
    private int tabCookie;
    private ApplicationRouter appRouter;
    /**
     * Replaced on every setupSidebar call, which happens in onCreate and in each onResume. The
     * newest instance is the one registered with the TabController.
     */
    private NavItemAdapter<?> navItemAdapter;
    private Util.ProgressBarManager progressBarManager;
    private Dialog aboutDialog;
    private Dialog versionDialog;
    private List<MenuItemAction> aboutMenuItems;
    /**
     * Set while a terms dialog is pending, so a second onStart does not open another one. The
     * accept callback clears it.
     */
    private boolean termsDialogShown = false;
    /**
     * Nav position captured in onPause and reselected in onResume only when the router has no view
     * it can show.
     */
    private int savedNavIndex = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so the
     * delayed hide runs on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * A single instance is kept so removeCallbacks can find and cancel a hide that was posted
     * earlier.
     */
    private final HideMenuTask hideMenuTask = new HideMenuTask();

    private NavigationSidebar sidebar = null;
    private SlidingMenu slidingMenu = null;

    /**
     * Copied in onCreate. onDestroy relies on it because the first-launch path returns before the
     * screen receiver is registered and before the progress bar is attached.
     */
    private boolean landingPageLaunched = false;

    /**
     * At most one controller exists at a time; initNewPC releases the old one before it creates
     * the next.
     */
    @Nullable
    private PlayerController playerController = null;

    /**
     * Stays null unless consent handling is enabled in resources and both ids are non-empty.
     * showConsentDialog and the sidebar bottom item both check it.
     */
    private ConsentManager consentManager;

    /**
     * Non-null while the note bar waits for current conditions. A later updateNoteBar call reuses
     * it instead of building a second listener.
     */
    private BSWeatherLocationModelListener weatherListener;

    /**
     * Runs in onCreate with the saved state and in onResume with null, and takes one of three
     * paths. After recreation the fragment manager has already restored the sidebar, so only the
     * new adapter is attached. On a fresh start a sidebar fragment is created and committed.
     * Otherwise the existing sidebar is rebound and, when consent is configured, given its bottom
     * item. It needs displayMode and appRouter set first, because the adapter comes from
     * displayMode and the delegate calls the router.
     */
    protected void setupSidebar(Bundle savedInstanceState) {
        navItemAdapter = displayMode.initNavItemAdapter(this);
        final MobileMetActivity activity = this;
        navItemAdapter.delegate = new NavItemAdapter.NavItemAdapterDelegate() {
            @Override
            public void showPage(int pos, NavTab item) {
                appRouter.showPage(pos, item, activity);
            }

            @Override
            public void hideMenu() {
                // Acts as a debounce. Each call cancels the pending hide and posts a new one, so
                // several calls close together end in one hide 500 ms after the last call.
                handler.removeCallbacks(hideMenuTask);
                handler.postDelayed(hideMenuTask, 500);
            }
            @Override
            public void showAlertDataFailedDialog() {
                // Dialog ids map to cases in onCreateDialog: 10 is the alert data failure message
                // and 8 is the upload failure message.
                showDialog(10);
            }
            @Override
            public void showUploadFailedDialog() { showDialog(8); }

            @Override
            public void showStoragePreferenceDialog() {
                showStoragePreferenceDialog2();
            }
        };

        SybeMexApplication app = (SybeMexApplication) getApplication();
        // Tab requests from anywhere in the app now reach this adapter. Because onResume rebuilds
        // the adapter, the registration always points at the newest one.
        app.tabController.setTabRequestHandler(navItemAdapter);

        if (savedInstanceState != null) {
            // Found by the tag used when the fragment was first committed: the class's simple
            // name.
            NavigationSidebar navFrag = (NavigationSidebar) getSupportFragmentManager().findFragmentByTag(NavigationSidebar.class.getSimpleName());
            navFrag.setNavItemAdapter(navItemAdapter);
        } else if (this.sidebar == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            this.sidebar = new NavigationSidebar();
            this.sidebar.setNavItemAdapter(navItemAdapter);
            // The tag must match the lookup in the restore branch above, or a recreated activity
            // would not find its sidebar.
            transaction.replace(R.id.menu_frame, this.sidebar, NavigationSidebar.class.getSimpleName());
            transaction.commit();
        } else {
            this.sidebar.setNavItemAdapter(navItemAdapter);
            // On a restored activity the sidebar field was never set, so the first onResume takes
            // the creation branch and replaces the restored fragment.
            if (consentManager != null){
                this.sidebar.setBottomNavItem(this);
            }
        }
    }

    /**
     * Writes the flag before it asks, so needsBackgroundLocationPermission returns false from then
     * on whatever the user answers, and the request is made at most once. The result comes back to
     * onRequestPermissionsResult under code 13.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void requestBackgroundLocationPermission() {
        SharedPreferences sharedPreferences = getSharedPreferences("BgLocPermission", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("BgLocPermissionValue", true);
        editor.apply();
        ActivityCompat.requestPermissions(this,
                new String[]{ Manifest.permission.ACCESS_BACKGROUND_LOCATION },
                13);
    }

    /**
     * Opens the consent SDK's category dialog. The profile is resent whether storing the choice
     * succeeds or fails. If building or showing the dialog throws, the trace is printed and no
     * dialog appears.
     */
    private void showStoragePreferenceDialog2(){
        try {
            new StoragePreferenceDialogue.Builder(this, consentManager)
                    .setOnConsentStoredListener(new ConsentManager.OnConsentStoredListener() {
                        @Override
                        public void onSuccess(@NonNull Set<Category> optedInConsents) {
                            super.onSuccess(optedInConsents);
                            sendElriFenProfile();
                        }

                        @Override
                        public void onFailure(@Nullable Throwable throwable) {
                            super.onFailure(throwable);
                            sendElriFenProfile();
                        }
                    })
                    .showAsDialog(getSupportFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Location values are not read here; this listener only follows the authorization state.
     */
    @Override
    public void locationUpdatedWith(Location location) {
    }

    /**
     * Reached once GPS services are authorized. The listener is removed, updates are started, and
     * the chain moves on to the notification permission step.
     */
    @Override
    public void servicesAuthorized() {
        GPSManager.getInstance().removeGPSListener(this);
        startLocationUpdates();
        requestNotificationPermission();
    }

    /**
     * Returns early, after logging, when location access is missing. Otherwise it detaches this
     * listener before it starts updates.
     */
    private void startLocationUpdates() {
        if(!GPSManager.getInstance().checkLocationAccess()){
            Logger.iLog("WxApp", "StartupManager: startGPS. checkLocationPermission == false", this.getApplicationContext());
            return;
        }
        GPSManager.getInstance().removeGPSListener(this);
        GPSManager.getInstance().startRequestedLocationUpdates(true);
    }
        /**
         * Stops updates before detaching, so no updates keep running after a denial.
         */
        @Override
        public void servicesDenied() {
            Logger.iLog("WxApp", "MainActivity: servicesDenied", this.getApplicationContext());
            GPSManager.getInstance().stopLocationUpdates();
            Logger.iLog("WxApp", "MainActivity: servicesDenied. location updates stopped", this.getApplicationContext());
            GPSManager.getInstance().removeGPSListener(this);
            Logger.iLog("WxApp", "MainActivity: servicesDenied. GPS listener removed", this.getApplicationContext());
        }

    @Override
    public void servicesStarted() {

    }

    /**
     * Only detaches this activity; GPSManager keeps its own state.
     */
    @Override
    public void servicesStopped() {
        GPSManager.getInstance().removeGPSListener(this);
    }

    /**
     * Does nothing unless temperature notifications are on. If location access exists and the
     * device location already has a temperature, it schedules the note bar alarm on API 23+ and
     * stops. Otherwise it fetches the device location with other flags and waits for its current
     * conditions, then runs again. It is called from onCreate, onResume and every permission
     * result.
     */
    private void updateNoteBar() {

        if (!SybeMexApplication.getInstance().isTemperatureNotificationEnabled())
            return;

        if (GPSManager.getInstance().checkLocationAccess()) {
            //If we have a good enough update, update the note bar with that data
            final BSWeatherLocationModel deviceLocation = BSDeviceManager.getInstance().getDeviceLocation(true, false, true);
            if (deviceLocation != null && deviceLocation.getCondition() != null && deviceLocation.getCondition().temperature != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    NoteBarUpdateTimer.setAlarm(this);

                return;
            }
        }

        //If the device location does not have enough data, listen for update here
        final BSWeatherLocationModel location = BSDeviceManager.getInstance().getDeviceLocation(false, false, true);
        if (location == null) {
            return;
        }
        if (weatherListener == null) {
            //Add a listener
            weatherListener = new BSWeatherLocationModelListener() {
                @Override
                protected void didUpdateCurrentConditions() {
                    updateNoteBar();
                    // The listener reruns the check and then removes itself, so it fires once per
                    // wait. Clearing the field lets the next wait build a fresh listener.
                    location.removeWeatherListener(weatherListener);
                    weatherListener = null;
                }
            };
        }
        location.addWeatherListener(weatherListener);
    }

    public ApplicationRouter getAppRouter() { return appRouter; }

    /**
     * Returns true only when the fragment in view_frame implements the back listener and consumes
     * the press. A fragment without the listener, or no fragment, gives false.
     */
    private boolean handleFragmentBackPress() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.view_frame);
        return fragment instanceof Util.OnBackPressedListener && ((Util.OnBackPressedListener) fragment).onBackPressed();
    }

    /**
     * Logs one analytics event for each enabled accessibility service. A missing
     * ACCESSIBILITY_ENABLED setting counts as disabled. The services setting is a colon-separated
     * list, so "a/.S1:b/.S2" logs two events.
     */
    public void checkIfAccessibilityEnabled() {

        boolean enabled = false;
        try {
            enabled = Settings.Secure.getInt(this.getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED) == 1;
        } catch (Settings.SettingNotFoundException e) {
        }

        if (enabled) {
            TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

            String settingValue = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {

                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {

                    String value = mStringColonSplitter.next();
                    Util.logEvent(this.getApplicationContext(), "Accessibility Feature: " + value);
                }
            }
        }
    }

    /**
     * Copies the view's current text as plain text with an empty label, then confirms with a short
     * toast.
     */
    public void clipboardText(TextView textView){
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("", textView.getText().toString());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, R.string.textCopied, Toast.LENGTH_SHORT).show();
    }

    /**
     * Clears the field after releasing the controller, so getCurrentPC and getPlayer return null
     * until initNewPC runs again.
     */
    @Override
    public void destroyPC() {
        if (playerController != null) {
            playerController.onDestroy();
            playerController = null;
        }
    }

    @Override
    @Nullable
    public PlayerController getCurrentPC() {
        return playerController;
    }

    @Override
    @Nullable
    public Player getPlayer() {
        if (playerController != null) {
            return playerController.getPlayer();
        }
        return null;
    }

    /**
     * Toggles only while the menu is showing, because toggle would open a closed menu. It needs
     * slidingMenu, which onCreate sets, and it runs from onPause and from the delayed
     * HideMenuTask.
     */
    public void hideMenu() {
        SlidingMenu slidingMenu = this.slidingMenu;
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();
        }
    }

    /**
     * Releases any current player before it creates the new one, so two players never exist at
     * once. The new player fragment is placed through the given fragment manager.
     */
    @NonNull
    @Override
    public PlayerController initNewPC(boolean startMuted, FragmentManager fragmentManager, @Nullable Bundle fragmentBundle) {
        destroyPC();
        playerController = new PlayerController(this, startMuted);
        playerController.replacePlayerFragment(fragmentManager, fragmentBundle);
        return playerController;
    }

    /**
     * Forwards results only to the router's current view, and only when its class name contains
     * AlertsContainerFragment or TiledHomeFragment. The fragment is found by the back stack item's
     * tag.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        BackStackItem bsi = appRouter.getCurrentView();
        if (bsi == null) return;
        String name = bsi.className;
        if (name.contains("AlertsContainerFragment") || name.contains("TiledHomeFragment")) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(bsi.tag);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    /**
     * Tries handlers in order: the tablet categories view's listener, then the view_frame
     * fragment, then popping the router's stack. Only when all three decline does the task move to
     * the background; the activity is not finished.
     */
    @Override
    public void onBackPressed() {
        BackPressedListener backPressedListener = TabletCategoriesView.getBackPressedListener();
        boolean handledBack = false;
        if (backPressedListener != null) {
            handledBack = backPressedListener.onBackPressed();
        }

        if (!handledBack && !handleFragmentBackPress() && !appRouter.popPage(this)) {

            moveTaskToBack(false);
        }
    }

    /**
     * Phones only. In landscape the action bar is hidden. In portrait it stays hidden while the
     * web view plays video full screen, and is shown otherwise. The sidebar width is read again
     * because the dimension resource can differ by configuration.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getBoolean(R.bool.tablet_mode)) {
            // skip this in tablet mode - we always want the action bar in tablet mode
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Hide the action bar in landscape
                if (getSupportActionBar() != null) {
                    getSupportActionBar().hide();
                }
            } else {
                Fragment f = getSupportFragmentManager().findFragmentById(R.id.view_frame);
                if (f != null && f instanceof TabletWebView && ((TabletWebView) f).isPlayingVideoFullScreen()) {
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().hide();
                    }
                } else {
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().show();
                    }
                }
            }
        }
        slidingMenu.setBehindWidth(getResources().getDimensionPixelSize(R.dimen.slidingmenu_width));

    }

    /**
     * The application is captured before super.onCreate so the lambdas below can use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        final SybeMexApplication app = (SybeMexApplication) this.getApplication();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_frame);

        // If the landing page has not been launched yet, launch it and close this activity
        SharedPreferences alertPrefs = getSharedPreferences(ALERT_CONFIG_SP, MODE_PRIVATE);
        boolean alertShowed = alertPrefs.getBoolean("shownBackgroundPermissionAlert", false);

        landingPageLaunched = SybeMexApplication.getInstance().isLandingPageLaunched;
        // First-launch path. The intent's extras are passed to the landing page, the task is
        // cleared and this activity finishes, so all of the setup below is skipped.
        if (!landingPageLaunched) {
            if(!alertShowed) {
                SharedPreferences.Editor alertEditor = alertPrefs.edit();
                alertEditor.putBoolean("shownBackgroundPermissionAlert", true);
                alertEditor.apply();
            }
            Intent showLandingPageIntent = new Intent(this, LandingPageActivity.class);
            showLandingPageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (this.getIntent().getExtras() != null) showLandingPageIntent.putExtras(this.getIntent().getExtras());
            startActivity(showLandingPageIntent);
            finish();
            return;
        }

        // A restored activity must carry a cookie the TabController still accepts; otherwise it
        // logs and finishes. A fresh start takes a new cookie.
        if (savedInstanceState != null) {
            tabCookie = savedInstanceState.getInt("tabCookie");
            if (!app.tabController.checkTabHostCookie(tabCookie)) {
                Logger.wLog("WxApp", "Stale tabCookie", this.getApplicationContext());
                finish();
            }
        } else {
            tabCookie = app.tabController.getTabHostCookie();
        }
        //get SDK version

        int version = Build.VERSION.SDK_INT;

        // Maps are turned off in the app config whenever Util.checkGoogleMaps reports false.
        if (!Util.checkGoogleMaps(this,  0, new UpdateButtonListener(this))) {
            SybeMexApplication.getInstance().config.disableMaps();
        }

        // The shared progress bar manager is pointed at this activity. onDestroy clears it again,
        // but only on the path that reached this line.
        progressBarManager = app.getProgressBarManager();
        progressBarManager.setActivity(this);

        // configure the SlidingMenu
        this.slidingMenu = new SlidingMenu(this);
        slidingMenu.setMenu(R.layout.menu_frame);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindWidthRes(R.dimen.slidingmenu_width);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.setTouchmodeMarginThreshold(200); // Touch Margin to bring sidebar

        // Update distribution starts only when the app asks for an update check and the mode
        // resource is "full". The flag is then cleared, so later creations skip this step.
        if (app.getCheckForUpdates()) {
            String mode = this.getString(R.string.hockeyAppMode);
            if (mode.equals("full")) {
                String appCenterID = this.getString(R.string.hockeyAppId);
                AppCenter.start(this.getApplication(), appCenterID, Distribute.class);
            }
            app.setCheckForUpdates(false);
        }

        if (getResources().getBoolean(R.bool.tablet_mode)) {
            displayMode = new TabletDisplayMode();
            displayMode.init(this);
        } else {
            displayMode = new PhoneDisplayMode();
            displayMode.init(this);
        }

        aboutMenuItems = Util.parseAboutMenuItems(getResources());
        // The router takes the display mode and the saved state, from which it can rebuild its
        // back stack, so it must come after displayMode.
        appRouter = new ApplicationRouter(displayMode, savedInstanceState);

        // The consent manager is built only when enabled and both id strings are non-empty, with
        // the country code fixed to "us".
        boolean osanoEnabled = getResources().getBoolean(R.bool.osanoEnabled);
        if(osanoEnabled){
            if(!TextUtils.isEmpty(getString(R.string.osanoConfigId)) && !TextUtils.isEmpty(getString(R.string.osanoCustomerId))){
                consentManager = new ConsentManager.Builder(this)
                        .setConfigId(getString(R.string.osanoConfigId))
                        .setCustomerId(getString(R.string.osanoCustomerId))
                        .setCountryCode("us")
                        .build();
            }
        }

        setupSidebar(savedInstanceState);

        //Register listeners for alerts
        BaronForecast.showMapButtonInAlertDetails = true;
        // Opening the map from an alert first hands the alert's locations to the forecast SDK and
        // then asks the tab controller for the standard map tab.
        BaronForecast.mapButtonHander = locations -> {
            SybeMexApplication application = SybeMexApplication.getInstance();

            // update alerts list
            BaronForecast.getInstance().setAlertLocations(locations);

            // navigate to map
            application.tabController.requestTab(TabController.TabType.STD_MAP);
        };

        BaronForecast.alertsViewHandler = () -> {
            SybeMexApplication.getInstance().tabController.requestTab(TabController.TabType.STD_ALERTS);
        };

        //Regenerate the access key ourselves when it is purged
        BaronForecast.disableAccessKeyRegenerate = true;
        // Called when the SDK reports a purged key. The stored credentials are looked up by host
        // name and keystore key; with none stored, nothing happens. The reset runs on a new
        // thread, off the thread that made the call.
        BaronForecast.purgedKeyHandler = () -> {
            final String keystoreKey = getString(R.string.baronKeystoreKey);
            final String hostname = getString(R.string.hostName);
            Pair<String, String> authCredentials = app.getPrefsDatabase().getAuth(hostname, keystoreKey);
            if (authCredentials != null) {
                //Generate a new access key with these credentials
                Runnable purgeKeyRunnable = () -> app.resetAccessKey(authCredentials.first);
                new Thread(purgeKeyRunnable).start();
            }
        };

        // check if we have the latest version
        VersionChecker.checkForLatestVersion(this);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayShowCustomEnabled(true);
        }

        updateNoteBar();

        // Initialize the Google Mobile Ads SDK
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });
        // These ids are marked as test devices for every ad request through the global
        // RequestConfiguration.
        List<String> testDeviceIds = Arrays.asList("TEST_EMULATOR",
                "5D10E8D6A79EAE2003DE54DA8E26E74D",
                "10857E9CB762CCF6551E79AD39CAEA86",
                "DF7CED3A354E4B7E51A608E3A7E5F4DE");
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);

        Intent intent = getIntent();
        // Deep links are shown in onResume by the router, so a tab named in the intent is
        // requested here only when the intent is not a deep link.
        boolean deepLink = intent.getBooleanExtra("deepLink", false);

        String tab = intent.getStringExtra("tab");
        TabController.TabType type = null;
        if (tab != null) {
            //store the tab switch cookie
            SharedPreferences tabPrefs = getSharedPreferences(ALERT_CONFIG_SP, MODE_PRIVATE);
            int lastCookie = tabPrefs.getInt("lastTabSwitchCookie", 0);
            // Stores the intent's tabSwitchCookie, or 0 when the extra is absent, with a
            // synchronous commit.
            int cookie = intent.getIntExtra("tabSwitchCookie", 0);
            SharedPreferences.Editor alertEditor = tabPrefs.edit();
            lastCookie = cookie;
            alertEditor.putInt("lastTabSwitchCookie", lastCookie);
            alertEditor.commit();

            try {
                // valueOf throws for a name that is not a TabType. The catch leaves type null, so
                // no tab is requested.
                type = TabController.TabType.valueOf(tab);
            } catch (IllegalArgumentException e) {
            }
        }
        if (type != null && !deepLink) {
            app.tabController.requestTab(type);
        }

        SharedPreferences prefs = getSharedPreferences(ALERT_CONFIG_SP, MODE_PRIVATE);
        boolean purgeFirebaseInstanceId = prefs.getBoolean("firebaseInstanceIDPurged", false);

        // Only logged: whether the forecast SDK's preferences record a firebase token.
        boolean prev = getSharedPreferences("com.sybemex.forecastsdk.forecast", MODE_PRIVATE).getBoolean("firebase_token", false);
        Logger.iLog("WxApp", "hasFirebaseToken: " + prev, this.getApplicationContext());

        // Registered only on the path past the landing page check, which is why onDestroy
        // unregisters it only when landingPageLaunched is true.
        registerReceiver(screenOnReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));

        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo.Builder builder = new JobInfo.Builder(WeatherWidgetJobService.JOB_ID,
                new ComponentName(getApplicationContext(), WeatherWidgetJobService.class));

        // Below API 24 the job runs once after at least 30 s. From API 24 it is periodic, and
        // JobScheduler raises any period below its minimum of 15 minutes to that minimum. Both
        // forms need some network and persist across reboots.
        if (Build.VERSION.SDK_INT < 24) {
            builder.setMinimumLatency(30 * 1000); // 30 seconds
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            builder.setPersisted(true);
            builder.build();
        } else {
            builder.setPeriodic(30 * 1000); // 30 seconds
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            builder.setPersisted(true); // retains scheduled jobs through reboot
            builder.build();
        }


        // Scheduling again with the same JOB_ID replaces the existing job. schedule returns
        // RESULT_SUCCESS (1) or RESULT_FAILURE (0), so a value of 0 or less is logged.
        int scheduleResult = jobScheduler.schedule(builder.build());
        if (scheduleResult <= 0) {
            Logger.iLog("MobileMetActivity - unable to schedule WidgetJobService", this.getApplicationContext());
        }

        sendElriFenProfile();
    }

    /**
     * Ids used in this class are 2 for no connection (onResume), 8 for a failed upload and 10 for
     * failed alert data. Any id without a case returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            //ALERTS
            case 2:
                return Util.createMessageDialog(this, R.string.noInternetAccess, R.string.cannotConnectToInternet);
            case 3:
                return Util.createMessageDialog(this, R.string.limitedData, R.string.locNotSvcable);
            case 4:
                return Util.createMessageDialog(this, R.string.saftnet, R.string.gcmNotAvailable);
            case 5:
                return Util.createMessageDialog(this, R.string.googlePlayNotAvailable, R.string.googlePlayNotAvailableDetails);
            case 6:
                return Util.createMessageDialog(this, R.string.connectionError, R.string.alertsServerError);
            case 7:
                return Util.createMessageDialog(this, R.string.saftnetNotAvailableCaption, R.string.saftnetNotAvailable);
            case 8:
                return Util.createMessageDialog(this, R.string.uploadFailed, R.string.uploadFailedMessage);
            case 9:
                return Util.createMessageDialog(this, R.string.locationCheckFailed, R.string.locationCheckFailedMessage);
            case 10:
                return Util.createMessageDialog(this, R.string.alertDataFailed, R.string.alertDataFailedMessage);
        }
        return null;
    }

    /**
     * Inflates no menu items when the router has no current view or shows the alerts container or
     * forecast view, and returns true in every case. The note bar item is hidden below API 23, the
     * same bound under which updateNoteBar schedules no alarm.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();

        BackStackItem bsi = appRouter.getCurrentView();
        if (bsi == null) return true;
        String name = bsi.className;

        if (name.contains("AlertsContainerFragment")) {
            return true;
        } else if (name.contains("ForecastViewFragment")) {
            return true;
        }

        inflater.inflate(displayMode.getMenuID(), menu);

        MenuItem menuItem = menu.findItem(R.id.setNoteBarPreferences);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            menuItem.setVisible(false);

        return true;
    }

    /**
     * The controller is released but the field keeps its reference. The receiver and progress bar
     * are undone only if onCreate got past the landing page check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playerController != null) {
            playerController.onDestroy();
        }
        if (landingPageLaunched) {
            unregisterReceiver(screenOnReceiver);
            progressBarManager.setActivity(null);
        }

    }

    /**
     * Looks only at the last fragment in the manager's list. When that is a TabletWebView, the
     * back key first moves the browser back; the key counts as handled if that worked, and
     * otherwise falls through to the default handling, which ends in onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        TabletWebView tabletWebView = null;
        if (fragmentManager != null && fragmentManager.getFragments().size() > 0) {
            if (fragmentManager.getFragments().get(fragmentManager.getFragments().size() - 1) instanceof TabletWebView) {
                tabletWebView = (TabletWebView) fragmentManager.getFragments().get(fragmentManager.getFragments().size() - 1);
            }
        }
        if (tabletWebView != null) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                boolean value = tabletWebView.moveBackBrowserIfNeeded();

                //Use the down call if we can't move back the browser - otherwise we return that we handled the click
                return !value ? super.onKeyDown(keyCode, event) : value;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The home button lets the current fragment handle back first and toggles the sidebar only
     * when the fragment declines.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                if (!handleFragmentBackPress()) {
                    slidingMenu.toggle();
                }

                return true; //we handled the event. Do not propagate to the sliding menu.

            case R.id.about:
                showAboutDialog(aboutMenuItems);

                return true;
            case R.id.changeLocation:
                startActivity(new Intent(this, BSLocationsActivity.class));
                return true;
            case R.id.setNoteBarPreferences:
                int tempMode = SybeMexApplication.getInstance().getNoteBarTempMode();
                NoteBarPrefsDialog dialog = new NoteBarPrefsDialog();
                // The dialog's delegate gets the note bar temperature mode as it stands when the
                // dialog opens.
                dialog.delegate = new TempModeDialogDelegate(this, tempMode);
                dialog.show(getSupportFragmentManager(), "note_bar_prefs_dialog_popup");
                return true;

            // Both menu ids open the same unit preferences dialog.
            case R.id.setUnitPreferences:
            case R.id.setPreferences:
                final UnitPrefsDialog prefs = new UnitPrefsDialog();
                prefs.show(getSupportFragmentManager(), "unit_prefs_dialog_popup");
                return true;

            case R.id.share:
                Util.shareApp(this);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Saves the nav position for onResume and pauses tab handling. It cancels any pending delayed
     * hide and closes the menu at once, so no hide runs while the activity is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        savedNavIndex = navItemAdapter.getCurrentIndex();
        SybeMexApplication app = (SybeMexApplication) this.getApplication();
        app.tabController.pause();

        handler.removeCallbacks(hideMenuTask);
        hideMenu();
    }

    /**
     * Every result is forwarded to GPSManager and refreshes the note bar. For example, granting
     * location (12) on API 29+ without background access asks for background (13); that result
     * finds the flag set, so updates start and notifications (2) are requested; result 2 opens the
     * consent dialog. If location is still missing, the chain stops.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        GPSManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        updateNoteBar();

        if (requestCode != 12 && requestCode != 13) {
            // notification permission request
            if (requestCode == 2) {
                showConsentDialog();
            }
        } else {
            if (GPSManager.getInstance().checkLocationAccess()) {
                if(needsBackgroundLocationPermission()) {
                    // Check background location, If android target version is 10 or higher
                    if (Build.VERSION.SDK_INT >= 29) {
                        requestBackgroundLocationPermission();
                    }
                } else {
                    startLocationUpdates();
                    requestNotificationPermission();
                }
            }
        }
    }

    /**
     * Runs on every resume. It rebinds the sidebar, shows a pending deep link, starts crash and
     * analytics reporting, pings the server when due, restores a page if none is showing, warns
     * when there is no network and refreshes the note bar and options menu.
     */
    @Override
    protected void onResume() {
        super.onResume();


        checkIfAccessibilityEnabled();

        SybeMexApplication app = (SybeMexApplication) getApplication();

        // A start from a push or a widget refreshes the dynamic UI once; both flags are cleared so
        // later resumes skip it.
        if (SybeMexApplication.getInstance().startingFromPush || SybeMexApplication.getInstance().startingFromWidget) {
            app.config.refreshDynamicUI(this);
            SybeMexApplication.getInstance().startingFromPush = false;
            SybeMexApplication.getInstance().startingFromWidget = false;
        }

        setupSidebar(null);
        app.tabController.unpause();

        Intent intent = this.getIntent();
        boolean deepLink = intent.getBooleanExtra("deepLink", false);
        if (deepLink) {
            appRouter.showDeepLinkPage(this);
            // The extra is removed so a later resume on the same intent does not show the deep
            // link again.
            intent.removeExtra("deepLink");
        }
        String hockeyAppMode = this.getString(R.string.hockeyAppMode);

        // Crash reporting starts in "full" and "crashesOnly" modes. Analytics is added only when
        // the user has not opted out in the settings preferences.
        if (hockeyAppMode.equals("full") || hockeyAppMode.equals("crashesOnly")) {
            String appCenterID = this.getString(R.string.hockeyAppId);
            SharedPreferences preferences = this.getSharedPreferences("settings", this.MODE_PRIVATE);
            boolean analyticsOptedOut = preferences.getBoolean("SybeMexOptOutOfAnalytics", false);
            if (analyticsOptedOut) {
                AppCenter.start(this.getApplication(), appCenterID, Crashes.class);
            } else {
                AppCenter.start(this.getApplication(), appCenterID, Analytics.class, Crashes.class);
            }
        }

        SharedPreferences sp = this.getSharedPreferences(ALERT_CONFIG_SP, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Time in seconds. lastPing defaults to 0, so the first resume always pings. For example,
        // last = 1000 and now = 88401 gives a delta of 87401 > 86400, so a ping is sent and now is
        // stored. The absolute value also triggers a ping when the stored time is over a day
        // ahead.
        long now = new Date().getTime() / 1000L;

        long last = sp.getLong("lastPing", 0L);
        if (last >= 0) {
            long delta = now - last;
            if (Math.abs(delta) > 24 * 60 * 60l) {
                //ping
                Logger.iLog("!Ping", "Ping sent", this.getApplicationContext());
                BaronForecast.getInstance().ping();
                editor.putLong("lastPing", now);
                editor.commit();
            } else {
                Logger.iLog("!Ping", "Skipping ping", this.getApplicationContext());
            }
        }

        // Only when the router has neither a current view nor a view it can restore is the saved
        // nav index reselected. The index must be in range, and the UGC tab is never reselected.
        if (appRouter.getCurrentView() == null && !appRouter.restoreView()) {
            //this will reset to the saved nav page
            if (navItemAdapter.getCount() > savedNavIndex) {
                if (TabController.TabType.STD_UGC != ((NavTab) navItemAdapter.getItem(savedNavIndex)).getType()) {
                    navItemAdapter.onPageSelected(savedNavIndex);
                }
            }
        }

        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        int activeNetwork = 0;
        // API 23+ uses getActiveNetwork; older versions use getActiveNetworkInfo. With neither
        // available, dialog 2 warns about the missing connection.
        if (Build.VERSION.SDK_INT >= 23)
            activeNetwork = (cm.getActiveNetwork() != null) ? 1 : 0;
        else
            activeNetwork = (cm.getActiveNetworkInfo() != null) ? 1 : 0;

        if (activeNetwork == 0) {
            showDialog(2);
        }

        updateNoteBar();

        // Makes onCreateOptionsMenu run again, since the items depend on the router's current
        // view.
        invalidateOptionsMenu();
    }

    /**
     * The router saves its stack into the same bundle; the cookie is read back and checked in
     * onCreate.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        appRouter.saveInstanceState(outState);

        outState.putInt("tabCookie", tabCookie);
    }

    /**
     * Device info is logged once per application run, guarded by the app's flag. If a terms dialog
     * is shown, location is queried only after acceptance; otherwise it is queried at once.
     */
    @Override
    protected void onStart() {
        super.onStart();

        final SybeMexApplication app = (SybeMexApplication) getApplication();

        // Should only occur once, when application startup is new
        if (!app.isDeviceInfoSent()) {
            Bundle configValues = new Bundle();
            configValues.putString("Release Version", Build.VERSION.RELEASE);
            Util.logEvent(this.getApplicationContext(), "Device Info", configValues);
            app.deviceInfoSent();
        }

        //Check if we have the terms/conditions dialog
        if (!termsDialogShown) {
            AcceptTermsPopupDialog dialog = AcceptTermsPopupDialog.showIfNeeded(this, getSupportFragmentManager());
            if (dialog != null) {
                termsDialogShown = true;
                dialog.setAcceptedListener(() -> {
                    //Query GPS
                    termsDialogShown = false;
                    queryLocation();
                });
            } else {
                queryLocation();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Builds one row per item. Type 2 becomes an analytics switch with an info button; other rows
     * run their action by type (0 web page, 1 email support, 3 version dialog), and a tap on any
     * text row dismisses the dialog, even for an unknown type. The dialog is kept in aboutDialog
     * so row handlers can dismiss it.
     */
    public void showAboutDialog(List<MenuItemAction> menuItems) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);

        builder.setTitle(R.string.about);

        // Get the layout inflater
        LayoutInflater inflater = this.getLayoutInflater();

        // Set up the LinearLayout to build the dialog with information
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setBackgroundColor(getResources().getColor(R.color.about_dialog_background_color));
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < menuItems.size(); i++) {
            String caption = menuItems.get(i).getCaption();
            if (menuItems.get(i).getDataType() == 2) { // analytics item

                ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.alert_dialog_switch_layout, null);
                SwitchCompat switchCompat = (SwitchCompat) viewGroup.findViewById(R.id.switchview);
                TextView switchText = (TextView) viewGroup.findViewById(R.id.textview);
                ImageView imageView = (ImageView) viewGroup.findViewById(R.id.imageview);
                switchText.setText(caption);

                SharedPreferences preferences = this.getSharedPreferences("settings", this.MODE_PRIVATE);
                boolean analyticsOptedOut = preferences.getBoolean("SybeMexOptOutOfAnalytics", false);
                // A checked switch means the user has opted out, so the initial state comes from
                // the opt-out preference.
                switchCompat.setChecked(analyticsOptedOut);

                linearLayout.addView(viewGroup);

                // The checked state is inverted for AnalyticsManager, because checked means
                // analytics are not allowed. The same checked value is stored under gad_rdp.
                switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
                    analyticsManager.toggleAnalyticAllowance(!isChecked);

                    SharedPreferences.Editor sharedPreferenceEditor = preferences.edit();
                    sharedPreferenceEditor.putBoolean("gad_rdp", isChecked);
                    sharedPreferenceEditor.apply();
                });

                imageView.setOnClickListener(v -> {
                    AlertDialog.Builder builderX = new AlertDialog.Builder(this, R.style.AlertDialog);
                    builderX.setTitle(R.string.analyticsTitle);
                    builderX.setMessage(R.string.analyticsMessage);
                    builderX.setPositiveButton("OK", null);
                    Dialog dialogX = builderX.create();
                    dialogX.show();
                });
            } else {
                TextView textView = (TextView) inflater.inflate(R.layout.alert_dialog_text_layout, null);
                textView.setText(caption);
                linearLayout.addView(textView);
                // Each row carries its item as a tag, so one shared click handler can read it
                // back.
                textView.setTag(menuItems.get(i));

                textView.setOnClickListener(v -> {
                    MenuItemAction item = (MenuItemAction) v.getTag();
                    if (item != null) {
                        switch (item.getDataType()) {
                            case 0: // web page
                                displayMode.showWebPage(MobileMetActivity.this, item.getData(), item.getCaption(), false);
                                break;
                            case 1: // in-app email support
                                boolean inAppSupport = true;
                                Util.emailSupport(MobileMetActivity.this, inAppSupport, item.getData());
                                break;
                            case 3: // version info
                                showVersionDialog();
                                break;
                        }
                    }

                    aboutDialog.dismiss();
                });
            }
        }

        builder.setView(linearLayout);
        // Cleared when dismissed, so the field refers only to a dialog that is showing.
        builder.setOnDismissListener(dialog -> aboutDialog = null);
        aboutDialog = builder.create();
        aboutDialog.show();
    }

    /**
     * Article, category, livestream and Twitter pages go straight to the router.
     */
    @Override
    public void showArticlePage(Bundle data, String caption) {
        appRouter.showArticlePage(data, caption, this);
    }

    @Override
    public void showCategoriesPage(Bundle data, String caption) {
        appRouter.showCategoriesPage(data, caption, this);
    }

    /**
     * PDF and web pages go through showAd. The page display is passed as a Runnable for the router
     * to run.
     */
    @Override
    public void showPDFPage(Bundle data, String caption) {
        appRouter.showAd(this, () -> appRouter.showPage(PdfViewFragment.class, caption, data, MobileMetActivity.this));
    }

    @Override
    public void showLivestreamPage(Bundle data, String caption) {
        appRouter.showLivestreamPage(data, caption, this);
    }

    @Override
    public void showTwitterPage(Bundle data, String caption) {
        appRouter.showTwitterPage(data, caption, this);
    }

    /**
     * Shows two rows: the package versionName followed by VersionManager.version in parentheses,
     * and a fixed build string. If the package info cannot be found, only the parenthesised
     * version appears. A tap on either row copies that row's text.
     */
    public void showVersionDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);

        builder.setTitle(R.string.version);

        LayoutInflater inflater = this.getLayoutInflater();

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setBackgroundColor(getResources().getColor(R.color.about_dialog_background_color));
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        String displayString = "";
        try {
            String versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            displayString = versionName + " (" + VersionManager.version.toString() + ")";
        } catch (PackageManager.NameNotFoundException e) {
            displayString = "(" + VersionManager.version.toString() + ")";

        }
        String app_build = "6a218955b";
        String infoString = displayString;
        TextView infoTextView = (TextView) inflater.inflate(R.layout.alert_dialog_text_layout, null);
        infoTextView.setText(String.format(Locale.US, infoString));
        infoTextView.setPadding(24, 0, 30, 0);
        linearLayout.addView(infoTextView);
        infoTextView.setOnClickListener(v -> {
            clipboardText(infoTextView);
        });

        TextView buildTextView = (TextView) inflater.inflate(R.layout.alert_dialog_text_layout, null);
        buildTextView.setText(String.format(Locale.US, app_build));
        buildTextView.setPadding(24, 0, 30, 0);
        linearLayout.addView(buildTextView);
        buildTextView.setOnClickListener(v -> {
            clipboardText(buildTextView);
        });

        // The neutral button cancels the dialog, which also runs the dismiss listener that clears
        // versionDialog.
        builder.setNeutralButton(R.string.ok,
                (dialog, id) -> dialog.cancel());

        builder.setView(linearLayout);
        builder.setOnDismissListener(dialog -> versionDialog = null);
        versionDialog = builder.create();
        versionDialog.show();
    }

    @Override
    public void showWebPage(Bundle data, String caption) {
        Runnable showPage = () -> appRouter.showPage(TabletWebView.class, caption, data, MobileMetActivity.this);
        appRouter.showAd(this, showPage);
    }

    /**
     * Send the expected profile values to ElriFen
     */
    private void sendElriFenProfile() {
        // Sends the subscription id, device token and current time in milliseconds. The favourite
        // nicknames are sent only when at least one favourite exists. It runs at the end of
        // onCreate and after the storage dialog, whatever the outcome there.
        final ElriFenManager elriFenManager = new ElriFenManager(this);
        elriFenManager.putProfileValue("baron_saftnet_id", BaronForecast.getInstance().getSubscriptionID());
        elriFenManager.putProfileValue("braze_android_token_wxap", BaronForecast.getInstance().getDeviceToken());
        elriFenManager.putProfileValue("last_login_time", String.valueOf(System.currentTimeMillis()));

        //Send a list of fav nicknames
        List<BSLocationModel> favLocations = BSFavLocManager.getInstance().getLocations();
        List<String> values = new ArrayList<>();
        for (BSLocationModel locationModel : favLocations) {
            values.add(locationModel.getNickName());
        }
        if(!values.isEmpty()) {
            elriFenManager.putProfileValues("weather_locations", values);
        }
    }


    /**
     * The delayed action posted by the sidebar delegate and cancelled in onPause.
     */
    private class HideMenuTask implements Runnable {

        @Override
        public void run() {
            hideMenu();
        }
    }

    /**
     * Ignores other actions. When the screen turns on and at least one large or small weather
     * widget exists, it sends the weatherWidgetUpdateForScreenOn broadcast to WeatherWidget.
     */
    WidgetUpdateTimer screenOnReceiver = new WidgetUpdateTimer() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                Logger.iLog("WxApp screen turned on - checking for widgets to refresh", context);
                ComponentName weatherWidgetName = new ComponentName(context, WeatherWidget.class);
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                int widgetIds[] = appWidgetManager.getAppWidgetIds(weatherWidgetName);
                // Small widgets count too: the broadcast refreshes both kinds.
                if (widgetIds.length + appWidgetManager.getAppWidgetIds(new ComponentName(context, SmallWeatherWidget.class)).length > 0) {
                    Logger.iLog("WxApp screen turned on - " + widgetIds.length + " widgets to refresh", context);
                    Intent intentSend = new Intent(context, WeatherWidget.class);
                    intentSend.setAction("weatherWidgetUpdateForScreenOn");
                    context.sendBroadcast(intentSend);
                } else {
                    Logger.iLog("WxApp screen turned on - no widgets to refresh", context);
                }
            }
        }
    };

    /**
     * We request location when the acceptance dialog is dismissed
     */
    private void queryLocation() {

        // The listener is added first so the servicesAuthorized and servicesDenied callbacks can
        // arrive. With access, it either asks for background location or starts updates and moves
        // to notifications. Without access, it asks for fine and coarse location (12) and switches
        // off any existing device location: disabled, updates stopped, coordinate set to 0,0, stop
        // notified and deactivated on the server, where either outcome is only logged.
        Logger.iLog("WxApp", "MainActivity queryGPS", this.getApplicationContext());
        GPSManager.getInstance().addGPSListener(this);
        Logger.iLog("WxApp", "MainActivity queryGPS, GPS Listener added", this.getApplicationContext());
        if (GPSManager.getInstance().checkLocationAccess()) {
            Logger.iLog("WxApp", "checkLocationPermission true", this.getApplicationContext());

            //From Android 10 onwards background location permission is needed
            if (needsBackgroundLocationPermission()) {
                // Check background location If android target version is 10 or higher
                if (Build.VERSION.SDK_INT >= 29) {
                    requestBackgroundLocationPermission();
                }
            } else {
                startLocationUpdates();
                requestNotificationPermission();
            }
        } else {
            Logger.iLog("WxApp", "checkLocationPermission false", this.getApplicationContext());
            ActivityCompat.requestPermissions(this,
                    new String[]{ Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION },
                    12);

            final BSDeviceLocationModel device = BSDeviceManager.getInstance().getDeviceLocation(true, true, true);
            if (device != null) {
                Logger.iLog("WxApp", "device not null - deleting", this.getApplicationContext());
                device.setUserEnabled(false);
                GPSManager.getInstance().stopLocationUpdates();
                device.setCoordinate(new LatLng(0,0));
                GPSManager.getInstance().notifyGPSServicesStopped();
                device.deactivateOnServer(true, new CompletionHandler() {
                    @Override
                    public void onFailure(Throwable t) {
                        Logger.iLog("WxApp", "delete failure", MobileMetActivity.this.getApplicationContext());
                    }

                    @Override
                    public void onSuccess() {
                        Logger.iLog("WxApp", "delete success", MobileMetActivity.this.getApplicationContext());
                    }
                });
            }
        }
    }

    /**
     * True only on API 29+ when background access is missing and the app has not asked before. For
     * example, API 30, no background access and the flag unset gives true; after one request the
     * flag is set and it gives false.
     */
    private boolean needsBackgroundLocationPermission() {
        SharedPreferences sharedPreferences = getSharedPreferences("BgLocPermission", MODE_PRIVATE);
        boolean needsPermission = false;
        if (Build.VERSION.SDK_INT >= 29 &&
                !GPSManager.getInstance().checkBackgroundLocationAccess() &&
                !sharedPreferences.getBoolean("BgLocPermissionValue", false)) {
            needsPermission = true;
        }
        return needsPermission;
    }

    /**
     * On API 33+ without the permission, it asks under code 2, and the consent dialog follows from
     * onRequestPermissionsResult. In every other case the consent dialog opens at once.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{ Manifest.permission.POST_NOTIFICATIONS },
                        2);
            } else {
                showConsentDialog();
            }
        } else {
            showConsentDialog();
        }
    }

    /**
     * Needs a consent manager and shows the dialog at most once. The flag is written as soon as
     * showAsDialog returns, before the user answers. Accept and deny both open the storage
     * preference dialog. If building the dialog throws, the flag stays unset and the dialog can
     * show again on the next call.
     */
    private void showConsentDialog(){

        if (consentManager == null){
            return;
        }
        SharedPreferences shared = this.getSharedPreferences(CONSENTS_CONFIG_SP, MODE_PRIVATE);
        boolean hasShown = shared.getBoolean("shownConsentsAlert", false);
        if (!hasShown) {
            try {
                new ConsentDialogue.Builder(MobileMetActivity.this, consentManager)
                        .setDataStoragePolicyLink(getString(R.string.privacyPolicy))
                        .setOnConsentResultListener(new ConsentDialogue.OnConsentResultListener() {
                            @Override
                            public void onAccept(List<Category> agreedCategories) {
                                showStoragePreferenceDialog2();
                            }
                            @Override
                            public void onDeny() {
                                showStoragePreferenceDialog2();
                            }
                        })
                        .showAsDialog(getSupportFragmentManager());
                shared.edit().putBoolean("shownConsentsAlert", true).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
