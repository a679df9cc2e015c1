/*
 * Persists app state in Android shared preferences and supplies small display, permission and
 * weather-text helpers, all as static methods. Most values go to the default preferences of the
 * application instance reached through WeatherAppApplication.getInstance(), so those calls need
 * the application to exist first. Favourite cities alone live in a separate private file named
 * WEATHER_CITY_PREF, reached through a passed Context. Lists are stored as Gson JSON strings under
 * fixed keys and read back by the matching get method. The two push alert histories are kept as
 * capped queues by synchronized read-modify-write methods, while the remaining helpers map weather
 * codes and hours to text or raw video resources and measure screen, status bar and location
 * settings.
 */
package com.belnotra.weather.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.LocationManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.db.LocationEntity;
import com.belnotra.weather.app.model.request.Loc;
import com.belnotra.weather.app.model.response.CityModel;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class Utils {
    /**
     * WSIPAYLOAD and WSI_INFO are public key strings for callers; nothing in this class reads or
     * writes them.
     */
    public static final String WSIPAYLOAD = "WSIPAYLOAD";
    private static final String FAV_CITY = "FAV_CITY";
    private static final String TRACKED_CITY = "TRACKED_CITY";
    public static final String WSI_INFO = "WSI_INFO";
    private static final String WSI_CITYREGISTED = "WSICityRegistered";
    private static final String PUSH_ALERT = "PUSH_ALERT";
    /**
     * Format string for String.format with five placeholders filled in order: the place id, three
     * field names, then the API key.
     */
    public static final String GET_PLACE_DETAILS = "https://maps.googleapis.com/maps/api/place/details/json?placeid=%s&fields=%s,%s,%s&key=%s";
    public static final String DEFAULT_PLACE_ID = "123";
    /**
     * Matches hour:minute in 24-hour form with a one- or two-digit hour: "7:05", "07:05" and
     * "23:59" match, while "24:00" and "7:5" do not; with String.matches the whole text must fit.
     */
    public static final String TIME24HOURS_PATTERN = "([01]?[0-9]|2[0-3]):[0-5][0-9]";
    private static final String PUSH_ALERT_IN_APP = "PUSH_ALERT_IN_APP";

    /**
     * method to save string value into shared preference
     */
    public static void saveString(String key, String value) {
        SharedPreferences pref =
                PreferenceManager.getDefaultSharedPreferences(WeatherAppApplication.getInstance().getApplicationContext());
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a loadString right after this call already sees the new value.
        editor.apply();
    }

    /**
     * method to save Boolean value into shared preference
     */
    public static void saveBoolean(String key, boolean value) {
        SharedPreferences pref =
                PreferenceManager.getDefaultSharedPreferences(WeatherAppApplication.getInstance().getApplicationContext());
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * method to load string value from shared preference
     *
     * @param key key
     * @return it return saved string value
     */
    public static String loadString(String key) {
        SharedPreferences pref =
                PreferenceManager.getDefaultSharedPreferences(WeatherAppApplication.getInstance().getApplicationContext());
        // A key that was never saved gives an empty string rather than null, so callers cannot
        // tell a missing key from a saved empty value.
        return pref.getString(key, "");
    }

    /**
     * method to load boolean value from shared preference
     *
     * @param key key
     * @return it return saved boolean value
     */
    public static boolean loadBoolean(String key, boolean defaultValue) {
        SharedPreferences pref =
                PreferenceManager.getDefaultSharedPreferences(WeatherAppApplication.getInstance().getApplicationContext());
        // The caller's defaultValue is returned only when the key has never been saved.
        return pref.getBoolean(key, defaultValue);
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String source) {
        // API 24 and later take an explicit mode flag; FROM_HTML_MODE_LEGACY keeps the behaviour
        // of the one-argument call used on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(source);
        }
    }

    public static void saveTrackedCityList(List<CityModel> listCities) {
        SharedPreferences pref =
                PreferenceManager.getDefaultSharedPreferences(WeatherAppApplication.getInstance().getApplicationContext());
        SharedPreferences.Editor editor = pref.edit();
        // The whole list is replaced on each save; a null list is written as the JSON text null.
        editor.putString(TRACKED_CITY, new Gson().toJson(listCities));
        editor.apply();
    }

    public static List<CityModel> getTrackedCityList() {
        SharedPreferences pref =
                PreferenceManager.getDefaultSharedPreferences(WeatherAppApplication.getInstance().getApplicationContext());
        // An absent key gives null rather than an empty list, so callers must null-check. If the
        // stored text parses to null, such as the JSON null written for a null list,
        // requireNonNull throws NullPointerException. The result is a fresh ArrayList the caller
        // may modify.
        if (pref.contains(TRACKED_CITY)) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // CityModel objects rather than generic maps.
            Type type = new TypeToken<List<CityModel>>() {
            }.getType();
            List<CityModel> list = new Gson().fromJson(pref.getString(TRACKED_CITY, null), type);
            return new ArrayList<>(Objects.requireNonNull(list));
        }
        return null;
    }

    public static void saveFavouriteCity(List<LocationEntity> entityList, Context context) {
        // Favourites go to their own private preferences file, so they are separate from every key
        // kept in the default preferences.
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences("WEATHER_CITY_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(FAV_CITY, new Gson().toJson(entityList));
        editor.apply();
    }

    public static List<LocationEntity> getFavouriteCityList(Context context) {
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences("WEATHER_CITY_PREF", Context.MODE_PRIVATE);
        if (pref.contains(FAV_CITY)) {
            List<LocationEntity> list = null;
            // Parsing into an array type needs no TypeToken; a stored JSON null yields a null
            // array, which leaves list null and returns null.
            LocationEntity[] entity = new Gson().fromJson(pref.getString(FAV_CITY, null), LocationEntity[].class);
            if (entity != null) {
                list = new ArrayList<>(Arrays.asList(entity));
                // Reversing, removing index 0 and reversing back drops the last element. Only one
                // element goes per call: five stored entries come back as four and are saved
                // again, while six come back as five and the next call trims once more.
                if (list.size() > 4) {
                    Collections.reverse(list);
                    list.remove(0);
                    Collections.reverse(list);
                    saveFavouriteCity(list, context);
                }
            }
            return list;
        }
        return null;
    }

    public static void saveWSIRegisteredList(ArrayList<Loc> listCities) {
        SharedPreferences pref =
                PreferenceManager.getDefaultSharedPreferences(WeatherAppApplication.getInstance().getApplicationContext());
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(WSI_CITYREGISTED, new Gson().toJson(listCities));
        editor.apply();
    }

    public static List<Loc> getWSIRegisteredCityList() {
        SharedPreferences pref =
                PreferenceManager.getDefaultSharedPreferences(WeatherAppApplication.getInstance().getApplicationContext());
        if (pref.contains(WSI_CITYREGISTED)) {
            // Arrays.asList gives a fixed-size list backed by the parsed array, so add or remove
            // on the result throws UnsupportedOperationException.
            return Arrays.asList(new Gson().fromJson(pref.getString(WSI_CITYREGISTED, null), Loc[].class));
        }
        return null;
    }

    /**
     * Called only from the synchronized setPushAlertAndNotification, so in the shown code this key
     * is written under the class lock.
     */
    private static void savePushAlertList(LinkedList<String> alertList) {
        SharedPreferences pref =
                PreferenceManager.getDefaultSharedPreferences(WeatherAppApplication.getInstance().getApplicationContext());
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PUSH_ALERT, new Gson().toJson(alertList));
        editor.apply();
    }

    public static LinkedList<String> getPushAlertList() {
        try {
            SharedPreferences pref =
                    PreferenceManager.getDefaultSharedPreferences(WeatherAppApplication.getInstance().getApplicationContext());
            // Returns null when nothing is stored or when the text is not valid JSON for a string
            // list; the JsonSyntaxException is only printed.
            if (pref.contains(PUSH_ALERT)) {
                Gson gson = new Gson();
                String alerts = pref.getString(PUSH_ALERT, null);
                if (alerts == null) {
                    return null;
                }
                Type type = new TypeToken<LinkedList<String>>() {
                }.getType();
                return gson.fromJson(alerts, type);
            }
            return null;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getCurrentTimeStamp() {
        // Produces the day, full month name, four-digit year and 12-hour time with an AM or PM
        // marker; Locale.US keeps the month names and marker in English whatever the device
        // language. A new formatter is made per call, so no SimpleDateFormat instance is shared
        // between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMMM-yyyy hh:mm:ss a", Locale.US);
        return sdf.format(new Date());
    }

    public static void setLargeFontSelection(boolean isLargeFontSize) {
        SharedPreferences pref =
                PreferenceManager.getDefaultSharedPreferences(WeatherAppApplication.getInstance().getApplicationContext());
        SharedPreferences.Editor editor = pref.edit();
        // Stored under the literal key largeFont in the default preferences, so
        // loadBoolean("largeFont", default) reads it back.
        editor.putBoolean("largeFont", isLargeFontSize);
        editor.apply();
    }

    /**
     * Synchronized on the Utils class, so two concurrent calls cannot both read the same old list
     * and lose one payload on write; saveInAppPushAlertsReceived holds the same lock. A null list,
     * from an absent key or unreadable JSON, starts fresh, so a corrupt stored value is replaced
     * by a list holding only the new payload.
     */
    public static synchronized void setPushAlertAndNotification(String notificationPayload) {
        LinkedList<String> pushNotificationSet = getPushAlertList();
        if (pushNotificationSet == null) {
            pushNotificationSet = new LinkedList<>();
        }
        pushNotificationSet.addLast(notificationPayload);
        // keep only the 20 most recent alerts
        while (pushNotificationSet.size() > 20) {
            // remove() takes from the head, where the oldest payload sits because new ones go to
            // the tail: with 20 stored, adding one gives 21 and the first is dropped.
            pushNotificationSet.remove();
        }
        savePushAlertList(pushNotificationSet);
    }

    private static void saveInAppPushAlertList(LinkedList<String> alertList) {
        SharedPreferences pref =
                PreferenceManager.getDefaultSharedPreferences(WeatherAppApplication.getInstance().getApplicationContext());
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PUSH_ALERT_IN_APP, new Gson().toJson(alertList));
        editor.apply();
    }

    /**
     * Same read as getPushAlertList but under the PUSH_ALERT_IN_APP key, so the two alert
     * histories are stored and capped independently.
     */
    public static LinkedList<String> getInAppPushAlertList() {
        try {
            SharedPreferences pref =
                    PreferenceManager.getDefaultSharedPreferences(WeatherAppApplication.getInstance().getApplicationContext());
            if (pref.contains(PUSH_ALERT_IN_APP)) {
                Gson gson = new Gson();
                String alerts = pref.getString(PUSH_ALERT_IN_APP, null);
                if (alerts == null) {
                    return null;
                }
                Type type = new TypeToken<LinkedList<String>>() {
                }.getType();
                return gson.fromJson(alerts, type);
            }
            return null;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same capped append as setPushAlertAndNotification: the payload goes to the tail and the
     * oldest entries leave from the head until at most 20 remain.
     */
    public static synchronized void saveInAppPushAlertsReceived(String alertsPayload) {
        LinkedList<String> pushAlertsSet = getInAppPushAlertList();
        if (pushAlertsSet == null) {
            pushAlertsSet = new LinkedList<>();
        }
        pushAlertsSet.addLast(alertsPayload);
        while (pushAlertsSet.size() > 20) {
            pushAlertsSet.remove();
        }
        saveInAppPushAlertList(pushAlertsSet);
    }

    public static void setImageAspectRatio(Activity activity, View view) {
        // A null activity makes the call do nothing.
        if (activity != null) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            // The width used is the whole display's, not the view's own width.
            display.getSize(size);
            int width = size.x;
            // 16:9 aspect ratio
            int height = (int) ((width) * 0.5625f);
            view.getLayoutParams().height = height;
        }
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isLocationProviderEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True if either GPS or network location is on; requireNonNull throws if the system
        // returns no LocationManager.
        return Objects.requireNonNull(lm).isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static int getStatusBarHeight(Window window) {
        Rect rectangle = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight = rectangle.top;
        int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        // The difference between where the content view starts and where the visible display frame
        // starts, which is the strip above the content.
        return (contentViewTop - statusBarHeight);
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform dimension status_bar_height by name; an id of 0 means it was not
        // found, and the method then returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;

    }

    public static String getCardinalDirection(String winddir) {
        String cardinalDirection;
        // Switching on a null String throws NullPointerException, so winddir must not be null.
        // Matching is case-sensitive, and any code not listed, such as "e", is returned unchanged.
        switch (winddir) {
            case "E":
                cardinalDirection = "East";
                break;
            case "EbN":
                cardinalDirection = "East by North";
                break;
            case "ENE":
                cardinalDirection = "East-Northeast";
                break;
            case "ESE":
                cardinalDirection = "East-Southeast";
                break;
            case "N":
                cardinalDirection = "North";
                break;
            case "NbE":
                cardinalDirection = "North by East";
                break;
            case "NE":
                cardinalDirection = "Northeast";
                break;
            case "NEbE":
                cardinalDirection = "Northeast by East";
                break;
            case "NEbN":
                cardinalDirection = "Northeast by North";
                break;
            case "NNE":
                cardinalDirection = "North-Northeast";
                break;
            case "NNW":
                cardinalDirection = "North-Northwest";
                break;
            case "NW":
                cardinalDirection = "Northwest";
                break;
            case "S":
                cardinalDirection = "South";
                break;
            case "SE":
                cardinalDirection = "Southeast";
                break;
            case "SSE":
                cardinalDirection = "South-Southeast";
                break;
            case "SSW":
                cardinalDirection = "South-Southwest";
                break;
            case "SW":
                cardinalDirection = "Southwest";
                break;
            case "W":
                cardinalDirection = "West";
                break;
            case "WNW":
                cardinalDirection = "West-Northwest";
                break;
            case "WSW":
                cardinalDirection = "West-Southwest";
                break;
            default:
                cardinalDirection = winddir;
                break;
        }
        return cardinalDirection;
    }

    public static String getCurrentTimeString(int currentHours) {
        String time;
        // Hours fall into half-open ranges: 16 gives This Afternoon and 2 gives Overnight. Any
        // value from 20 upward, even 25, gives Tonight and Tomorrow, and only negative values
        // reach the null branch.
        if (currentHours >= 0 && currentHours < 3) {
            time = "Overnight";
        } else if (currentHours >= 3 && currentHours < 8) {
            time = "This Morning";
        } else if (currentHours >= 8 && currentHours < 15) {
            time = "Today";
        } else if (currentHours >= 15 && currentHours < 18) {
            time = "This Afternoon";
        } else if (currentHours >= 18 && currentHours < 20) {
            time = "Tonight";
        } else if (currentHours >= 20) {
            time = "Tonight and Tomorrow";
        } else {
            time = null;
        }
        return time;
    }

    /**
     * Appends the raw resource id of the background video matching the weather symbol
     * and part of day ("D" or "N"); returns an empty string when nothing matches.
     */
    public static String getWeatherVideoUri(String fileName, String symImgVal, String partOfDay) {
        // A null code yields an empty string before parsing. Any other non-numeric code makes
        // parseInt throw NumberFormatException, and a null partOfDay throws NullPointerException.
        if (symImgVal == null) {
            return "";
        }
        int symImgInt = Integer.parseInt(symImgVal);
        // partOfDay matches D or N in either case; any other value returns an empty string.
        if (partOfDay.equalsIgnoreCase("D")) {
            // The raw resource id is an int appended as decimal text to fileName, so the caller
            // supplies the prefix that the id completes. Codes outside the listed groups return an
            // empty string and drop the prefix.
            switch (symImgInt) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 6:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 18:
                case 35:
                case 39:
                case 40:
                case 45:
                    fileName = fileName + R.raw.header_day_rain;
                    break;
                case 4:
                case 37:
                case 38:
                case 47:
                    fileName = fileName + R.raw.header_day_thunder;
                    break;
                case 5:
                case 7:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 25:
                case 41:
                case 42:
                case 43:
                case 46:
                    fileName = fileName + R.raw.header_day_snow;
                    break;
                case 19:
                case 29:
                case 30:
                    fileName = fileName + R.raw.header_day_partly_cloudy;
                    break;
                case 20:
                case 22:
                case 26:
                case 27:
                case 28:
                    fileName = fileName + R.raw.header_day_cloudy;
                    break;
                case 21:
                case 23:
                case 24:
                case 31:
                case 32:
                case 33:
                case 34:
                case 36:
                case 44:
                    fileName = fileName + R.raw.header_day_clear;
                    break;
                default:
                    return "";
            }

        } else if (partOfDay.equalsIgnoreCase("N")) {
            // Same code groups as the day branch, each mapped to the night version of the same
            // video kind.
            switch (symImgInt) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 6:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 18:
                case 35:
                case 39:
                case 40:
                case 45:
                    fileName = fileName + R.raw.header_night_rain;
                    break;
                case 4:
                case 37:
                case 38:
                case 47:
                    fileName = fileName + R.raw.header_night_thunder;
                    break;
                case 5:
                case 7:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 25:
                case 41:
                case 42:
                case 43:
                case 46:
                    fileName = fileName + R.raw.header_night_snow;
                    break;
                case 19:
                case 29:
                case 30:
                    fileName = fileName + R.raw.header_night_partly_cloudy;
                    break;
                case 20:
                case 22:
                case 26:
                case 27:
                case 28:
                    fileName = fileName + R.raw.header_night_cloudy;
                    break;
                case 21:
                case 23:
                case 24:
                case 31:
                case 32:
                case 33:
                case 34:
                case 36:
                case 44:
                    fileName = fileName + R.raw.header_night_clear;
                    break;
                default:
                    return "";
            }
        } else {
            return "";
        }
        return fileName;
    }

    public static boolean isEmptyOrNull(String string) {
        // Also treats the literal text null, in any case, as empty: "NULL" and "" give true, while
        // " " gives false.
        return TextUtils.isEmpty(string) || (string != null && string.equalsIgnoreCase("null"));
    }


    public static String loadJSONFromAsset(Context context) {
        String json;
        try {
            // Reads the raw resource config, not a file from the assets folder.
            InputStream is = context.getResources().openRawResource(R.raw.config);
            // The buffer is sized from available() and filled by a single read call, then decoded
            // as UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            // On an IOException the trace is printed and null is returned, so callers must handle
            // null.
            return null;
        }
        return json;
    }
}
