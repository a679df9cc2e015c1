/*
 * Holds the app's shared preference keys, intent extras, event labels, date patterns, numeric ids
 * and durations, plus three lookup methods that turn a code into an image. getWeatherIconFromCode
 * maps an integer from 0 to 47 to a wx_ drawable, getWXWorksIconFromCode maps a headline name to a
 * drawable resource id, and getMoonIconFromCode maps a moon phase name to a moon drawable. The
 * methods keep no state and depend only on their arguments. The fields are static and read
 * directly by other classes; most are final, but a few strings and arrays are not and can be
 * reassigned while the app runs.
 */
package com.belnotra.weather.app.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.belnotra.weather.app.R;

public class WeatherAppConstants {

    /**
     * Public, unlike the package-private preference keys below, so any package can read this
     * first-run flag key.
     */
    public static final String PREF_FIRST_RUN = "FirstRun";

    /**
     * LIST_NOTIFICATION_ID, SUMMARY_ID and WSI_PUSH_SUMMARY_ID are three distinct values;
     * Android's NotificationManager replaces a shown notification posted again under the same id,
     * so any new id must not reuse one of them.
     */
    public static final int LIST_NOTIFICATION_ID = 2457824;

    /**
     * Package-private, so only classes in com.belnotra.weather.app.common can read these keys
     * and thresholds.
     */
    static final String PREF_IS_FIRST_REQUEST = "IsFirstRequest";
    static final String PREF_FIRST_RUN_CARNIVAL = "FirstRunCarnival";
    static final String PREF_LAUNCHES_UNTIL_PROMPT = "LaunchesUntilPrompt";
    static final String PREF_DAYS_UNTIL_PROMPT = "PrefDaysUntilPrompt";
    static final String PREF_FIRST_RUN_TIME_STAMP = "FirstRunTimeStamp";
    static final int APP_RATE_FIRST_REQUEST_LAUNCHES_UNTIL_PROMPT = 5;
    static final int APP_RATE_FIRST_REQUEST_DAYS_UNTIL_PROMPT = 7;
    /**
     * Month and day are not zero-padded and the hour uses the 1-12 field with an AM/PM marker, so
     * month 3, day 5 at 14:05 formats as "3/5, 2:05 PM"; "aa" prints the same marker as a single
     * "a".
     */
    public static final String DATE_FORMAT_DISPLAY = "M/d, h:mm aa";
    /**
     * The quoted 'T' is a literal separator and HH is the 0-23 hour; the pattern has no zone
     * field, so parsing uses the formatter's own time zone.
     */
    public static final String DATE_FORMAT_XML = "yyyy-MM-dd'T'HH:mm:ss";//2016-02-18T14:00:00
    /**
     * Gives a three-letter day name, two-digit day, three-letter month, four-digit year, 24-hour
     * time and a numeric offset such as +0000 from the Z field; day and month names follow the
     * formatter's locale.
     */
    public static final String DATE_FORMAT_GMT = "EEE, dd MMM yyyy HH:mm:ss Z";
    /**
     * Six two-digit fields joined by colons, in year, month, day, hour, minute, second order; hh
     * is the 01-12 hour field.
     */
    public static final String DATE_FORMAT_XML_ALERT = "yy:MM:dd:hh:mm:ss";
    /**
     * Not final, so any class can reassign this key; readers see whatever value was stored last.
     */
    public static String PRE_ROLL_COUNT = "pre_roll_count";
    // Data Constants
    public static final String RED_COLOR = "red";
    public static final String BLUE_COLOR = "blue";
    public static final String UNIT_TYPE = "unit_type";
    public static final String STREAM_URL = "stream_url";
    public static final String ASSET_KEY = "asset_key";

