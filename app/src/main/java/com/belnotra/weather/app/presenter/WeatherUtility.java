/*
 * Stateless static helpers that take context or text and return display-ready values. Conversions
 * read the chosen unit through SharedPrefUtils on every call, so a settings change applies at
 * once. Date helpers build a new formatter per call. Most helpers catch bad input and fall back to
 * the given text, an empty string, false or null instead of throwing, so callers must handle those
 * fallbacks.
 */
package com.belnotra.weather.app.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.belnotra.weather.app.common.GoogleEventTracker;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.config.WeatherAPIs;
import com.belnotra.weather.app.model.response.MetVideo.Item;
import com.belnotra.weather.app.model.response.MetVideo.MetVideoItems;
import com.belnotra.weather.app.model.response.MetVideo.Video;
import com.belnotra.weather.app.model.response.YouTubeLabel;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.util.SharedPrefUtils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Weather helpers shared by the screens: the weather API settings, date formats, unit
 * conversion (the API answers in imperial units), geocoding, network state and dialogs.
 */
public final class WeatherUtility {

    private static final String TAG = "WeatherUtility";
    /**
     * Remote-config key of the weather API settings (BASE_URL with one %s for VERSION, API_KEY,
     * SECRET_KEY, VERSION).
     */
    public static final String WEATHER_API_CONFIG_KEY = "SERVICES_WEATHER";
    /**
     * Index 0: the API's local times; 1: alert times of the older XML feed.
     */
    private static final String[] DATE_FORMATS = {WeatherAppConstants.DATE_FORMAT_XML,
            WeatherAppConstants.DATE_FORMAT_XML_ALERT};
    /**
     * The index equals the number, so only 0 to 12 have words.
     */
    private static final String[] NUMBER_WORDS = {"Zero", "One", "Two", "Three", "Four", "Five",
            "Six", "Seven", "Eight", "Nine", "Ten", "Eleven", "Twelve"};

    /**
     * Called from showDialog's buttons; each method runs only if its button was added.
     */
    public interface LocalDialogListener {
        void onPositive();

        void onNegative();
    }

    private WeatherUtility() {
    }

    public static WeatherAPIs getWeatherAPIS() {
        // Parses the remote-config string anew on every call, so callers see the currently
        // activated value but pay for the parse each time.
        return new Gson().fromJson(FirebaseRemoteConfig.getInstance().getString(WEATHER_API_CONFIG_KEY), WeatherAPIs.class);
    }

    public static String chooseDateFormat(int index) {
        // Any index other than 0 or 1 throws ArrayIndexOutOfBoundsException here, though parse
        // catches it.
        return DATE_FORMATS[index];
    }

    /**
     * True when the time, read with {@link #chooseDateFormat(int)} of the index, is before now;
     * false when it does not parse.
     */
    public static boolean isTimePassed(String time, int formatIndex) {
        Date date = parse(time, formatIndex);
        // A time that does not parse gives false, never an exception.
        return date != null && date.before(new Date());
    }

