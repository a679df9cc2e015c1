/*
 * Registers the device and a list of user locations for push weather alerts, then turns each
 * incoming alert into an in-app broadcast or a system notification. In the registration path,
 * subscribeLocationForWSIAlerts checks movement and config and hands off to registerInBackground.
 * That method builds Loc entries from the favourites and the current fix, and getGCMRegistrationID
 * posts the JSON from getUpdateWSIRequest on its own thread. In the alert path,
 * retrievePushAlertDetails fetches alert data and parsePushAlertData parses it. Ad-hoc alerts go
 * through fetchAdHocMedia first, and both kinds end in showTreyAlert. The static alert list is
 * shared across calls and drives whether a single, grouped or inbox-style notification is shown.
 */
package com.belnotra.weather.app.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.db.LocationEntity;
import com.belnotra.weather.app.model.config.WSIPushAlert;
import com.belnotra.weather.app.model.request.Loc;
import com.belnotra.weather.app.model.response.WSIPushPayload.AdHocAlertDetail;
import com.belnotra.weather.app.model.response.WSIPushPayload.NWSAlertDetails;
import com.belnotra.weather.app.model.response.WSIPushPayload.WSIPushAlertDetails;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.presenter.receiver.NotificationBroadcastReceiver;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.activities.MainActivity;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton class created to perform different push alert operations
 * like - registering for WSI push alerts, parsing push payload  etc
 */
public class WSIPushManager {
    /**
     * Single shared instance, created lazily by getInstance on the first call and reused on every
     * later call.
     */
    private static WSIPushManager wsiPushManager;
    private final String TAG = "WSIPushManager";
    /**
     * Alerts received while the app is treated as minimized; its size picks single versus list
     * notification below API 25 and feeds the summary text. Single calls such as add, remove and
     * size go through the synchronized wrapper; clearNotificationList and removeNotification are
     * how callers shrink it.
     */
    private static final List<WSIPushAlertDetails> wsiPushAlertDetailsList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Shared by every child notification and the summary in buildSummary, so the system stacks
     * them under one expandable group.
     */
    private static final String GROUP_KEY = "WSI_ALERTS_GROUP";

    /**
     * Preference key holding the last id handed out by getNotificationId, so ids keep increasing
     * across process restarts.
     */
    private static final String NOTIFICATION_ID = "com.belnotra.weather.app.NOTIFICATION_ID";

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private WSIPushManager() {
    }

    /**
     * Returns the cached instance if there is one, otherwise creates it, stores it in the static
     * field and returns it.
     */
    public static WSIPushManager getInstance() {
        if (wsiPushManager != null) {
            return wsiPushManager;
        }
        wsiPushManager = new WSIPushManager();
        return wsiPushManager;
    }

