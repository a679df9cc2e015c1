/*
 * Holds app-wide state for the weather app as the Application subclass and configures it from
 * Firebase Remote Config. onCreate initialises Firebase, loads JSON defaults from an asset, starts
 * a remote fetch and calls setConfigValues. setConfigValues parses JSON strings from the config
 * into fields such as storm pins, YouTube and WSI settings, default coordinates, menu and radar
 * layers, then builds the analytics tracker and starts the push engine. Screens read and write the
 * remaining fields through the static singleton and its getters and setters. comScore starts on
 * the first foreground event reported through Foreground.Listener.
 */
package com.belnotra.weather.app.common;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.multidex.MultiDex;

import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnotra.weather.app.model.config.ABOUT;
import com.belnotra.weather.app.model.config.WSIPushAlert;
import com.belnotra.weather.app.model.layers.RADARLAYER;
import com.belnotra.weather.app.model.menunew.MENUNEW;
import com.belnotra.weather.app.model.response.CityModel;
import com.belnotra.weather.app.model.response.YOUTUBE;
import com.belnotra.weather.app.presenter.NotificationDataPresenter;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.util.Foreground;
import com.belnotra.weather.app.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zalrazo.activities.VersionCheckWebView;
import zalrazo.adapters.version.VersionCheckAdapter;
import zalrazo.model.stormPinsConfig.StormPins;
import zalrazo.util.UserAnalyticsWrapper;

/**
 * Process-wide singleton that implements Foreground.Listener to get foreground and background
 * callbacks once onCreate registers it with Foreground.
 */
public class WeatherAppApplication extends Application implements Foreground.Listener {

    /**
     * Set in onCreate; every static accessor returns this field, so they yield null until that
     * assignment has run.
     */
    private static WeatherAppApplication app;
    private static final String TAG = "WeatherAppApplication";
    /**
     * Preferences name used by the weather app
     */
    public static final String PREFS_NAME = "WEATHER_CITY_PREF";
    /**
     * Starts as an empty string, so the getter returns a non-null value before any city is
     * selected.
     */
    private String mCurrentSelectedCity = "";
    /**
     * Filled by parseDefaultCoordinates from APP_DEFAULT_COORDINATES; stays 0.0 until that parse
     * succeeds and keeps its last value if a later parse fails.
     */
    private double mDefaultLat;
    private double mDefaultLon;
    private String category;
    private String mCurrentTitle;
    private String selectedPlaceId;
    private double mCurrentSetectedLat;
    private double mCurrentSetectedLon;
    private String latestFavCity;
    private GoogleEventTracker mGaTracker;
    private String carnivalDeviceID;
    /**
     * Matches 3 to 32 characters drawn from letters, digits, underscore, hyphen, dot, @, & and #;
     * for example "ab" fails on length and "user_1" passes.
     */
    public static final String USERNAME_REGEXP = "^[a-zA-Z0-9_\\-\\.@&#]{3,32}$";


    private Fragment recentlyVisitedFragment;



    private boolean serachEnabled;
    /**
     * Only changed through setApplicationInForeground; the Foreground callbacks in this class do
     * not touch it.
     */
    private boolean isApplicationInForeground = false;

    private String error = "";
    public String getHeadlinError() {
        return this.error;
    }

    public void setHeadlineError(String token) {
        this.error = token;
    }
    /**
     * Static, so the flag is shared across the process rather than held per instance.
     */
    private static boolean isDeafultLocationDeleted;

    private List<RADARLAYER> radarLayer;

    /**
     * Ignores the context argument and returns the same singleton as the no-argument overload.
     */
    public static WeatherAppApplication getInstance(Context context) {
        return app;
    }

    public static WeatherAppApplication getInstance() {
        return app;
    }

    public static Context getContext() {
        return app;
    }

    public static WeatherAppApplication getApplication() {
        return app;
    }

    /**
     * Needs stormpins to have been parsed by parseServicesItems first, and UUID.fromString throws
     * IllegalArgumentException if APPLICATIONID is not in UUID form.
     */
    public static UUID getApplicationId() {
        return UUID.fromString(stormpins.getAPPLICATIONID());
    }