    public static final String LEFTDARWER_POS = "LEFTDRAWER_VAL";
    public static final String LOCATION_UPDATE_ACTION = "locationUpdates";
    public static final String MAP_TYPE = "map_type";
    public static final String HAS_PUSH_NOTIFICATION_OPENED_ATLEAST_ONCE = "hasPushNotificationOpenedAtleastOnce";
    public static final String WIDGET_TRANSPARENCY = "widget_transparency";
    public static final String WSI_ALERT_DETAILS = "WSI_ALERT_DETAILS";
    public static final String INTENT_EXTRA_WSI_MESSAGE = "WSIMessageInfo";
    public static final String INTENT_EXTRA_INFORMATION_MESSAGE = "MessageInfo";
    public static final String INTENT_EXTRA_SOFT_LANDING_MODE = "SoftLandingMode";
    public static final String AD_TAG = "WeatherAds";
    public static final String AD_URL = "ad_url";
    public static final String AD_CONTENT_URL_TAG = "AD_CONTENT_URL";
    /**
     * Not final, like PRE_ROLL_COUNT, so the key string can be replaced at runtime.
     */
    public static String CLEAR_MAP_CACHE = "clear_map_cache";
    public static final String AD_START = "adStart";
    public static final String AD_COMPLETE = "adComplete";
    public static final String ROTATE_HORIZONTAL = "rotateHorizontal";
    public static final String PLAYER_PAUSE = "playerPause";
    public static final String PLAYER_PLAY = "playerPlay";
    public static final String PLAYER_PLAY_RESUME = "playerResumePlay";
    public static final String YOU_TUBE_COMPLETED = "Complete";
    public static final String YOU_TUBE_LOADED = "Loaded";
    public static final String YOU_TUBE_ERROR = "Error";
    public static final String YOU_TUBE_RESUME = "Resume";
    public static final String YOU_TUBE_PAUSE = "Pause";
    public static final String YOU_TUBE_PLAY = "Play";
    public static final String ROTATE_VERTICAL = "rotateVertical";
    public static final String OPEN_FULL_SCREEN = "openFullScreen";
    public static final String CLOSE_FULL_SCREEN = "closeFullScreen";
    public static final int SOFT_LANDING_MODE_NOTIFICATION = 1;
    public static final int SOFT_LANDING_MODE_NETWORK = 2;
    public static final String IS_LIVE_STREAM = "is_live_stream";
    public static final String DAI_LIVESTREAM_ASSETKEY = "Dai_LiveStream_Key";
    public static final String DAI_AD_TAG = "dai_ad_tag";
    public static final String DAI_EVENT_LABEL = "dai_event_label";
    public static final String DAI_DESCRIPTION_URL = "dai_description_url";
    public static final String DAI_PLAYER_VIDEO_EVENT = "DAI Livestream Event";
    public static final String YOU_TUBE_EVENT_CATEGORY = "YouTube Video";
    public static final String PUSH_NOTIFICATION_TRAY_ACTIVE = "push-notification-tray-active";

    public static final String PUSH_NOTIFICATION_ACTIVE = "push-notification-active";

    public static final String PUSH_NOTIFICATION_MESSAGE = "push-notification-message";
    public static final String WSI_UNPARSABLE_PUSH = "WSI_UN-PARSABLE_PUSH";
    public static final String BUNDLED_NOTIFICATION_ID = "bundled_push_id";
    public static final String UPDATE_WIDGET_NOTIFIED = "UPDATE_WIDGET_NOTIFIED";
    public static final String NOTIFICATION_CANCEL = "notification_cancelled";
    public static final String APP_KILLED = "is-app-minimized";
    /**
     * A plain non-final array: both the reference and its eleven entries can be changed at
     * runtime, and every reader shares the same array object.
     */
    public static String[] WEATHER_TYPES = {"Warning", "Watch", "Tornado", "Hurricane", "Flash flood", "Tsunami", "Tropical Storm", "Thunderstorm", "Storm", "Severe Weather", "Advisory"};

    /**
     * Not final, so the key can be reassigned by any class.
     */
    public static String WSI_UNIQUE_DEVICE_ID = "WSI_UNIQUE_DEVICE_ID";
    public static final String PUSH_MET_CHANNEL_CATEGORY = "Meteorologist Updates";
    public static final String PUSH_WSI_CHANNEL_CATEGORY = "NWS Watches and Warnings";
    // KMET related

