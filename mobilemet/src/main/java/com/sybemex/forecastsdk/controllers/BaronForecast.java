/*
 * Holds the SDK settings in one instance. Setters store keys and strings, preferences keep the
 * units and device data, and setVelocitySDKUrls builds the web connector from the values set at
 * that moment. initialize must run before any preference access or setVelocitySDKUrls. Static
 * fields carry the handlers and switches the host app supplies.
 */
package com.sybemex.forecastsdk.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import com.bradanor.android.AndroidBaronWebConnector;
import com.sybemex.forecastsdk.interfaces.CompletionHandler;
import com.sybemex.forecastsdk.models.BSLocationModel;

import java.util.ArrayList;
import java.util.List;

/** The forecast SDK's settings and entry points. */
public class BaronForecast {
    public enum BSForecastUnits { Imperial, Metric }

    public interface MapButtonHandler {
        void onMapButton(List<BSLocationModel> locations);
    }

    public static boolean showMapButtonInAlertDetails;
    public static MapButtonHandler mapButtonHander;
    public static Runnable alertsViewHandler;
    public static boolean disableAccessKeyRegenerate;
    public static Runnable purgedKeyHandler;

    private static final BaronForecast instance = new BaronForecast();

    public String appName;
    private Context context;
    private String appKey, alertSharedSecret, forecastKey, forecastSecret;
    String alertKey, alertSecret;
    private List<BSLocationModel> alertLocations = new ArrayList<>();
    private String colorScheme, bucketId, defaultMapType, radarProductCode, placesApiKey;
    private boolean useAdaptiveAds;

    public static BaronForecast getInstance() { return instance; }

    public void initialize(Context context) { this.context = context.getApplicationContext(); }

    private SharedPreferences prefs() { return context.getSharedPreferences("com.sybemex.forecastsdk.forecast", Context.MODE_PRIVATE); }

    public void setAppKey(String key) { appKey = key; }

    public void setAlertSharedSecret(String secret) { alertSharedSecret = secret; }

    public void setForecastKeys(String key, String secret) {
        forecastKey = key;
        forecastSecret = secret;
    }

    public void setAlertKeys(String key, String secret) {
        alertKey = key;
        alertSecret = secret;
    }

    public void updateAccessKeys(String key, String secret, CompletionHandler handler) {
        // The keys are set by the runnable given to ServerApi.call, not here, so they change only
        // when that call runs it.
        ServerApi.getInstance().call(handler, () -> setAlertKeys(key, secret));
    }

    public boolean isBaronAlertsActive() { return ServerApi.getInstance().isAlertsActive(); }

    /**
     * Reads the stored enum name and defaults to Imperial; e.g. after setUnits(Metric), the stored
     * "Metric" maps back through valueOf.
     */
    public BSForecastUnits getUnits() { return BSForecastUnits.valueOf(prefs().getString("units", BSForecastUnits.Imperial.name())); }

    public void setUnits(BSForecastUnits units) { prefs().edit().putString("units", units.name()).apply(); }

    /**
     * Returns null before initialize rather than reading preferences.
     */
    public String getSubscriptionID() { return context == null ? null : prefs().getString("subscription_id", null); }

    void setSubscriptionID(String id) { prefs().edit().putString("subscription_id", id).apply(); }

    public String getDeviceToken() { return context == null ? null : prefs().getString("device_token", null); }

    /**
     * Also stores a flag under a second key that is true exactly when the token is not null, so
     * passing null clears both.
     */
    public void setDeviceToken(String token) { prefs().edit().putString("device_token", token).putBoolean("firebase_token", token != null).apply(); }

    public void ping() { ServerApi.getInstance().call(null, () -> ServerApi.getInstance().ping()); }

    public void setAlertLocations(List<BSLocationModel> locations) { alertLocations = locations; }

    public void setColorScheme(String s) { colorScheme = s; }

    public void setBucketID(String s) { bucketId = s; }

    /**
     * Points the SDK at the web API hosts the host app names in its string resources
     * (hostName, alertsHostName, keystoreHostName), signing with the keys set above.
     */
    public void setVelocitySDKUrls() {
        ServerApi.getInstance().connector = new AndroidBaronWebConnector(
                () -> alertKey == null ? null : new com.bradanor.webapi.BaronWebConnector.Auth(alertKey, alertSecret),
                host("hostName"), host("alertsHostName"), host("mobileHostName"), host("keystoreHostName"), host("ugcHostName"),
                appKey, alertSharedSecret, "BaronForecast " + appName, forecastKey);
    }

    private String host(String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier returns 0 for a missing resource, so a host the app does not define
        // becomes the empty string.
        return id == 0 ? "" : context.getString(id);
    }

    public void setDefaultMapType(String s) { defaultMapType = s; }

    public void setDefaultForecastRadarProductCode(String s) { radarProductCode = s; }

    public void setGooglePlacesAPIKey(String s) { placesApiKey = s; }

    public void setUseAdaptiveAds(boolean b) { useAdaptiveAds = b; }
}