    public static void deleteDefaultLocation(boolean flag) {
        isDeafultLocationDeleted = flag;
    }

    public static boolean isDeafultLocationDeleted() {
        return isDeafultLocationDeleted;
    }


    private List<ABOUT> abouts;
    private List<MENUNEW> menuNew;
    /**
     * Final and mutated in place by setTrackedCityList; the getter hands out this live list, not a
     * copy.
     */
    private final List<CityModel> trackedCityList = new ArrayList<>();
    private int currentCityTemp;
    private WSIPushAlert wsiPushAlert;
    private String descriptionUrl;
    private String hls;

    /**
     * Counts foreground events since process start; onBecameForeground uses the first one to start
     * comScore.
     */
    private int launchCount;
    private FirebaseRemoteConfig firebaseRemoteConfig;
    private YOUTUBE youtube;
    private boolean isMapReset;
    private boolean isRecyclerOnTop = true;
    private String treaserTitle;
    private String selectedMenuItem = "";
    private String currentCityWeatherCondition;
    /**
     * Static and replaced on every setConfigValues call, so getStormpins returns whichever config
     * values were parsed most recently.
     */
    private static StormPins stormpins;
    private boolean isHomeFragReload = false;
    /**
     * Filled once by setTopViewVideoList in onCreate; maps a weather condition string to a
     * one-entry map from day video file to night video file.
     */
    private HashMap<String, HashMap<String, String>> topVideoHashMap = new HashMap<>();

    public boolean isRecyclerOnTop() {
        return isRecyclerOnTop;
    }

    public void setRecyclerOnTop(boolean recyclerOnTop) {
        isRecyclerOnTop = recyclerOnTop;
    }


    public boolean isHomeFragReload() {
        return isHomeFragReload;
    }

    public void setHomeFragReload(boolean bool) {
        isHomeFragReload = bool;
    }

    public boolean isMapReset() {
        return isMapReset;
    }

    public void setMapReset(boolean isMapReset) {
        this.isMapReset = isMapReset;
    }

    /**
     * Returns an empty map when given JSONObject.NULL; otherwise delegates to toMap for a full
     * recursive conversion.
     */
    public static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
        Map<String, Object> retMap = new HashMap<String, Object>();