    public static final String KALERT_EXPIRE_TIME_PREFIX = " until ";
    /**
     * These prefixes carry their own spaces: KALERT_EXPIRE_TIME_PREFIX and KALERT_TIME_PREFIX
     * start and end with one, while this one and KMET_ALERT_TIME_PREFIX only end with one, so each
     * can be joined to neighbouring text without adding spaces.
     */
    public static final String KALERT_START_TIME_PREFIXX = "begins ";
    public static final String KALERT_TIME_PREFIX = " is in effect until ";
    public static final String KMET_ALERT_TIME_PREFIX = "POSTED ";

    public static final String TIME_AM = "am";
    public static final String TIME_PM = "pm";


    public static final String TIME_AM_CAPS = "AM";
    public static final String TIME_PM_CAPS = "PM";
    public static final String TIME_NOON = "NOON";
    public static final String TIME_MIDNIGHT = "MIDNIGHT";
    public static final int ACTIVITY_REQ_CODE_FOR_SOFT_LANDING = 100;
    public static final String FIREBASE_CONFIG_KEY = "firebase_config_key";
    public static final int SUMMARY_ID = 4536346;
    public static final int WSI_PUSH_SUMMARY_ID = 4257;


    public static final String GA_EVENT_CATEGORY_REFRESH = "Data Refresh";
    public static final String TRACKED_CITY = "cityTracked";
    public static final String CURRENT_LOCATION = "Current Location";
    public static final String SLIDING_MENU_FRAGMENT = "SLIDING_MENU_FRAGMENT";
    /**
     * Not final, unlike SLIDING_MENU_FRAGMENT and PINNED_VIDEO_FRAGMENT, so this tag can be
     * reassigned at runtime.
     */
    public static String VIDEO_FRAGMENT = "VIDEO_FRAGMENT";
    public static final String GA_VIEW_MENU = "Menu";
    public static final int REQUEST_PERMISSION_ACCESS = 2452;
    public static final String TRACKED_CITY_LATITUDE = "location_lat";
    public static final String TRACKED_CITY_LONGITUDE = "location_lng";
    public static final String IS_CURRENT_LOCATION_ALERTS_ENABLED = "is_current_location_alerts_enabled";
    /**
     * A compile-time constant false, so every check against it is false until this line changes.
     */
    public static final boolean LOCAL_LOG = false;
    public static final String LOG_TAG = "PNSWeatherApp";
    public static final String CURRENT_CITY = "CITY";
    public static final int I_TIMEINTERVAL_FOREGROUND_COMSCORE = 300;
    public static final String PINNED_VIDEO_FRAGMENT = "PINNED_VIDEO_FRAGMENT";
    public static final int K_SUBSCRIPTION = 0;
    public static final int K_UNSUBSCRIPTION = 1;


    //15 minutes Refresh Duration
    public static final int REFRESH_MSG = 1;
    /**
     * 900000 = 15 × 60 × 1000, the 15 minutes stated above expressed in milliseconds.
     */
    public static final int REFRESH_DURATION = 900000;
    public static final int VIEWUPDATE_DURATION = 500;

    /**
     * Not final and a plain array, so the reference and its four entries can change at runtime;
     * code that indexes it by position relies on the order 0 Satellite, 1 Satellite (Dark), 2
     * Simple, 3 Simple (Dark).
     */
    public static String[] mapTypeArray = {"Satellite",
            "Satellite (Dark)", "Simple", "Simple (Dark)"};

    /**
     * Declaration order differs from the numeric values, so ordinal() and getValue() disagree:
     * TYPE_SIX has ordinal 3 but value 6, and TYPE_SEVEN has ordinal 2 but value 7; use getValue()
     * wherever the number matters.
     */
    public enum WSIAlertType {
        TYPE_THREE(3),
        TYPE_FIVE(5),
        TYPE_SEVEN(7),
        TYPE_SIX(6);

