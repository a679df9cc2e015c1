/*
 * Process-wide presenter that asks the interactor for the notification JSON and decides what the
 * answer triggers: a system tray notification, a push callback to UI code, or a plain
 * data-received callback. Callers register a NotificationDataRequesters with
 * setmNotificationDataRequesters and then call fetchData. The interactor calls
 * OnNotificationResponseReceived back, which stores the notification both here and in
 * SharedResources. The branch taken depends on flags kept through Utils, which this class both
 * reads and resets, so the order of fetches and notification taps decides what each response does.
 */
package com.belnotra.weather.app.presenter;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.VolleyHelper;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.response.Notification;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.activities.MainActivity;

public class NotificationDataPresenter implements OnNotificationResponseListener {

    /**
     * Lazily created single instance shared by every caller of newInstance.
     */
    private static NotificationDataPresenter instance = null;
    private final NotificationDataInteractor mNotificationDataInteractor;
    private NotificationDataRequesters mNotificationDataRequesters;
    private Notification notification;
    private Bitmap notificationIcon;
    private final SharedResources sharedResources;
    /**
     * Set by fetchData and only read in the push branch of the response handler, where it is
     * passed to onPushNotificationArrived.
     */
    private boolean shouldShowPush;

    private NotificationDataPresenter() {
        mNotificationDataInteractor = new NotificationDataInteractor(this);
        sharedResources = SharedResources.newInstance();
    }

    /**
     * Creation happens inside a class-level lock so concurrent first calls end up with one
     * instance.
     */
    public static NotificationDataPresenter newInstance() {
        synchronized (WeatherDataPresenter.class) {
            if (instance == null) {
                instance = new NotificationDataPresenter();
            }
        }
        return instance;
    }

    /**
     * Records whether this fetch came from a received push; the request itself completes
     * asynchronously through OnNotificationResponseReceived.
     */
    public void fetchData(boolean pushNotificationReceived) {
        mNotificationDataInteractor.fetchData();
        shouldShowPush = pushNotificationReceived;
    }