    /**
     * This method register's for WSI push alerts for all the location added in the app
     *
     * @param context - Context
     * @param force   - register even when the location has not moved from the last saved one
     */
    public void subscribeLocationForWSIAlerts(final Context context, Location currentLocation, boolean force) {
        // Without a fix there is nothing to compare or register, so LAST_CITY is left unchanged.
        if (currentLocation == null) {
            Log.d(TAG, "subscribeLocationForWSIAlerts: Skipping WSI registration as location is null" );
            return;
        }
        String lastSavedLocation = Utils.loadString("LAST_CITY");
        // A move of more than 1 km from the last registered fix counts as far. With force set,
        // registration goes ahead even without a move.
        if (!is1kmFar(currentLocation, lastSavedLocation) && !force) { //Check for difference in distance b/w current and prev location
            Log.d(TAG, "subscribeLocationForWSIAlerts: not 1k km far from last location, not registering for WSI push alerts");
            return;
        }

        // The config is checked before LAST_CITY is written, so a missing credential keeps the
        // previous fix as the reference point for the next call.
        final WSIPushAlert wsiPushAlert = WeatherAppApplication.getInstance().getWsiPushAlert();
        if (wsiPushAlert == null) {
            Log.d(TAG, "subscribeLocationForWSIAlerts: WSI credential missing from config");
            return;
        }

        // Saved as "lat,lng" before the network call runs, so a failed POST still moves the
        // reference point; a later call from the same spot is then skipped unless force is set.
        Utils.saveString("LAST_CITY", currentLocation.getLatitude() + "," + currentLocation.getLongitude());
        // registerInBackground reads favourites and resolves city names and postal codes, so it
        // runs on AsyncTask's executor rather than the caller's thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                registerInBackground(context, wsiPushAlert, currentLocation);
            }
        });
    }

    /**
     * Method to check the difference b/w the current location and saved location
     * Note - returns true when the saved location can't be parsed
     */
    private boolean is1kmFar(Location currentLocation, String lastSavedLocation) {
        // Parses "lat,lng", rounds both points to at most six decimals, and compares their
        // distance in metres against 1000. For example, saved "40.0,-75.0" and current
        // 40.005,-75.0 are about 556 m apart, so it returns false. A missing comma, a null string
        // or unparsable numbers throw, and the catch falls through to true.
        try {
            // US symbols make format always write a dot as the decimal separator, so
            // Float.parseFloat can read the text back; a comma-decimal default locale would make
            // parsing throw.
            DecimalFormat decimalFormat = new DecimalFormat("0.######", DecimalFormatSymbols.getInstance(Locale.US));
            decimalFormat.setMaximumFractionDigits(6);

            String[] latlong = lastSavedLocation.split(",");
            String latitude = latlong[0];
            String longitude = latlong[1];

            Location savedLocation = new Location("last_location");
            savedLocation.setLatitude(Float.parseFloat(latitude));
            savedLocation.setLongitude(Float.parseFloat(longitude));

            float[] results = new float[1];
            Location.distanceBetween(Float.parseFloat(decimalFormat.format(Float.parseFloat(latitude))),
                    Float.parseFloat(decimalFormat.format(Float.parseFloat(longitude))),
                    Float.parseFloat(decimalFormat.format(currentLocation.getLatitude())),
                    Float.parseFloat(decimalFormat.format(currentLocation.getLongitude())), results);

            // The comparison is strict: a distance of exactly 1000 m counts as not far.
            return results[0] > 1000.0F;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Compares the app's default coordinates with the currently selected ones using
     * Location.distanceTo and reports true when they are more than 160934 metres apart. It also
     * returns true if any lookup throws.
     */
    public boolean is100MilesFar() {
        try {

            DecimalFormat decimalFormat = new DecimalFormat();
            decimalFormat.setMaximumFractionDigits(6);

            Location pointA = new Location("point A");
            pointA.setLatitude(WeatherAppApplication.getInstance().getDefaultLat());
            pointA.setLongitude(WeatherAppApplication.getInstance().getDefaultLon());

            Location pointB = new Location("point B");
            pointB.setLatitude(WeatherAppApplication.getInstance().getmCurrentSetectedLat());
            pointB.setLongitude(WeatherAppApplication.getInstance().getmCurrentSetectedLon());

            //Check for difference in distance b/w default and selected location
            return pointA.distanceTo(pointB) > 160934;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Same comparison as is100MilesFar, but against the given coordinates instead of the currently
     * selected ones.
     */
    public boolean is100MilesFarSelectedLoc(double lat, double lon) {
        try {

            DecimalFormat decimalFormat = new DecimalFormat();
            decimalFormat.setMaximumFractionDigits(6);

            Location pointA = new Location("point A");
            pointA.setLatitude(WeatherAppApplication.getInstance().getDefaultLat());
            pointA.setLongitude(WeatherAppApplication.getInstance().getDefaultLon());

            Location pointB = new Location("point B");
            pointB.setLatitude(lat);
            pointB.setLongitude(lon);

            //Check for difference in distance b/w default and given location
            return pointA.distanceTo(pointB) > 160934;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Registers the saved locations and, if enabled, the current location
     * for WSI push alerts. <p>
     *
     * @param context - Context
     */
    private void registerInBackground(final Context context, WSIPushAlert wsiPushAlert, Location currentLocation) {
        //get all saved user locations
        ArrayList<Loc> savedFavouriteCityList = getSavedFavouriteCityList(context);

        //copy saved user location and put it in new location
        List<Loc> favouriteCityList = new ArrayList<>(savedFavouriteCityList);

        // Checking current location registration for alerts is enabled or disabled.
        final boolean enabled = Utils.loadBoolean("is_current_location_alerts_enabled", true);

        // The current-location entry goes only into the copy, so the favourites-only list stays as
        // it is; that list is what getGCMRegistrationID persists on success.
        if (enabled) {
            //append loc derived from current location to favourite location list
            favouriteCityList.add(getCurrentLoc(context, currentLocation));
        }

        // Both lists are passed on: the full one becomes the request body, and the favourites-only
        // one is saved after a successful response.
        getGCMRegistrationID(savedFavouriteCityList, wsiPushAlert, favouriteCityList);
    }

    /**
     * Generate actual request to update wsi payload based on existing
     * payload saved in remote config and user location saved in app
     *
     * @param wsiPushAlert - {@link WSIPushAlert}
     * @param savedlocList - {@link ArrayList list} of {@link Loc}
     * @return wsi push request object as string
     */
    private String getUpdateWSIRequest(WSIPushAlert wsiPushAlert, List<Loc> savedlocList) {
        // Stays as it is when the config has no registration object or when building throws, and
        // that value is what gets posted.
        String request = "";
        try {
            //Building new locsJson with current user locations
            JsonArray locsJson = new JsonArray();
            // Each Loc becomes an object with id, lat, lng and alias; an empty input list produces
            // an empty array, which the success log treats as unregistering everything.
            for (Loc savedRequestLocation : savedlocList) {
                JsonObject location = new JsonObject();
                location.addProperty("id", savedRequestLocation.getId());
                location.addProperty("lat", savedRequestLocation.getLat());
                location.addProperty("lng", savedRequestLocation.getLng());
                location.addProperty("alias", savedRequestLocation.getAlias());

                locsJson.add(location);
            }


            //Chnaging address,deviceID inside JSON object and pcl parameter
            JsonObject registration = wsiPushAlert.getREGISTRATION();
            if (registration != null) {
                // The messaging token becomes the delivery address and the instance id becomes
                // deviceId, so the service can target this install.
                String token = FirebaseInstanceId.getInstance().getToken();
                registration.addProperty("address", token);

                String id = FirebaseInstanceId.getInstance().getId();
                registration.addProperty("deviceId", id);
                registration.addProperty("pcl", 3);

                registration.addProperty("siteCode", wsiPushAlert.getSITECODE());

                // The same locsJson array is attached to every pushSettings entry, so each push
                // option subscribes the same set of locations.
                if (registration.has("pushSettings")) {
                    JsonArray pushOptions = registration.getAsJsonArray("pushSettings");
                    for (JsonElement element : pushOptions) {
                        JsonObject option = (JsonObject) element;
                        option.add("locs", locsJson);
                    }
                }
                // Serialized only after all properties and location lists have been set, so the
                // string reflects every edit above.
                request = registration.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Method to derived {@link Loc} from current user location
     *
     * @param context - Context
     * @return - {@link Loc}
     */
    private Loc getCurrentLoc(Context context, Location currentLocation) {
        // Coordinates come straight from the fix. The alias comes from the city lookup and the id
        // from the postal code; when either lookup yields null, the literal text "null" is used
        // instead.
        Loc loc = new Loc();
        loc.setLat(currentLocation.getLatitude());
        loc.setLng(currentLocation.getLongitude());

        String cityName = WeatherUtility.getCity(context, currentLocation);

        String zip = null;
        Address address = WeatherUtility.getAddress(currentLocation.getLatitude(), currentLocation.getLongitude(), context);
        if (address != null) {
            zip = address.getPostalCode();
        }

        loc.setAlias(cityName == null ? "null" : cityName);
        loc.setId(zip == null ? "null" : zip);

        return loc;
    }


    /**
     * Method to derived {@link ArrayList list} of saved {@link Loc } from the saved favourite city list
     *
     * @param context - context
     * @return - {@link ArrayList list} of {@link Loc }
     */
    private ArrayList<Loc> getSavedFavouriteCityList(Context context) {
        // Only favourites flagged as registered are included. Their stored string coordinates are
        // parsed with Double.parseDouble, so a non-numeric value throws NumberFormatException out
        // of this method.
        ArrayList<Loc> locationList = new ArrayList<>();
        // Getting all favorite  locations.
        List<LocationEntity> favouriteCityList = Utils.getFavouriteCityList(context);

        if (favouriteCityList != null && favouriteCityList.size() > 0) {
            for (LocationEntity city : favouriteCityList) {
                if (city.isRegisteredWithWSI()) {
                    Loc savedLoc = new Loc();
                    savedLoc.setLat(Double.parseDouble(city.getLatitude()));
                    savedLoc.setLng(Double.parseDouble(city.getLongitude()));

                    Location location = new Location("");
                    location.setLatitude(Double.parseDouble(city.getLatitude()));
                    location.setLongitude(Double.parseDouble(city.getLongitude()));
                    // A favourite named "Test Area" (any case) gets a fixed alias and the id "01"
                    // without any geocoding lookup.
                    if (city.getCityName() != null && city.getCityName().equalsIgnoreCase("Test Area")) {
                        savedLoc.setAlias("Test Area");
                        savedLoc.setId("01");
                    } else {
                        String cityName = WeatherUtility.getCity(context, location);
                        String zip = null;
                        Address address = WeatherUtility.getAddress(location.getLatitude(), location.getLongitude(), context);
                        if (address != null) {
                            zip = address.getPostalCode();
                        }

                        savedLoc.setAlias(cityName == null ? "null" : cityName);
                        savedLoc.setId(zip == null ? "null" : zip);
                    }

                    locationList.add(savedLoc);
                }
            }
        }
        return locationList;
    }

    /**
     * Method to create a new thread for registering
     * for push alert in {@link #registerInBackground(Context, WSIPushAlert, Location)}
     *
     * @param savedFavouriteCityList - list of location which is registered with WSI
     * @param wsiPushAlert           - {@link WSIPushAlert}
     * @param favouriteCityList      - list of location to update while registering
     */
    private void getGCMRegistrationID(final ArrayList<Loc> savedFavouriteCityList,
                                      final WSIPushAlert wsiPushAlert, final List<Loc> favouriteCityList) {
        // Each call starts a new thread that builds the JSON and posts it to the registration URL,
        // then records the result in preferences.
        new Thread(() -> {
            try {
                //building json for updating wsi
                String updateWSIRequest = getUpdateWSIRequest(wsiPushAlert, favouriteCityList);
                String baseURL = wsiPushAlert.getREGISTRATIONURL();

                Log.d(TAG, updateWSIRequest);

                // Derives a client from the shared OkHttpClientManager instance with a 5 second
                // read timeout.
                OkHttpClient client = OkHttpClientManager.getInstance()
                        .newBuilder()
                        .readTimeout(5000, TimeUnit.MILLISECONDS)
                        .build();

                MediaType mediaType = MediaType.parse("application/json");

                RequestBody body = RequestBody.create(mediaType, updateWSIRequest);
                Request request = new Request.Builder()
                        .url(baseURL)
                        .post(body)
                        .addHeader("content-type", "application/json")
                        .addHeader("cache-control", "no-cache")
                        .build();

                Response response = client.newCall(request).execute();
                final int statusCode = Objects.requireNonNull(response.networkResponse()).code();
                // Accepts codes 200 through 206 inclusive. For example, 204 is treated as success,
                // while 207 or 404 is only logged and nothing is saved.
                if (199 < statusCode && statusCode < 207) {
                    if (favouriteCityList.size() == 0) {
                        Log.d(TAG, "Successfully UNREGISTERED with WSI for All locations: ");
                    } else {
                        Log.d(TAG, "Successfully REGISTERED with WSI for locations: " + favouriteCityList);
                    }
                    //Saving WSI registered timing in Shared
                    Utils.saveString("WSI_INFO", Utils.getCurrentTimeStamp());
                    Utils.saveString("WSIPAYLOAD", updateWSIRequest);
                    // Only the favourites list is stored as registered; the current-location entry
                    // is never part of it.
                    Utils.saveWSIRegisteredList(savedFavouriteCityList);
                } else {
                    Log.d(TAG, "Could NOT be REGISTERED with WSI for locations " + favouriteCityList + "  Status Code: " + statusCode);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Method to pull alert data from WSI
     * it first tries to fetch data from the engage data url filed of
     * {@link WSIPushAlert} with extracted product id from push payload
     * if its empty it will use hardcoded URL
     */
    public void retrievePushAlertDetails(final String uniqueID, final int type, final Context context,
                                         final String locName, final Bundle bundle, final Location alertLocation) {
        // Getting wsi settings from remote config
        String wsiRCString = FirebaseRemoteConfig.getInstance().getString("SERVICES_WSI");
        Gson gson = new Gson();
        // Settings are parsed from the "SERVICES_WSI" remote config string on every call rather
        // than taken from the application object.
        WSIPushAlert wsiPushAlert = gson.fromJson(wsiRCString, WSIPushAlert.class);

        String defaultUrl = wsiPushAlert.getEngageDataURL();
        if (TextUtils.isEmpty(defaultUrl)) {
            defaultUrl = "https://hl.media.weather.com/api/v2/headlines?unique_id=%s&format=json";
        }

        String tempUrl;
        // Type 7 uses the config's data URL; every other type uses the engage URL, or the fallback
        // when that is empty.
        if (type == 7) {
            tempUrl = wsiPushAlert.getdATAURL();
        } else { //type - 6 and etc..
            tempUrl = defaultUrl;
        }

        // String.replace substitutes every "%s" with the id. For example, "x?id=%s&f=json" with id
        // "abc" becomes "x?id=abc&f=json".
        final String newUrl = tempUrl.
                replace("%s", uniqueID);
        // On success the body is handed to parsePushAlertData with the original type and location;
        // on error it is only logged, so no alert is shown.
        StringRequest request = new StringRequest(newUrl, s -> {
            Log.d(TAG, "Alert data from WSI: " + s);
            parsePushAlertData(s, type, locName, context, bundle, alertLocation);
        }, volleyError -> {
            Log.d(TAG, "onErrorResponse() called with: error = [" + volleyError + "]");
        });

        VolleyHelper.getInstance(context).getRequestQueue().add(request);
    }

    /**
     * Method to parse ad-hoc and NWS alert data
     *
     * @param alertData     - alert data
     * @param type          - alert type
     * @param locName       - alert location
     * @param context       - context
     * @param data          - data received with push notification
     * @param alertLocation - alert location
     */
    private void parsePushAlertData(String alertData, int type, String locName,
                                    Context context, Bundle data, Location alertLocation) {
        // Type 7 is parsed as an array of NWSAlertDetails and displayed right away. Any other type
        // is parsed as ad-hoc detail, then waits for fetchAdHocMedia before display.
        WSIPushAlertDetails wsiPushAlertDetails = new WSIPushAlertDetails();
        Gson gson = new Gson();
        try {
            if (type == 7) {
                NWSAlertDetails[] nwsArr = gson.fromJson(alertData, NWSAlertDetails[].class);
                // Only the first element is used. It is re-serialized and parsed again as a single
                // object, and an empty array throws into the outer catch.
                String resp = gson.toJson(nwsArr[0]);
                NWSAlertDetails nwsAlertDetail = gson.fromJson(resp, NWSAlertDetails.class);

                wsiPushAlertDetails.setType(nwsAlertDetail.getType());
                wsiPushAlertDetails.setStartTime(nwsAlertDetail.getStart());
                wsiPushAlertDetails.setEndTime(nwsAlertDetail.getEnd());
                wsiPushAlertDetails.setDescription(nwsAlertDetail.getTxt());

                // The title combines a localized string resource with the location name passed in
                // from the push.
                String title = context.getString(R.string.has_been_issued) + " " + locName;
                wsiPushAlertDetails.setTitle(title);
                wsiPushAlertDetails.setLocation(locName);
                wsiPushAlertDetails.setAlertLocation(alertLocation);
                wsiPushAlertDetails.setTypeInt(7);

                showTreyAlert(context, wsiPushAlertDetails);
            } else {
                try {
                    // JSONException from this branch is caught here, so malformed ad-hoc data is
                    // only logged and is not saved to preferences.
                    JSONArray alertDetailArr = new JSONArray(alertData);
                    JSONObject adHocJson = (JSONObject) alertDetailArr.get(0);


                    AdHocAlertDetail adHocAlertDetail = gson.fromJson(adHocJson.toString(), AdHocAlertDetail.class);
                    // The ad-hoc title serves as both type and title, and the notification code
                    // uses type as the headline.
                    wsiPushAlertDetails.setType(adHocAlertDetail.getTitle());
                    wsiPushAlertDetails.setStartTime(adHocAlertDetail.getStartTime());
                    wsiPushAlertDetails.setEndTime(adHocAlertDetail.getExpirationTime());
                    wsiPushAlertDetails.setDescription(adHocAlertDetail.getDescription());
                    wsiPushAlertDetails.setTitle(adHocAlertDetail.getTitle());
                    wsiPushAlertDetails.setThumbURl(adHocAlertDetail.getThumbnail());
                    wsiPushAlertDetails.setLocation(locName);
                    wsiPushAlertDetails.setAlertLocation(alertLocation);
                    wsiPushAlertDetails.setTypeInt(6);
                    wsiPushAlertDetails.setURL(adHocAlertDetail.getURL());

                    fetchAdHocMedia(wsiPushAlertDetails, context);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Failures reaching this catch store the push Bundle's toString under
            // WSI_UN-PARSABLE_PUSH so the raw payload can be inspected later.
            Utils.saveString("WSI_UN-PARSABLE_PUSH", data.toString());
            Log.d(TAG, "parsePushAlertData: Failed to parse WSI push data");
            e.printStackTrace();
        }
    }

    /**
     * Method to fetch ad-hoc media
     *
     * @param wsiPushAlertDetails - {@link WSIPushAlertDetails}
     * @param context - context
     */
    private void fetchAdHocMedia(WSIPushAlertDetails wsiPushAlertDetails, Context context) {
        // Fetches the ad-hoc URL, converts the XML to JSON and follows rss, channel, item,
        // media:content. The media url then replaces the item URL and the media type is stored. If
        // any element is missing or conversion fails, the exception is logged and no alert is
        // shown.
        StringRequest request = new StringRequest(wsiPushAlertDetails.getURL(), s -> {
            Log.d(TAG, "Alert data from WSI: " + s);
            try {
                XmlToJson xmlToJson = new XmlToJson.Builder(s)
                        .build();
                JSONObject jsonObject = Objects.requireNonNull(xmlToJson.toJson());
                JSONObject mediaContent = jsonObject.getJSONObject("rss")
                        .getJSONObject("channel")
                        .getJSONObject("item")
                        .getJSONObject("media:content");
                String mediaType = mediaContent.getString("type");

                wsiPushAlertDetails.setURL(mediaContent.getString("url"));
                wsiPushAlertDetails.setAdHocAlertType(mediaType);
                showTreyAlert(context, wsiPushAlertDetails);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, volleyError -> {
            Log.d(TAG, "onErrorResponse() called with: error = [" + volleyError + "]");
        });
        VolleyHelper.getInstance(context).getRequestQueue().add(request);
    }

    public void showTreyAlert(Context context, WSIPushAlertDetails wsiPushAlertDetail) {
        // Defaults to true when the flag was never written, so alerts arriving before the app
        // records its state go to notifications.
        boolean isAppMinimized = Utils.loadBoolean("is-app-minimized", true);

        if (!isAppMinimized) {
            // Foreground alerts are broadcast only and never added to the list, so they don't
            // count toward notification totals.
            sendLocalBroadCastToMainActivity(wsiPushAlertDetail, context);
        } else {
            wsiPushAlertDetailsList.add(wsiPushAlertDetail);

            // ----------------------------------------------------------------------------
            // Building notification above android 7.0 (api 24)
            // Build Summary and bundle notification for every tray item
            // Tap to Expand notification to display all tray items
            // ----------------------------------------------------------------------------
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                showBundledNotification(context, wsiPushAlertDetail);
            } else {
                // for all other version - single notification with all the tray items
                if (wsiPushAlertDetailsList.size() == 1) {
                    showNotification();
                    Utils.setPushAlertAndNotification(String.format("%s %s", wsiPushAlertDetail.getType(), wsiPushAlertDetail.getTitle()));
                } else if (wsiPushAlertDetailsList.size() > 1) {
                    showListStyleNotification(context);
                }
            }
        }
    }

    private void sendLocalBroadCastToMainActivity(WSIPushAlertDetails wsiPushAlertDetail, Context context) {
        // No option for app is not minimized but still in background mode
        // in that case we have to send it through broadcast to render the alert
        // in all possible cases
        Intent intent = new Intent("locationUpdates");
        intent.putExtra("WSI_ALERT_DETAILS", wsiPushAlertDetail);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /*
     * Methods to create alert stack above android 7.0 (api 24)
     * */
    private void showBundledNotification(Context context, WSIPushAlertDetails wsiPushAlertDetail) {
        // Each child gets a fresh id so alerts don't replace one another. The summary uses the
        // fixed SUMMARY_ID, so it is replaced each time and its count tracks the list size.
        int id = getNotificationId();
        doNotificationManagerNotify(context, id, buildNotification(id, context, wsiPushAlertDetail));
        doNotificationManagerNotify(context, WeatherAppConstants.SUMMARY_ID, buildSummary(context, wsiPushAlertDetail));
        Utils.setPushAlertAndNotification(String.format("%s %s", wsiPushAlertDetail.getType(), wsiPushAlertDetail.getTitle()));
    }

    private Notification buildNotification(int id, Context context, WSIPushAlertDetails wsiPushAlertDetail) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("WSIMessageInfo", "WSIMessageInfo");
        intent.putExtra("WSI_ALERT_DETAILS", wsiPushAlertDetail);
        intent.putExtra("bundled_push_id", id);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Using the notification id as the request code gives each child its own PendingIntent; a
        // shared request code with FLAG_UPDATE_CURRENT would overwrite earlier children's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Type-six (ad-hoc) alerts show their description as body text; other alerts show their
        // title.
        String content = wsiPushAlertDetail.getTypeInt() == WeatherAppConstants.WSIAlertType.TYPE_SIX.getValue() ? wsiPushAlertDetail.getDescription() : wsiPushAlertDetail.getTitle();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName() + "NWS Watches and Warnings")
                .setContentTitle(wsiPushAlertDetail.getType())
                .setContentText(content)
                .setSmallIcon(R.drawable.ic_stat_notify)
                .setShowWhen(true)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(getDeleteIntent(context))
                .setGroup(GROUP_KEY);

        // Keeps at most 130 characters and appends "...". For example, a 200-character text
        // becomes 133 characters, and a 50-character text is kept whole plus "...".
        String description = content.substring(0, Math.min(content.length(), 130)) + "...";

        // Only type-six alerts get the expandable big-text style.
        if (wsiPushAlertDetail.getTypeInt() == WeatherAppConstants.WSIAlertType.TYPE_SIX.getValue()) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(description));
        }
        return builder.build();
    }

    //Builds and returns summary notification
    private Notification buildSummary(Context context, WSIPushAlertDetails wsiPushAlertDetail) {
        Intent summaryIntent = new Intent(context, MainActivity.class);
        summaryIntent.putExtra("WSIMessageInfo", "WSIMessageInfo");
        summaryIntent.putExtra("WSI_ALERT_DETAILS", wsiPushAlertDetail);
        summaryIntent.putExtra("bundled_push_id", WeatherAppConstants.WSI_PUSH_SUMMARY_ID);
        summaryIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The fixed request code plus FLAG_UPDATE_CURRENT means the summary's tap intent always
        // carries the most recent alert's extras.
        PendingIntent summaryPendingIntent = PendingIntent.getActivity(context, WeatherAppConstants.WSI_PUSH_SUMMARY_ID, summaryIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder summaryBuilder = new NotificationCompat.Builder(context, context.getPackageName() + "NWS Watches and Warnings")
                .setContentTitle("Tap to Expand")
                .setContentIntent(summaryPendingIntent)
                .setDeleteIntent(getDeleteIntent(context))
                .setContentText(wsiPushAlertDetailsList.size() + "New Alerts")
                .setSmallIcon(R.drawable.ic_stat_notify)
                .setShowWhen(true)
                .setGroup(GROUP_KEY)
                .setGroupSummary(true);

        return summaryBuilder.build();
    }

    /**
     * Reads the stored counter, increments it and saves it back with apply, which writes
     * asynchronously. For example, the default 0 yields 1. A stored -1 increments to 0, so the
     * loop runs once more and returns 1.
     */
    private int getNotificationId() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(WeatherAppApplication.getInstance().getApplicationContext());
        int id = pref.getInt(NOTIFICATION_ID, 0);
        // Avoid a zero id.
        while (++id == 0) ;
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(NOTIFICATION_ID, id);
        editor.apply();
        return id;
    }

    /**
     * Builds the below-API-25 single notification from the first list element, using the
     * application context.
     */
    private void showNotification() {
        Context context = WeatherAppApplication.getInstance().getApplicationContext();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName() + "NWS Watches and Warnings")
                .setSmallIcon(R.drawable.ic_stat_notify);

        WSIPushAlertDetails wsiPushAlertDetails = wsiPushAlertDetailsList.iterator().next();
        // Falls back to the app name as the title when the alert has no type.
        String title = wsiPushAlertDetails.getType() != null ? wsiPushAlertDetails.getType() : context.getString(R.string.app_name);

        builder.setContentTitle(title)
                .setDeleteIntent(getDeleteIntent(context))
                .setContentText(wsiPushAlertDetails.getTitle());


        Intent notificationIntent = new Intent(context, MainActivity.class);
        if (wsiPushAlertDetailsList.size() >= 1) {
            notificationIntent.putExtra("WSIMessageInfo", "WSIMessageInfo");
            notificationIntent.putExtra("WSI_ALERT_DETAILS", wsiPushAlertDetails);
        }
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means each new single notification replaces the
        // previous intent's extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        builder.setContentIntent(contentIntent);
        Notification notification = builder.build();
        // Assigning, rather than OR-ing, leaves FLAG_AUTO_CANCEL as the only flag, so tapping
        // dismisses the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // A string resource id serves as the notification id; showListStyleNotification cancels
        // this same id before posting the list version.
        doNotificationManagerNotify(context, R.string.notification_id_wsi, notification);
    }

    /*
     * Methods to create alert stack in all other versions (up to api 24)
     * */
    private void showListStyleNotification(Context mContext) {
        // Reverses the shared list in place, so get(0) becomes the alert added last only on
        // alternate calls. For example, [A,B] becomes [B,A]; after C is appended, [B,A,C] becomes
        // [C,A,B].
        Collections.reverse(wsiPushAlertDetailsList);
        NotificationManager notificationManager = (NotificationManager) Objects.requireNonNull(mContext
                .getSystemService(Context.NOTIFICATION_SERVICE));
        // Removes the single notification so only the list version remains visible.
        notificationManager.cancel(R.string.notification_id_wsi);

        Intent intent = new Intent(mContext, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("WSIMessageInfo", "WSIMessageInfo");
        WSIPushAlertDetails firstWSIAlertDetail = wsiPushAlertDetailsList.get(0);
        intent.putExtra(mContext.getString(R.string.wsi_alerts_details), firstWSIAlertDetail);
        // The current time truncated to int serves as the request code, and FLAG_CANCEL_CURRENT
        // discards any previous matching PendingIntent, so the tap carries the current first
        // alert.
        int requestID = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent
                .getActivity(mContext, requestID, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.InboxStyle inboxStyle =
                new NotificationCompat.InboxStyle();

        // Every pending alert is added as one inbox line and also passed to
        // Utils.setPushAlertAndNotification in the same "type title" form.
        for (WSIPushAlertDetails wsiAlertDetail : wsiPushAlertDetailsList) {
            Utils.setPushAlertAndNotification(String.format("%s %s", wsiAlertDetail.getType(), wsiAlertDetail.getTitle()));
            inboxStyle.addLine(String.format("%s %s", wsiAlertDetail.getType(), wsiAlertDetail.getTitle()));
        }

        NotificationCompat.Builder mBuilder
                = new NotificationCompat.Builder(mContext, mContext.getPackageName() + "NWS Watches and Warnings")
                .setSmallIcon(R.drawable.ic_stat_notify)
                .setContentIntent(pendingIntent)
                .setContentText(wsiPushAlertDetailsList.size() + " New Notifications")
                .setDeleteIntent(getDeleteIntent(mContext))
                .setStyle(inboxStyle);
        Notification notification = mBuilder.build();

        // The fixed LIST_NOTIFICATION_ID makes each new list replace the previous one.
        doNotificationManagerNotify(mContext, WeatherAppConstants.LIST_NOTIFICATION_ID, notification);
    }

    /**
     * Fires NotificationBroadcastReceiver with action "notification_cancelled" when the user
     * dismisses a notification. Every caller shares request code 0, so FLAG_CANCEL_CURRENT
     * replaces the previous delete intent each time.
     */
    private PendingIntent getDeleteIntent(Context context) {
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.setAction("notification_cancelled");
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    // --------------------------------------------------------------------------
    //                    common method to call all the methods
    // --------------------------------------------------------------------------

    public void clearNotificationList() {
        // Empties the shared pending-alert list, so the next minimized alert starts again as a
        // single notification below API 25.
        wsiPushAlertDetailsList.clear();
    }

    public int getNotificationCount() {
        return wsiPushAlertDetailsList.size();
    }

    /**
     * Removes the first element equal to the argument, as decided by WSIPushAlertDetails' equals.
     */
    public void removeNotification(WSIPushAlertDetails wsiPushAlertDetail) {
        wsiPushAlertDetailsList.remove(wsiPushAlertDetail);
    }


    /**
     * On API 26 and above, the channel is created before every notify. Its id must match the
     * channel string used by the builders, because a notification posted to a channel that doesn't
     * exist is not shown on those versions.
     */
    private void doNotificationManagerNotify(Context context, int id, Notification notification) {
        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelID = context.getPackageName() + "NWS Watches and Warnings";
            CharSequence name = "NWS Watches and Warnings";
            String Description = "Channel description";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelID, name, importance);
            mChannel.setDescription(Description);
            if (mNM != null)
                mNM.createNotificationChannel(mChannel);
        }

        if (mNM != null)
            mNM.notify(id, notification);
    }

}
