/*
 * Handles Firebase Cloud Messaging pushes and token refreshes. onMessageReceived reads string
 * fields from the data payload and builds a CompletionHandler. The handler's onSuccess matches the
 * payload's location UUIDs against the device and favorite locations, builds a LandingPageActivity
 * intent carrying tab, data and location extras, chooses a normal or silent channel, and posts the
 * notification. The handler runs at once when favorite locations are already loaded; otherwise it
 * goes to the location manager's load through ForwardingCompletionHandler. A push is silent only
 * when it arrives inside the stored quiet window and isAlertAllowed accepts its text. onNewToken
 * hands a refreshed token to the forecast SDK.
 */
package com.bradanor.mobilemet.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.intro.activities.LandingPageActivity;
import com.sybemex.forecastsdk.controllers.BSDeviceManager;
import com.sybemex.forecastsdk.controllers.BSFavLocManager;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.interfaces.CompletionHandler;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.sybemex.forecastsdk.models.BaseLocationModel;
import com.sybemex.forecastsdk.utils.Logger;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BSFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Returns the string behind the app's label resource; it is used as the notification title.
     */
    public static String getApplicationName(Context context) {
        int stringId = context.getApplicationInfo().labelRes;
        return context.getString(stringId);
    }

    /**
     * Keys for the extras put on the notification intent; PUSH_DATA_ID and PUSH_DATA_URL share
     * their text with the payload keys read below.
     */
    public static final String PUSH_TAB_SWITCH_COOKIE = "tabSwitchCookie";
    public static final String PUSH_TAB               = "tab";
    public static final String PUSH_DEEPLINK          = "deepLink";
    public static final String PUSH_LOCATION_LAT      = "pushLocationLat";
    public static final String PUSH_LOCATION_LNG      = "pushLocationLng";
    public static final String PUSH_LOCATION_TEXT     = "pushLocationText";
    public static final String PUSH_DATA_ID             = "dataID";
    public static final String PUSH_DATA_URL          = "dataURL";

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // A missing field becomes an empty string or placeholder text, never null. Example: with
        // no "type" the placeholder reaches the switch and falls through to the map tab. For web
        // and RSS types a missing id or URL is passed on as its placeholder text.
        String message = remoteMessage.getData() != null && remoteMessage.getData().get("message") != null ? remoteMessage.getData().get("message").toString() : "";
        String type = remoteMessage.getData() != null && remoteMessage.getData().get("type") != null ? remoteMessage.getData().get("type").toString() : "Type Not Present";
        String dataId = remoteMessage.getData() != null && remoteMessage.getData().get("dataID") != null ? remoteMessage.getData().get("dataID").toString() : "Data ID Not Present";
        String dataURL = remoteMessage.getData() != null && remoteMessage.getData().get("dataURL") != null ? remoteMessage.getData().get("dataURL").toString() : "Dat URL Not Present";
        String locations = remoteMessage.getData() != null && remoteMessage.getData().get("locations") != null ? remoteMessage.getData().get("locations").toString() : "";
        String alertSound = remoteMessage.getData() != null && remoteMessage.getData().get("sound") != null ? remoteMessage.getData().get("sound").toString() : "";
        Uri soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                                         + "://"
                                         + getApplicationContext().getPackageName()
                                         + "/"
                                         + R.raw.test
        );

        Gson gson = new Gson();
        // The "locations" field is parsed as a JSON array of UUID strings. Gson returns null for
        // the empty default, which the null check before the loop handles.
        Type arraySDKUUIDs = new TypeToken<String[]>() {
        }.getType();

        SybeMexApplication weatherApp = SybeMexApplication.getInstance();
        // Holds the quiet-hour settings that isSilentHours reads.
        SharedPreferences prefs = getSharedPreferences("BSAddLocationPrefs", MODE_PRIVATE);
        Context context = getApplicationContext();

        // Captures the fields parsed above; every step that matches locations, builds the intent
        // and posts the notification happens inside onSuccess.
        CompletionHandler sendPush = new CompletionHandler() {
            @Override
            public void onSuccess() {
                BSDeviceManager deviceManager = BSDeviceManager.getInstance();

                BaseLocationModel deviceLocation = deviceManager.getDeviceLocation(true, false, false);
                String[] sdkUUIDs = gson.fromJson(locations, arraySDKUUIDs);

                List<BSLocationModel> _favLocs = BSFavLocManager.getInstance().getLocations();
                List<BaseLocationModel> pushLocs = new ArrayList<>();


                Logger.iLog("LandingPage", "IntentReceiever: number of locations = " + _favLocs.size(), getApplicationContext());

                // Both conditions must hold. Example: "Tornado Warning" at 02:00 with the default
                // 23:00 to 07:00 window fails isAlertAllowed, so it is posted with sound and
                // vibration.
                boolean silent = isSilentHours(prefs) && isAlertAllowed(message);

                // Collect the device location and favorite locations named by the push
                if (sdkUUIDs != null) {
                    // For each UUID the device location is checked first, and a match skips the
                    // favorites. Otherwise every matching favorite is added, so pushLocs follows
                    // payload order and may hold repeats.
                    for (int i = 0; i < sdkUUIDs.length; i++) {
                        String uuid = sdkUUIDs[i];
                        if (deviceLocation != null && uuid.equals(deviceLocation.getUuid())) {
                            pushLocs.add(deviceLocation);
                        } else {
                            for (int index = 0; index < _favLocs.size(); index++) {
                                BaseLocationModel ll = _favLocs.get(index);
                                if (ll != null && uuid.equals(ll.getUuid())) {
                                    pushLocs.add(ll);
                                }
                            }
                        }
                    }
                }

                if (weatherApp != null) {
                    weatherApp.notifyPushNotificationHandler();
                }

                // The application flag is set before the notification is posted, that is, before
                // the user can tap it.
                SybeMexApplication.getInstance().startingFromPush = true;
                Logger.iLog("LandingPage", "startingFromPush = " + SybeMexApplication.getInstance().startingFromPush, getApplicationContext());

                // Get last cookie sent.
                SharedPreferences alertPrefs = context.getSharedPreferences("AlertConfiguration", 0);
                // With no stored value this is 0, so the pre-increment below puts 1 on the intent.
                int lastTabSwitchCookie = alertPrefs.getInt("lastTabSwitchCookie", 0);

                Intent notificationIntent = new Intent(context, LandingPageActivity.class);
                notificationIntent.putExtra(PUSH_DEEPLINK, true);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                //Inject the first location to the intent
                if (!pushLocs.isEmpty()) {
                    // Only the first matched location reaches the intent, and the push message
                    // becomes its location text.
                    BSLocationModel firstLoc = (BSLocationModel) pushLocs.get(0);
                    LatLng coord = firstLoc.getCoordinate();
                    notificationIntent.putExtra(PUSH_LOCATION_LAT, coord.latitude);
                    notificationIntent.putExtra(PUSH_LOCATION_LNG, coord.longitude);
                    notificationIntent.putExtra(PUSH_LOCATION_TEXT, message);
                }

                // Maps the payload type to a tab. "std-rss" and "std-web" both open the RSS tab,
                // "std-ext-web" opens the web tab, and any unknown type opens the map tab.
                switch (type) {
                    case "std-tiles":
                        notificationIntent.putExtra(PUSH_TAB, TabController.TabType.STD_TILES.toString());
                        break;
                    case "std-forecast":
                        notificationIntent.putExtra(PUSH_TAB, TabController.TabType.STD_FORECAST.toString());
                        break;
                    case "std-map":
                        notificationIntent.putExtra(PUSH_TAB, TabController.TabType.STD_MAP.toString());
                        break;
                    case "std-rss":
                    case "std-web":
                        notificationIntent.putExtra(PUSH_TAB, TabController.TabType.STD_RSS.toString());
                        notificationIntent.putExtra(PUSH_DATA_ID, dataId);
                        notificationIntent.putExtra(PUSH_DATA_URL, dataURL);
                        break;
                    case "std-ext-web":
                        notificationIntent.putExtra(PUSH_TAB, TabController.TabType.STD_WEB.toString());
                        notificationIntent.putExtra(PUSH_DATA_ID, dataId);
                        notificationIntent.putExtra(PUSH_DATA_URL, dataURL);
                        break;
                    case "std-twitter":
                        notificationIntent.putExtra(PUSH_TAB, TabController.TabType.STD_TWITTER.toString());
                        notificationIntent.putExtra(PUSH_DATA_URL, dataURL);
                        break;
                    case "std-rss-article":
                        notificationIntent.putExtra(PUSH_TAB, TabController.TabType.STD_RSS_ARTICLE.toString());
                        notificationIntent.putExtra(PUSH_DATA_ID, dataId);
                        notificationIntent.putExtra(PUSH_DATA_URL, dataURL);
                        break;
                    case "std-ugc":
                        notificationIntent.putExtra(PUSH_TAB, TabController.TabType.STD_UGC.toString());
                        break;
                    default:
                        notificationIntent.putExtra(PUSH_TAB, TabController.TabType.STD_MAP.toString());
                        break;
                }

                notificationIntent.putExtra(PUSH_TAB_SWITCH_COOKIE, ++lastTabSwitchCookie);
                notificationIntent.putExtra("openedFromPush", true);

                Random rand = new Random();
                // nextInt(9999) gives 0 to 9998, so the request code runs from 1 to 9999.
                // PendingIntent equality ignores extras but compares request codes, so a new code
                // usually keeps FLAG_UPDATE_CURRENT from rewriting an earlier pending intent's
                // extras.
                int id = rand.nextInt(9999) + 1;

                int flags = 0;
                // Android 12 and later require a mutability flag on a PendingIntent, and
                // FLAG_IMMUTABLE exists only from API 23, hence the version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    flags = PendingIntent.FLAG_IMMUTABLE;
                }
                PendingIntent pendingIntent = PendingIntent.getActivity(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | flags);

                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
                Uri notificationCompatSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                // An app cannot change a channel's importance or vibration after creating it, so
                // silent and normal alerts use separate channel ids.
                String CHANNEL_ID = "channel-baron";
                if (silent) {
                    CHANNEL_ID += "-silent";
                }
                // Notification channels exist only from API 26; on older versions the builder
                // defaults and LED fields below control the alert.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    NotificationChannel mChannel = null;
                    if (silent) {
                        mChannel = new NotificationChannel(CHANNEL_ID, "Channel Weather Silent", NotificationManager.IMPORTANCE_LOW);
                    } else {
                        mChannel = new NotificationChannel(CHANNEL_ID, "Channel Weather", NotificationManager.IMPORTANCE_HIGH);
                    }

                    AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                                              .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                                              .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                                              .build();

                    // Configure the notification channel.
                    mChannel.setDescription("Channel description");
                    mChannel.enableLights(true);
                    mChannel.setLightColor(ContextCompat.getColor(context, R.color.ledColor));
                    if (!silent) {
                        mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                        mChannel.enableVibration(true);
                    }

                    // Creating a channel whose id already exists does not reset its importance, so
                    // repeating this call on every push does not change an existing channel's
                    // settings.
                    mNotificationManager.createNotificationChannel(mChannel);
                }

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
                mBuilder.setSmallIcon(R.drawable.lollipop_notification)
                        .setSound(notificationCompatSoundUri)
                        .setContentTitle(getApplicationName(context))
                        .setContentText(message)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setWhen(System.currentTimeMillis());
                // Silent alerts call setSilent(true); normal ones ask for the default sound and
                // vibration. On API 26 and up the channel's importance also applies.
                if (silent) {
                    mBuilder.setDefaults(Notification.DEFAULT_ALL)
                            .setSilent(true);
                } else {
                    mBuilder.setDefaults(Notification.DEFAULT_VIBRATE |
                                                 Notification.DEFAULT_SOUND);
                }

                // A fixed id means each new push replaces the previous notification instead of
                // adding another.
                int notifyID = 28193;
                Notification notification = mBuilder.build();
                // These LED fields matter only below API 26, where they blink the LED 300 ms on
                // and 1000 ms off; newer versions use the channel's light settings.
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                notification.ledARGB = context.getResources().getColor(R.color.ledColor);
                notification.ledOnMS = 300; //Set led blink
                notification.ledOffMS = 1000; //Set led blink
                mNotificationManager.notify(notifyID, notification);
            }

            // If this handler is told of a failure, nothing is posted.
            @Override
            public void onFailure(Throwable error) {
            }
        };

        //---------------------------------------------
        // Load device.
        //---------------------------------------------
        if(!BSDeviceManager.getInstance().hasLoaded()) BSDeviceManager.getInstance().load();

        //---------------------------------------------
        // Load locations (if not already).
        //---------------------------------------------
        if (!BSFavLocManager.getInstance().hasLoaded()) {
            Logger.iLog("BSFavLocManager", "Load called from BSFirebaseMessagingService", getApplicationContext());
            // On this path sendPush is not called directly. It goes to the load's completion
            // wrapped in ForwardingCompletionHandler, with this service as its first argument.
            BSFavLocManager.getInstance().load(new ForwardingCompletionHandler(this, sendPush));
        }
        else {
            Logger.iLog("BSFavLocManager", "BSFirebaseMessagingService Already Loaded", getApplicationContext());
            // Locations are already loaded, so the notification is built at once on the thread
            // delivering the message.
            sendPush.onSuccess();
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        Logger.iLog("WeatherApp:Push", "onNewToken", getApplicationContext());
        // The token is set before ping is called.
        BaronForecast.getInstance().setDeviceToken(token);
        BaronForecast.getInstance().ping();
    }

    /**
     * True when the message contains "watch", or contains none of the severe keywords, ignoring
     * case. "Tornado Watch" gives true and "Tornado Warning" gives false. With DOTALL, "." also
     * crosses line breaks, so a keyword counts anywhere in the message.
     */
    private boolean isAlertAllowed(String message) {
        // String.matches must match the whole string, hence ".*" on both sides. Example: "Severe
        // storms, thunderstorm likely" matches severe.*thunderstorm and gives false unless "watch"
        // also appears.
        return message.matches("(?is).*watch.*") ||
                       (!(
                               message.matches("(?is).*tornado.*") ||
                                       message.matches("(?is).*twisting.*") ||
                                       message.matches("(?is).*dangerous.*") ||
                                       message.matches("(?is).*severe.*thunderstorm.*")
                       )
                       );
    }

    /**
     * Returns whether now falls in the quiet window stored as hour and minute, 23:00 to 07:00 by
     * default. The window ends are built on today's date.
     */
    private boolean isSilentHours(SharedPreferences prefs) {

        // All three calendars start at the current time in the default zone; setting the hour and
        // minute leaves today's date and the current seconds in place.
        java.util.Calendar cur_cal = java.util.Calendar.getInstance();
        java.util.Calendar silent_hours_from_cal = java.util.Calendar.getInstance();
        java.util.Calendar silent_hours_to_cal = java.util.Calendar.getInstance();

        int silent_hours_from = prefs.getInt("silent_alerts_from", 23);
        int silent_hours_from_min = prefs.getInt("silent_alerts_from_min", 0);
        int silent_hours_to = prefs.getInt("silent_alerts_to", 7);
        int silent_hours_to_min = prefs.getInt("silent_alerts_to_min", 0);

        silent_hours_from_cal.set(java.util.Calendar.HOUR_OF_DAY, silent_hours_from);
        silent_hours_from_cal.set(java.util.Calendar.MINUTE, silent_hours_from_min);
        silent_hours_to_cal.set(java.util.Calendar.HOUR_OF_DAY, silent_hours_to);
        silent_hours_to_cal.set(java.util.Calendar.MINUTE, silent_hours_to_min);

        // Compares minutes since midnight. Example: 23:00 to 07:00 gives 1380 against 420, which
        // is not smaller, so the wrapping branch applies.
        if (silent_hours_from * 60 + silent_hours_from_min < silent_hours_to * 60 + silent_hours_to_min) {
            // Same-day window, such as 13:00 to 15:00: now must lie after the start and before the
            // end.
            return cur_cal.after(silent_hours_from_cal) && cur_cal.before(silent_hours_to_cal);
        }
        // Window across midnight: 02:30 is before 07:00, so it is silent, while 12:00 is neither
        // after 23:00 nor before 07:00, so it is not. Equal start and end also land here, which
        // makes nearly every moment silent.
        return cur_cal.after(silent_hours_from_cal) || cur_cal.before(silent_hours_to_cal);
    }

}