    @Override
    public void OnNotificationResponseReceived(Notification notification) {
        try {
            this.notification = notification;
            SharedResources.newInstance().setNotification(notification);
            // A stored push flag selects the push path: load the image and show the tray
            // notification, tell the requester with the banner, then clear the flag so the next
            // response does not repeat it.
            final boolean isPushNotificationActive = Utils.loadBoolean("push-notification-active", false);
            if (isPushNotificationActive) {
                sendNotificationImageRequest();

                if (mNotificationDataRequesters != null) {
                    mNotificationDataRequesters.onPushNotificationArrived(notification.getBanner(), shouldShowPush);
                }
                Utils.saveBoolean("push-notification-active", false);
            } else {
                // The second path runs when the home activity was opened with a "MessageInfo"
                // extra and the opened flag is false. A missing flag counts as true, so this
                // happens only after showTrayNotification has cleared it.
                if ((sharedResources != null) && (sharedResources.getHomeActivity() != null && sharedResources.getHomeActivity().getIntent() != null && sharedResources.getHomeActivity().getIntent().getStringExtra("MessageInfo") != null) && !Utils.loadBoolean("hasPushNotificationOpenedAtleastOnce", true)) {
                    Utils.saveBoolean("push-notification-tray-active", true);
                    if (mNotificationDataRequesters != null) {
                        WeatherAppApplication.getInstance()
                                .getGaTracker().logEvent("Push Notification Received", null, null);
                        mNotificationDataRequesters.onTrayNotificationArrived();
                        // Setting the flag back to true sends later responses in the same launch
                        // to onNotificationDataReceived. It is set only when a requester is
                        // registered.
                        Utils.saveBoolean("hasPushNotificationOpenedAtleastOnce", true);
                    }
                } else {
                    if (mNotificationDataRequesters!= null) {
                        mNotificationDataRequesters.onNotificationDataReceived();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Notification getNotification() {
        return notification;
    }

    public void setmNotificationDataRequesters(NotificationDataRequesters mNotificationDataRequesters) {
        this.mNotificationDataRequesters = mNotificationDataRequesters;
    }

    // Loads the notification image, then shows the tray notification.
    private void sendNotificationImageRequest() {
        if (null == notification) {
            showTrayNotification();
            return;
        }
        // Volley's ImageLoader calls onResponse right away with a null bitmap when the image is
        // not cached, then again once it loads, so the tray notification can be posted twice. The
        // second post uses the same id and replaces the first, now with the icon. A load error
        // still shows the notification, without an icon.
        final ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showTrayNotification();
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                notificationIcon = response.getBitmap();
                showTrayNotification();
            }
        };
        final Context applicationContext = WeatherAppApplication.getInstance()
                .getApplicationContext();
        VolleyHelper.getInstance(applicationContext).getImageLoader().get(notification.getImage(), imageListener);
    }

    /**
     * Splits on CRLF, CR or LF. Java's split drops trailing empty pieces, so "a\nb" counts 2 and
     * "a\n" counts 1.
     */
    private static int getLinesCount(String str) {
        String[] lines = str.split("\r\n|\r|\n");
        return lines.length;
    }

    private void showTrayNotification() {
        // Clearing this flag arms the MessageInfo branch of the response handler for the next
        // launch from the notification.
        Utils.saveBoolean("hasPushNotificationOpenedAtleastOnce", false);
        Context applicationContext = WeatherAppApplication.getInstance().getApplicationContext();
        String title = notification.getNotification();
        String message = notification.getText();
        if(!TextUtils.isEmpty(message)) {
            // Text over 130 characters is cut to 130 and gets "..." added, so at most 133 remain;
            // a 200-character text becomes 133.
            if(message.length()>130){
                message = message.substring(0, 130);
                message += "...";
            }
            int linesCount = getLinesCount(message);
            // More than three lines keeps only the first three, each ending in a newline. The
            // split here uses the same pattern as getLinesCount, so index 2 exists.
            if (linesCount > 3) {
                StringBuilder buffer = new StringBuilder();
                final String[] split = message.split("\r\n|\r|\n");
                for (int i = 0; i<3; i++) {
                    buffer.append(split[i]).append("\n");
                }
                message = buffer.toString();
            }
        }

        // This channel id must equal the one created in doNotificationManagerNotify, because
        // Android 8 and later does not post a notification on a channel that does not exist.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(applicationContext, applicationContext.getPackageName() + "Meteorologist Updates" )
                        .setSmallIcon(R.drawable.ic_stat_notify)
                        .setContentTitle(title == null ? applicationContext.getResources().getString(R.string.app_name): title)
                        .setContentText(message)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                        .setVibrate(new long[1000])
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message))
                        .setAutoCancel(true);
        if (notificationIcon != null) {
            notificationBuilder.setLargeIcon(notificationIcon);
        }
        Intent destinationIntent = null;
        // The notification is posted only when a stored push message exists; that message and the
        // Notification go along as extras for MainActivity.
        if (Utils.loadString("push-notification-message") != null) {
            destinationIntent = new Intent(applicationContext, MainActivity.class);
            destinationIntent.putExtra("MessageInfo", Utils.loadString("push-notification-message"));
            destinationIntent.putExtra("Notification", notification);
        }

        if (destinationIntent != null) {
            destinationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and swaps in the
            // new extras. Recent Android versions require an explicit mutability flag such as
            // FLAG_IMMUTABLE.
            PendingIntent contentIntent = PendingIntent.getActivity(applicationContext, 0,
                    destinationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationBuilder.setContentIntent(contentIntent);
            final android.app.Notification notify = notificationBuilder.build();
            // This assignment replaces every flag the builder set with auto-cancel alone.
            notify.flags = android.app.Notification.FLAG_AUTO_CANCEL;
            doNotificationManagerNotify(applicationContext, notify);
        }
    }

    private void doNotificationManagerNotify(Context applicationContext, android.app.Notification notify) {
        final NotificationManager mNotificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 on, a channel must exist before posting. Creating it again with the same
        // id keeps the existing channel, so repeated calls do no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(applicationContext.getPackageName() + "Meteorologist Updates", "Meteorologist Updates", importance);
            channel.setDescription("Channel description");
            if(mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(channel);
            }
        }
        if(mNotificationManager != null) {
            // The fixed id means each new post replaces the previous tray notification instead of
            // adding another.
            mNotificationManager.notify(R.string.notification_id_carnival, notify);
        }
    }
}