        private final int value;

        WSIAlertType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Each code from 0 to 47 maps to the drawable with the same number, fetched through
     * ContextCompat, which picks the right resource lookup for the device's API level and the
     * context's theme.
     */
    public static Drawable getWeatherIconFromCode(Context context, int iconCode) {
        switch (iconCode) {
            case 0:
                return ContextCompat.getDrawable(context, R.drawable.wx_0);
            case 1:
                return ContextCompat.getDrawable(context, R.drawable.wx_1);
            case 2:
                return ContextCompat.getDrawable(context, R.drawable.wx_2);
            case 3:
                return ContextCompat.getDrawable(context, R.drawable.wx_3);
            case 4:
                return ContextCompat.getDrawable(context, R.drawable.wx_4);
            case 5:
                return ContextCompat.getDrawable(context, R.drawable.wx_5);

            case 6:
                return ContextCompat.getDrawable(context, R.drawable.wx_6);
            case 7:
                return ContextCompat.getDrawable(context, R.drawable.wx_7);
            case 8:
                return ContextCompat.getDrawable(context, R.drawable.wx_8);
            case 9:
                return ContextCompat.getDrawable(context, R.drawable.wx_9);
            case 10:
                return ContextCompat.getDrawable(context, R.drawable.wx_10);
            case 11:
                return ContextCompat.getDrawable(context, R.drawable.wx_11);
            case 12:
                return ContextCompat.getDrawable(context, R.drawable.wx_12);
            case 13:
                return ContextCompat.getDrawable(context, R.drawable.wx_13);

            case 14:
                return ContextCompat.getDrawable(context, R.drawable.wx_14);
            case 15:
                return ContextCompat.getDrawable(context, R.drawable.wx_15);
            case 16:
                return ContextCompat.getDrawable(context, R.drawable.wx_16);
            case 17:
                return ContextCompat.getDrawable(context, R.drawable.wx_17);
            case 18:
                return ContextCompat.getDrawable(context, R.drawable.wx_18);
            case 19:
                return ContextCompat.getDrawable(context, R.drawable.wx_19);
            case 20:
                return ContextCompat.getDrawable(context, R.drawable.wx_20);
            case 21:
                return ContextCompat.getDrawable(context, R.drawable.wx_21);

            case 22:
                return ContextCompat.getDrawable(context, R.drawable.wx_22);
            case 23:
                return ContextCompat.getDrawable(context, R.drawable.wx_23);
            case 24:
                return ContextCompat.getDrawable(context, R.drawable.wx_24);
            case 25:
                return ContextCompat.getDrawable(context, R.drawable.wx_25);
            case 26:
                return ContextCompat.getDrawable(context, R.drawable.wx_26);
            case 27:
                return ContextCompat.getDrawable(context, R.drawable.wx_27);
            case 28:
                return ContextCompat.getDrawable(context, R.drawable.wx_28);
            case 29:
                return ContextCompat.getDrawable(context, R.drawable.wx_29);

            case 30:
                return ContextCompat.getDrawable(context, R.drawable.wx_30);
            case 31:
                return ContextCompat.getDrawable(context, R.drawable.wx_31);
            case 32:
                return ContextCompat.getDrawable(context, R.drawable.wx_32);
            case 33:
                return ContextCompat.getDrawable(context, R.drawable.wx_33);
            case 34:
                return ContextCompat.getDrawable(context, R.drawable.wx_34);
            case 35:
                return ContextCompat.getDrawable(context, R.drawable.wx_35);
            case 36:
                return ContextCompat.getDrawable(context, R.drawable.wx_36);
            case 37:
                return ContextCompat.getDrawable(context, R.drawable.wx_37);

            case 38:
                return ContextCompat.getDrawable(context, R.drawable.wx_38);
            case 39:
                return ContextCompat.getDrawable(context, R.drawable.wx_39);
            case 40:
                return ContextCompat.getDrawable(context, R.drawable.wx_40);
            case 41:
                return ContextCompat.getDrawable(context, R.drawable.wx_41);
            case 42:
                return ContextCompat.getDrawable(context, R.drawable.wx_42);
            case 43:
                return ContextCompat.getDrawable(context, R.drawable.wx_43);
            case 44:
                return ContextCompat.getDrawable(context, R.drawable.wx_44);
            case 45:
                return ContextCompat.getDrawable(context, R.drawable.wx_45);

            case 46:
                return ContextCompat.getDrawable(context, R.drawable.wx_46);
            case 47:
                return ContextCompat.getDrawable(context, R.drawable.wx_47);

        }
        // Reached for any code outside 0-47, for example -1 or 48, so callers get null rather than
        // a fallback icon and must check before use.
        return null;
    }