    private static Date parse(String time, int formatIndex) {
        try {
            // A new formatter per call because SimpleDateFormat is not thread-safe; Locale.US
            // keeps month and day names in English. A null time or a bad index also lands in the
            // catch and gives null.
            return new SimpleDateFormat(chooseDateFormat(formatIndex), Locale.US).parse(time);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The prefix followed by the time in the display format, or the prefix alone when the time
     * does not parse.
     */
    public static CharSequence calculateTimeToShowForAlerts(String time, String prefix, int formatIndex, Context context) {
        // Same parse rules as isTimePassed, so a bad index or bad text gives the bare prefix.
        Date date = parse(time, formatIndex);
        if (date == null) {
            return prefix;
        }
        return prefix + new SimpleDateFormat(WeatherAppConstants.DATE_FORMAT_DISPLAY, Locale.US).format(date);
    }

    /**
     * How long ago the time (epoch seconds) was, as "5 minutes ago"; empty when it is no number.
     */
    public static String calculateTimeDifference(String epochSeconds) {
        try {
            // Seconds to milliseconds, so "120" becomes 120000; trimming lets padded input parse,
            // and null or non-numeric text lands in the catch.
            long millis = Long.parseLong(epochSeconds.trim()) * 1000L;
            // MINUTE_IN_MILLIS is the finest unit used, so spans under a minute still read in
            // minutes, and a future time reads as "in N minutes".
            return DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String convertNumberToWord(int number) {
        // Example: 3 gives "Three", while 13 or -1 fall back to "13" or "-1".
        return number >= 0 && number < NUMBER_WORDS.length ? NUMBER_WORDS[number] : String.valueOf(number);
    }

    private static boolean isMetric(Context context) {
        // Only the stored value 1 means metric; every other value counts as imperial.
        return new SharedPrefUtils(context).getInt(WeatherAppConstants.UNIT_TYPE) == 1;
    }

    /**
     * The temperature (°F from the API) in the unit chosen in settings, rounded; the text as it is
     * when it is no number.
     */
    public static String getConvertedTemperature(String fahrenheit, Context context) {
        try {
            double f = Double.parseDouble(fahrenheit.trim());
            // Example: "50" in metric gives (50-32)*5/9 = 10, so "10"; imperial only rounds, so
            // "71.6" gives "72". Math.round rounds halves up, so 2.5 gives 3 and -2.5 gives -2.
            return String.valueOf(Math.round(isMetric(context) ? (f - 32) * 5 / 9 : f));
        } catch (Exception e) {
            // Null or non-numeric input is returned unchanged, so a null comes back as null.
            return fahrenheit;
        }
    }

    /**
     * The speed (mph from the API) with its unit in the system chosen in settings.
     */
    public static String getConvertedSpeed(String mph, Context context) {
        try {
            double s = Double.parseDouble(mph.trim());
            // Example: "10" gives 10*1.609344 = 16.09, so "16 kph", or "10 mph" in imperial;
            // unlike temperature, the unit is appended.
            return isMetric(context) ? Math.round(s * 1.609344) + " kph" : Math.round(s) + " mph";
        } catch (Exception e) {
            return mph;
        }
    }

    public static Address getAddress(double latitude, double longitude, Context context) {
        try {
            // Geocoder blocks while it looks up and can throw IOException, so call this off the
            // main thread; only one result is requested, and no match or any exception gives null.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (Exception e) {
            Log.d(TAG, "getAddress: " + e);
            return null;
        }
    }

    public static String getCity(Context context, Location location) {
        return CustomLocationManager.getInstance().getCity(context, location);
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) WeatherAppApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and no active network both count as offline, and isConnected must also
        // be true.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void doAnalyticsScreenNameTracking(String screenName) {
        // Skipped silently when the application has no tracker.
        GoogleEventTracker tracker = WeatherAppApplication.getInstance().getGaTracker();
        if (tracker != null) {
            tracker.logScreen(screenName);
        }
    }

    /**
     * The YouTube id and teaser title of the first met video, or null when there is none.
     */
    public static YouTubeLabel getYouTubeVideoLabels(MetVideoItems metVideoItems) {
        // Returns null as soon as any level is missing (feed, items list, first item's videos or
        // first video's YouTube id), and only index 0 is looked at at each level.
        if (metVideoItems == null || metVideoItems.getItems() == null || metVideoItems.getItems().isEmpty()) {
            return null;
        }
        Item item = metVideoItems.getItems().get(0);
        List<Video> videos = item.getVideos();
        if (videos == null || videos.isEmpty() || TextUtils.isEmpty(videos.get(0).getYoutubeId())) {
            return null;
        }
        // The teaser title may be null; only the YouTube id is required.
        return new YouTubeLabel(videos.get(0).getYoutubeId(), item.getTeasertitle());
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package; the
            // NullPointerException catch also turns a null context into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            return false;
        }
    }

    public static boolean isTablet(Context context) {
        // The mask isolates the size bits, so large and xlarge screens count as tablets while
        // small, normal and undefined don't.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void navigateToPlayStore(Activity activity, String packageName) {
        try {
            // The market URI opens the Play Store app; when no activity handles it, the https
            // store page is opened instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * A dialog with the title (none when empty), the message and up to two buttons (a null or
     * empty label leaves its button out).
     */
    public static void showDialog(Context context, String title, String message, String positive, String negative,
                                  LocalDialogListener listener) {
        // Not cancelable, so back presses and outside taps don't dismiss it, and the user must
        // press a button if one was added.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setCancelable(false);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(positive)) {
            // The listener is called directly on tap, so it must be non-null whenever either label
            // is non-empty.
            builder.setPositiveButton(positive, (d, w) -> listener.onPositive());
        }
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, (d, w) -> listener.onNegative());
        }
        // Shown at once; the context must be able to host a window, such as an Activity, since an
        // application context can't show a dialog.
        builder.show();
    }
}