        if (json != JSONObject.NULL) {
            retMap = toMap(json);
        }
        return retMap;
    }

    /**
     * Walks every key and replaces nested JSONArray values with Lists and nested JSONObject values
     * with Maps, recursing through toList and toMap; other values, including JSONObject.NULL, are
     * stored unchanged.
     */
    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();

        Iterator<String> keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            Object value = object.get(key);

            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Counterpart of toMap for arrays: element order is kept, and nested arrays and objects are
     * converted recursively the same way.
     */
    public static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    /**
     * Standard initialization for this application
     */
    @Override
    public void onCreate() {
        // FirebaseApp is initialised before initFirebaseConfig so that
        // FirebaseRemoteConfig.getInstance has a default app to bind to.
        super.onCreate();
        FirebaseApp.initializeApp(this);
        // Runs before the singleton is assigned, so the setConfigValues call inside it happens
        // while the static accessors still return null.
        initFirebaseConfig();

        // From here on, getInstance, getContext and getApplication return this object.
        app = WeatherAppApplication.this;
        MobileAds.initialize(this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        // The channel delete is guarded by the API level because notification
                        // channels exist only from Android O (API 26).
                        NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
//Delete notification channels if Android version OREO and above
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            mNotifyManager.deleteNotificationChannel("offline_notification_channel");
                        }
                    }
                });
        // Second parse of the config in this method; initFirebaseConfig has already run
        // setConfigValues once, and the fetch completion listener runs it again.
        setConfigValues(firebaseRemoteConfig);
        setTopViewVideoList();

        // Registers this object so onBecameForeground and onBecameBackground are called as the app
        // changes state.
        Foreground.get(this).addListener(this);

        // Init UserAnalyticsWrapper
        UserAnalyticsWrapper.init(this, getApplicationContext());
        NotificationDataPresenter.newInstance().fetchData(false);

    }

    /**
     * Settings and defaults are applied asynchronously, and setConfigValues runs right after those
     * calls are issued without waiting for them. The fetch is started last.
     */
    private void initFirebaseConfig() {
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(60 * 60)
                .setFetchTimeoutInSeconds(5 * 60000)
                .build();
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        JSONObject json = null;
        try {
            // requireNonNull turns a null asset read into a NullPointerException; only
            // JSONException from the parse is caught here.
            json = new JSONObject(Objects.requireNonNull(Utils.loadJSONFromAsset(this)));
            firebaseRemoteConfig.setDefaultsAsync(jsonToMap(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setConfigValues(firebaseRemoteConfig);
        fetchRemoteConfig();
    }

    private void fetchRemoteConfig() {
        // fetchAndActivate both fetches and activates; the listener then reparses the config
        // whatever the outcome.
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener((task -> {

            task.addOnFailureListener(e -> {
                Log.d(TAG, "onFailure() called with: e = [" + e + "]");
            });
            if (task.isSuccessful()) {
                // getResult is true when the fetch activated values that differ from those already
                // active.
                boolean updated = task.getResult();
                Log.d(TAG, "Firebase Fetch called with: task = [" + task + "]" + updated);
                firebaseRemoteConfig.activate();
            } else {
                Log.d(TAG, "FAILD: Firebase Fetch called with: task = [" + task.isSuccessful() + "]");
            }
            // Runs on success and on failure, so the fields always reflect the currently active
            // values: remote values once any fetch has been activated, otherwise the asset
            // defaults.
            setConfigValues(firebaseRemoteConfig);
        }));
    }

    /**
     * Configures and starts the comScore SDK with the C2 value from remote config.
     **/
    private void setupComScoreSDK() {
        // SERVICES_COMSCORE must be a JSON object holding C2_VALUE; if parsing fails, the
        // JSONException is caught and comScore is never started.
        String value = null;
        try {
            JSONObject jsonObject = null;
            jsonObject = new JSONObject(firebaseRemoteConfig.getString("SERVICES_COMSCORE"));

            value = jsonObject.get("C2_VALUE").toString();
            // The C2 value is passed as the publisher id, and the client is registered before
            // Analytics.start is called.
            final PublisherConfiguration myPublisherConfig = new PublisherConfiguration.Builder()
                    .publisherId(String.valueOf(value))
                    .build();

            Analytics.getConfiguration().addClient(myPublisherConfig);
            // Implementation validation mode is enabled on every start of comScore made by this
            // method.
            Analytics.getConfiguration().enableImplementationValidationMode();

            Analytics.start(getApplicationContext());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getLatestFavCity() {
        return latestFavCity;
    }

    /**
     * Null or empty names are ignored, so the last non-empty city is kept.
     */
    public void setLatestFavCity(String latestFavCity) {
        if (!TextUtils.isEmpty(latestFavCity)) {
            this.latestFavCity = latestFavCity;
        }
    }

    /**
     * Returns the live list, so callers see and can change later updates made by
     * setTrackedCityList.
     */
    public List<CityModel> getTrackedCityList() {
        return trackedCityList;
    }

    /**
     * Adds the city at the given location to the tracked cities list, dropping duplicates.
     */
    public synchronized void setTrackedCityList(Location location) {
        // Any exception in the geocoding, building or dedup steps is caught below and only logged,
        // leaving the list in whatever state it reached.
        try {
            CustomLocationManager locationManager = CustomLocationManager.getInstance();
            // Reverse geocodes the location; an empty city name ends the call without touching the
            // list.
            String cityName = locationManager.getCity(getApplicationContext(), location);
            if (TextUtils.isEmpty(cityName)) {
                return;
            }
            // Country and state are read from the same manager after getCity; the city is added
            // only if at least one of them is non-empty.
            String countryName = locationManager.getCountry();
            String providence = locationManager.getState();

            if (TextUtils.isEmpty(countryName) && TextUtils.isEmpty(providence)) {
                return;
            }
            CityModel cityModel = new CityModel();
            cityModel.setTimeStamp(Utils.getCurrentTimeStamp());
            cityModel.setName(cityName);
            cityModel.setLat(location.getLatitude());
            cityModel.setLon(location.getLongitude());
            cityModel.setCountry(countryName);
            cityModel.setState(providence);
            // The new city is appended after any entries already in the list, and the stored list
            // from Utils is appended after it.
            trackedCityList.add(cityModel);
            List<CityModel> cityList = Utils.getTrackedCityList();
            if (cityList != null && cityList.size() > 0) {
                trackedCityList.addAll(cityList);
            }

            //Loop through list and find duplicates
            for (int i = 0; i < trackedCityList.size(); i++) {
                for (int j = i + 1; j < trackedCityList.size(); j++) {
                    CityModel cityA = trackedCityList.get(i);
                    CityModel cityB = trackedCityList.get(j);
                    if (cityA != null && cityB != null && cityA.getName().equalsIgnoreCase(cityB.getName())) {
                        if (!TextUtils.isEmpty(cityA.getState()) && !TextUtils.isEmpty(cityB.getState())) {
                            if (cityA.getState().equalsIgnoreCase(cityB.getState())) {
                                //removes duplicates
                                trackedCityList.remove(j);
                                // Decrementing j after the removal makes the entry that shifted
                                // into slot j get compared on the next pass instead of being
                                // skipped.
                                j--;
                            }
                        } else if (!TextUtils.isEmpty(cityA.getCountry()) && !TextUtils.isEmpty(cityB.getCountry()) && cityA.getCountry().equalsIgnoreCase(cityB.getCountry())) {
                            //removes duplicates
                            trackedCityList.remove(j);
                            j--;
                        }
                    }
                }
            }

            //Trims one entry when the list grows past 20 entries
            if (trackedCityList.size() > 20) {
                trackedCityList.remove(trackedCityList.size() - 20);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public String getCarnivalDeviceID() {
        return carnivalDeviceID;
    }

    public void setCarnivalDeviceID(String deviceID) {
        this.carnivalDeviceID = deviceID;
    }

    public GoogleEventTracker getGaTracker() {
        return mGaTracker;
    }

    private void setGaTracker() {
        // Reads GOOGLE_ANALYTICS_TAG straight from the remote config singleton and rebuilds the
        // tracker on every setConfigValues call.
        mGaTracker = GoogleEventTracker.getInstance(getApplicationContext(), FirebaseRemoteConfig.getInstance().getString("GOOGLE_ANALYTICS_TAG"));
    }

    /**
     * Called three times during startup: inside initFirebaseConfig, in onCreate and after each
     * fetch completes. Each call reparses every item and starts the Carnival engine again.
     */
    public void setConfigValues(FirebaseRemoteConfig firebaseRemoteConfig) {
        // parseServicesItems uses the config passed in, while parseMenuAndRadar reads the
        // firebaseRemoteConfig field; both point at the same singleton instance.
        parseServicesItems(firebaseRemoteConfig);
        parseDefaultCoordinates(firebaseRemoteConfig);
        parseMenuAndRadar();
        setGaTracker();
        // Start carnival engine
        CarnivalPushManager.startEngine(firebaseRemoteConfig.getString("SERVICES_CARNIVAL"), this);
    }

    private void parseDefaultCoordinates(FirebaseRemoteConfig firebaseRemoteConfig) {
        try {
            JSONArray jsonArray = new JSONArray(firebaseRemoteConfig.getString("APP_DEFAULT_COORDINATES"));
            // Only the first element of the array is used; an empty array makes get(0) throw
            // JSONException, which leaves the previous coordinates in place.
            JSONObject coordinates = (JSONObject) jsonArray.get(0);
            // optString returns an empty string for a missing key. parseDouble then throws
            // NumberFormatException, which the catch below handles, so it does not propagate out
            // of setConfigValues.
            setDefaultLat(Double.parseDouble(coordinates.optString("latitude")));
            setDefaultLon(Double.parseDouble(coordinates.optString("longitude")));
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads MENU and RADAR_LAYERS as JSON arrays. An empty array or a parse failure leaves the
     * previous list, which is null until the first successful parse.
     */
    private void parseMenuAndRadar() {
        JSONArray menuResponse = null;
        //Menu New
        try {
            menuResponse = new JSONArray(firebaseRemoteConfig.getString("MENU"));
            if (menuResponse.length() > 0) {
                // The anonymous TypeToken subclass keeps the generic List<MENUNEW> type so Gson
                // can build typed elements.
                menuNew = new Gson().fromJson(menuResponse.toString(), new TypeToken<List<MENUNEW>>() {
                }.getType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //Radar layer
        JSONArray radarResponse = null;
        try {
            radarResponse = new JSONArray(firebaseRemoteConfig.getString("RADAR_LAYERS"));
            if (radarResponse.length() > 0) {
                radarLayer = new Gson().fromJson(radarResponse.toString(), new TypeToken<List<RADARLAYER>>() {
                }.getType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void doVersionCheck() {
        VersionCheckAdapter.VersionCheckCallback versionCheckResult = new VersionCheckAdapter.VersionCheckCallback() {
            @Override
            public void onVersionCheck(boolean isCurrent, String messageToPresent) {
                // The update page is opened only when the version is not current and a message is
                // supplied; that message is passed to the activity as its url extra.
                if (!isCurrent && messageToPresent != null) {
                    Intent i = new Intent(app, VersionCheckWebView.class);
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                    // application context, and CLEAR_TASK replaces any existing task with this
                    // screen.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.putExtra("url", messageToPresent);
                    app.startActivity(i);
                }
            }
        };

        // The callback is handed to the adapter, and any result arrives through onVersionCheck.
        VersionCheckAdapter versionCheck = new VersionCheckAdapter(versionCheckResult);
    }

    /**
     * Reads versionName for this package from the package manager and returns "unknown" if the
     * package lookup fails.
     */
    public String applicationVersionString() {
        PackageInfo pInfo;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException nnfe) {
            return "unknown";
        }
        return pInfo.versionName;
    }

    public StormPins getStormpins() {
        return stormpins;
    }

    /**
     * All steps share one try block, so a failure stops the remaining steps: for example, if the
     * storm pins parse throws, youtube and wsiPushAlert keep their previous values.
     */
    private void parseServicesItems(FirebaseRemoteConfig config) {
        String wsiPushItemsJSON = null;
        try {
            // stormpins
            stormpins = new Gson().fromJson(config.getString("SERVICES_STORMPINS"), StormPins.class);
            // Youtube
            youtube = new Gson().fromJson(config.getString("SERVICES_YOUTUBE"), YOUTUBE.class);
            // Get WSI object
            wsiPushItemsJSON = config.getString("SERVICES_WSI");
            // If insertRegistrationObject returns null, the toString call below throws, and the
            // outer catch leaves wsiPushAlert unchanged.
            JSONObject registrationObject = insertRegistrationObject(wsiPushItemsJSON);
            wsiPushItemsJSON = registrationObject.toString() != null ? registrationObject.toString() : wsiPushItemsJSON;
            wsiPushAlert = new Gson().fromJson(wsiPushItemsJSON, WSIPushAlert.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Adds the registration object from remote config to the WSI JSON; null on parse failure
    private JSONObject insertRegistrationObject(String wsiPushItemsJSON) {
        JSONObject json = null;
        try {
            json = new JSONObject(wsiPushItemsJSON);
            JSONArray registrationJsonArray = new JSONArray(FirebaseRemoteConfig.getInstance().getString("SERVICES_WSI_REGISTRATION"));
            JSONObject originalObj = (JSONObject) registrationJsonArray.get(0);
            json.put("registration", originalObj.getJSONObject("registration"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    public double getDefaultLat() {
        return mDefaultLat;
    }

    private void setDefaultLat(double mDefaultLat) {
        this.mDefaultLat = mDefaultLat;
    }

    public double getDefaultLon() {
        return mDefaultLon;
    }

    private void setDefaultLon(double mDefaultLon) {
        this.mDefaultLon = mDefaultLon;
    }

    public String getmCurrentTitle() {
        return mCurrentTitle;
    }

    public void setmCurrentTitle(String mCurrentTitle) {
        this.mCurrentTitle = mCurrentTitle;
    }

    public double getmCurrentSetectedLat() {
        return mCurrentSetectedLat;
    }

    public void setmCurrentSetectedLat(double mCurrentSetectedLat) {
        Log.d(TAG, "setmCurrentSetectedLat() called with: mCurrentSetectedLat = [" + mCurrentSetectedLat + "]");
        this.mCurrentSetectedLat = mCurrentSetectedLat;
    }

    public double getmCurrentSetectedLon() {
        return mCurrentSetectedLon;
    }

    public void setmCurrentSetectedLon(double mCurrentSetectedLon) {
        this.mCurrentSetectedLon = mCurrentSetectedLon;
    }

    public String getmCurrentSelectedCity() {
        return mCurrentSelectedCity;
    }

    public void setmCurrentSelectedCity(String mCurrentSelectedCity) {
        Log.d(TAG, "setmCurrentSelectedCity() called with: mCurrentSelectedCity = [" + mCurrentSelectedCity + "]");
        this.mCurrentSelectedCity = mCurrentSelectedCity;
    }

    /**
     * @return the serachEnabled
     */
    public boolean isSerachEnabled() {
        return serachEnabled;
    }

    /**
     * @param serachEnabled the serachEnabled to set
     */
    public void setSerachEnabled(boolean serachEnabled) {
        this.serachEnabled = serachEnabled;
    }
    public boolean isApplicationInForeground() {
        return isApplicationInForeground;
    }

    public void setApplicationInForeground(boolean bool) {
        this.isApplicationInForeground = bool;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached so classes in secondary dex files can
        // be loaded before onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onBecameForeground() {
        // Init comScore the first time the app comes to the foreground
        if (++launchCount == 1) {
            setupComScoreSDK();
        }
        Log.d("launchCount", "onBecameForeground: " + launchCount);
    }

    @Override
    public void onBecameBackground() {

    }

    /**
     * Null until parseServicesItems succeeds at least once.
     */
    public WSIPushAlert getWsiPushAlert() {
        return wsiPushAlert;
    }
    public void setHls(String hls) {
        this.hls = hls;
    }
    public String getHls() {
        return this.hls;
    }
    public String getTreaserTitle() {
        return treaserTitle;
    }
    public void setTreaserTitle(String desc) {
        this.treaserTitle = desc;
    }
    public String getDescriptionUrl() {
        return descriptionUrl;
    }
    public void setDescriptionUrl(String descriptionUrl) {
        this.descriptionUrl = descriptionUrl;
    }
    public void setCategory(String category) {
        this.category = category;
    }
    public String getCategory() {
        return category;
    }
    public List<ABOUT> getAbouts() {
        return abouts;
    }
    public void setAbouts(List<ABOUT> abouts) {
        this.abouts = abouts;
    }
    public List<MENUNEW> getMenuNew() {
        return menuNew;
    }
    public List<RADARLAYER> getRadarLayer() {
        return radarLayer;
    }
    public String getSelectedPlaceId() {
        return selectedPlaceId;
    }
    public void setSelectedPlaceId(String selectedPlaceId) {
        this.selectedPlaceId = selectedPlaceId;
    }
    public YOUTUBE getYoutube() {
        return youtube;
    }
    public void setRecentlyVisitedFragment(Fragment fragment) {
        this.recentlyVisitedFragment = fragment;
    }

    public Fragment getRecentlyVisitedFragment() {
        return recentlyVisitedFragment;
    }

    public void setCurrentCityTemp(int currentCityTemp) {
        this.currentCityTemp = currentCityTemp;
    }

    public int getCurrentCityTemp() {
        return currentCityTemp;
    }

    public void setCurrentCityWeatherCondition(String currentCityWeatherCondition) {
        this.currentCityWeatherCondition = currentCityWeatherCondition;
    }

    public String getCurrentCityWeatherCondition() {
        return currentCityWeatherCondition;
    }

    public String getSelectedMenuItem() {
        return selectedMenuItem;
    }

    public void setSelectedMenuItem(String selectedMenuItem) {
        this.selectedMenuItem = selectedMenuItem;
    }

    /**
     * Returns the live map, so changes made by callers are visible to every reader.
     */
    public HashMap<String, HashMap<String,String>> getTopVideoHashMap() {
        return topVideoHashMap;
    }

    /**
     * Each group shares a single inner map instance across its conditions, so changing one
     * condition's map changes it for the whole group. For example, "Haze" and "No Data" both map
     * to {"day_clear.mp4" -> "night_clear.mp4"}.
     */
    private void setTopViewVideoList() {
        /**
         * Maps a weather condition to its video for the top action view.
         * Key <String> = Weather Condition,
         * Value <HashMap<String,String>  = dayVideo | nightVideo>
         */

        //================================SNOW==============================================================================================
        HashMap<String, String> dayAndNightURL = new HashMap<String, String>();
        // The day file is stored as the key and the night file as its value, one entry per inner
        // map.
        dayAndNightURL.put("day_snow.mp4", "night_snow.mp4");

        //Create Hash Map for Snow
        topVideoHashMap.put("Blowing Snow", dayAndNightURL);
        topVideoHashMap.put("Heavy Snow", dayAndNightURL);
        topVideoHashMap.put("Ice Pellets", dayAndNightURL);
        topVideoHashMap.put("Light Snow", dayAndNightURL);
        topVideoHashMap.put("Moderate Snow", dayAndNightURL);
        topVideoHashMap.put("Snow Showers", dayAndNightURL);

        // A new inner map is created before each group so that groups do not share entries.
        dayAndNightURL = new HashMap<String, String>();
        dayAndNightURL.put("day_cloudslight.mp4", "night_cloudslight.mp4");

        //Create Hash Map for Clouds light
        topVideoHashMap.put("Broken Clouds", dayAndNightURL);
        topVideoHashMap.put("Few Clouds", dayAndNightURL);
        topVideoHashMap.put("Scattered Clouds", dayAndNightURL);

        dayAndNightURL = new HashMap<String, String>();
        dayAndNightURL.put("day_clear.mp4", "night_clear.mp4");

        //Create Hash Map for Clear
        topVideoHashMap.put("Clear", dayAndNightURL);
        topVideoHashMap.put("Haze", dayAndNightURL);
        topVideoHashMap.put("No Data", dayAndNightURL);

        dayAndNightURL = new HashMap<String, String>();
        dayAndNightURL.put("day_rain.mp4", "night_rain.mp4");

        //Create Hash Map for Rain
        topVideoHashMap.put("Drizzle", dayAndNightURL);
        topVideoHashMap.put("Freezing Drizzle", dayAndNightURL);
        topVideoHashMap.put("Freezing Rain", dayAndNightURL);
        topVideoHashMap.put("Heavy Rain", dayAndNightURL);
        topVideoHashMap.put("Light Rain", dayAndNightURL);
        topVideoHashMap.put("Moderate Rain", dayAndNightURL);
        topVideoHashMap.put("Rain Showers", dayAndNightURL);
        topVideoHashMap.put("Unknown Precip", dayAndNightURL);

        dayAndNightURL = new HashMap<String, String>();
        dayAndNightURL.put("day_cloudsheavy.mp4", "night_cloudsheavy.mp4");

        //Create Hash Map for Clouds heavy
        topVideoHashMap.put("Funnel Cloud", dayAndNightURL);
        topVideoHashMap.put("Hail", dayAndNightURL);
        topVideoHashMap.put("Heavy Fog", dayAndNightURL);
        topVideoHashMap.put("Light Fog", dayAndNightURL);
        topVideoHashMap.put("Moderate Fog", dayAndNightURL);
        topVideoHashMap.put("Overcast", dayAndNightURL);
        topVideoHashMap.put("Sand / Dust Storm", dayAndNightURL);
        topVideoHashMap.put("Smoke", dayAndNightURL);

        dayAndNightURL = new HashMap<String, String>();
        dayAndNightURL.put("day_lightning.mp4", "night_lightning.mp4");

        //Create for thunderstorm
        topVideoHashMap.put("Thunderstorm", dayAndNightURL);


    }


}