    /**
     * Matches the exact, case-sensitive string and returns a resource id rather than a Drawable;
     * most keys map to the drawable named wxworks_ plus the key. A null iconCode throws
     * NullPointerException, because a Java switch on a String dereferences it.
     */
    public static int getWXWorksIconFromCode(String iconCode) {
        switch (iconCode) {
            case "headlineblizzardthumb":
                return R.drawable.wxworks_headlineblizzardthumb;
            case "headlineheavyrainthumb":
                return R.drawable.wxworks_headlineheavyrainthumb;
            case "headlinesoccerthumb":
                return R.drawable.wxworks_headlinesoccerthumb;
            case "headlinedocumentthumb":
                return R.drawable.wxworks_headlinedocumentthumb;
            case "headlinemarinethumb":
                return R.drawable.wxworks_headlinemarinethumb;
            case "headlinegolfthumb":
                return R.drawable.wxworks_headlinegolfthumb;
            case "headlineprecipthumb":
                return R.drawable.wxworks_headlineprecipthumb;
            // This key and "wxworks_headlinewarning" already include the wxworks_ prefix, unlike
            // the other keys, so the prefixed form matches only for these two.
            case "wxworks_headlinevideo":
                return R.drawable.wxworks_headlinevideo;

            case "headlinemixedprecip":
                return R.drawable.wxworks_headlinemixedprecip;
            case "headlinefrostthumb":
                return R.drawable.wxworks_headlinefrostthumb;
            case "headlineearthquakethumb":
                return R.drawable.wxworks_headlineearthquakethumb;
            case "headlineadvisory":
                return R.drawable.wxworks_headlineadvisory;
            case "headlinebasketballthumb":
                return R.drawable.wxworks_headlinebasketballthumb;

            case "headlineduststormthumb":
                return R.drawable.wxworks_headlineduststormthumb;
            case "headlineairpollutionthumb":
                return R.drawable.wxworks_headlineairpollutionthumb;

            case "headlinetrafficthumb":
                return R.drawable.wxworks_headlinetrafficthumb;
            case "headlinenews":
                return R.drawable.wxworks_headlinenews;

            case "headlinehighwindthumb":
                return R.drawable.wxworks_headlinehighwindthumb;
            case "headlinefogthumb":
                return R.drawable.wxworks_headlinefogthumb;

            case "headlinemap":
                return R.drawable.wxworks_headlinemap;

            case "headlinestatement":
                return R.drawable.wxworks_headlinestatement;
            case "headlinewinterthumb":
                return R.drawable.wxworks_headlinewinterthumb;
            case "headlineicyconditionsthumb":
                return R.drawable.wxworks_headlineicyconditionsthumb;
            case "headlinehockeythumb":
                return R.drawable.wxworks_headlinehockeythumb;
            case "headlinetornadothumb":
                return R.drawable.wxworks_headlinetornadothumb;
            // "headlinetsunamithumb" returns the typhoon drawable; no tsunami drawable is
            // referenced in this method.
            case "headlinetsunamithumb":
                return R.drawable.wxworks_headlinetyphoonthumb;
            case "headlineextremecoldthumb":
                return R.drawable.wxworks_headlineextremecoldthumb;
            case "headlineclosingsthumb":
                return R.drawable.wxworks_headlineclosingsthumb;

            case "headlineheatthumb":
                return R.drawable.wxworks_headlineheatthumb;
            case "headlinedefaultthumb":
                return R.drawable.wxworks_headlinedefaultthumb;
            case "headlinelightningthumb":
                return R.drawable.wxworks_headlinelightningthumb;
            case "headlinefloodingthumb":
                return R.drawable.wxworks_headlinefloodingthumb;
            case "headlinewarning":
                return R.drawable.wxworks_headlinewarning;
            // Both "headlinewarning" and this prefixed form return the same warning drawable.
            case "wxworks_headlinewarning":
                return R.drawable.wxworks_headlinewarning;
            case "headlinetropicalthumb":
                return R.drawable.wxworks_headlinetropicalthumb;
            case "headlinesnowthumb":
                return R.drawable.wxworks_headlinesnowthumb;
            case "headlineairportdelaysthumb":
                return R.drawable.wxworks_headlineairportdelaysthumb;

            case "headlinebaseballthumb":
                return R.drawable.wxworks_headlinebaseballthumb;
            case "headlineseveretstormsthumb":
                return R.drawable.wxworks_headlineseveretstormsthumb;
            case "headlinethunderstormthumb":
                return R.drawable.wxworks_headlinethunderstormthumb;
            case "headlinefirethumb":
                return R.drawable.wxworks_headlinefirethumb;
            case "headlinetennis":
                return R.drawable.wxworks_headlinetennis;

            case "headlineschool":
                return R.drawable.wxworks_headlineschool;
            case "headlinecoastalfloodingthumb":
                return R.drawable.wxworks_headlinecoastalfloodingthumb;
            case "headlinehighsurfthumb":
                return R.drawable.wxworks_headlinehighsurfthumb;
            case "headlinerainthumb":
                return R.drawable.wxworks_headlinerainthumb;
            case "headlineallergiesthumb":
                return R.drawable.wxworks_headlineallergiesthumb;
            case "headlineavalanchethumb":
                return R.drawable.wxworks_headlineavalanchethumb;
            default:
                // Android reserves 0 as ID_NULL, never a real resource id, so callers can test for
                // 0 to detect an unknown name.
                return 0;
        }
    }

    /**
     * Matches exact, case-sensitive phase names through the Context's Resources; a null iconCode
     * throws NullPointerException from the String switch.
     */
    public static Drawable getMoonIconFromCode(Context context, String iconCode) {

        switch (iconCode) {
            case "New":
                return context.getResources().getDrawable(R.drawable.moon_newmoon);
            case "Waxing Crescent":
                return context.getResources().getDrawable(R.drawable.moon_waxingcrescent);
            case "First Quarter":
                return context.getResources().getDrawable(R.drawable.moon_firstquarter);
            case "Waxing Gibbous":
                return context.getResources().getDrawable(R.drawable.moon_waxinggibbous);
            case "Full":
                return context.getResources().getDrawable(R.drawable.moon_fulmoon);
            case "Waning Gibbous":
                return context.getResources().getDrawable(R.drawable.moon_waninggibbous);
            case "Last Quarter":
                return context.getResources().getDrawable(R.drawable.moon_lastquarter);

            // "Third Quarter" is treated as another name for "Last Quarter" and shares its
            // drawable.
            case "Third Quarter":
                return context.getResources().getDrawable(R.drawable.moon_lastquarter);
            case "Waning Crescent":
                return context.getResources().getDrawable(R.drawable.moon_waningcrescent);
            // Any unmatched name, including a different case such as "full", falls back to the
            // full-moon drawable, so this method never signals an unknown phase; the two other
            // lookups return null or 0 instead.
            default:
                return context.getResources().getDrawable(R.drawable.moon_fulmoon);
        }
    }

}
