/*
 * A broadcast receiver that keeps an ongoing notification showing the current temperature at the
 * user's enabled device location. setAlarm schedules an inexact repeating half-hour broadcast to
 * this receiver, starting now. cancelAlarm removes both the alarm and the notification. Each
 * broadcast loads the device manager if needed, fetches conditions on a new thread, and posts or
 * replaces the notification.
 */
package com.bradanor.mobilemet.utils;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bradanor.mobilemet.R;
import com.sybemex.forecastsdk.controllers.BSDeviceManager;
import com.sybemex.forecastsdk.controllers.ServerApi;
import com.sybemex.forecastsdk.models.BSDeviceLocationModel;

import java.util.Locale;

/** Keeps the ongoing temperature notification (id 100) of the device's place, fetched anew every half hour. */
public class NoteBarUpdateTimer extends BroadcastReceiver {
    private static final int NOTIFICATION_ID = 100;

    private static PendingIntent intent(Context context) {
        // The request code, target and flags are the same on every call, so setAlarm and
        // cancelAlarm build equal PendingIntents and cancel finds the scheduled alarm.
        return PendingIntent.getBroadcast(context, NOTIFICATION_ID, new Intent(context, NoteBarUpdateTimer.class), PendingIntent.FLAG_IMMUTABLE);
    }

    public static void setAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device; the first delivery is due now, and later ones about every
        // 30 minutes.
        am.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(), AlarmManager.INTERVAL_HALF_HOUR, intent(context));
    }

    public static void cancelAlarm(Context context) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(intent(context));
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
    }

    @Override
    public void onReceive(Context context, Intent i) {
        BSDeviceManager manager = BSDeviceManager.getInstance();
        if (!manager.hasLoaded()) manager.load();
        BSDeviceLocationModel device = manager.getValidAndUserEnabledDeviceLocation();
        // With no valid, user-enabled device place, nothing is fetched and the notification is
        // left as it is.
        if (device == null) return;
        // goAsync keeps the broadcast alive after onReceive returns so the network call can run on
        // its own thread; the finally block releases it on success and failure alike.
        PendingResult result = goAsync();
        new Thread(() -> {
            try {
                double temperature = ServerApi.getInstance().getConditions(device.getLatitude(), device.getLongitude()).getDouble("temperature");
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Creating a channel that already exists changes nothing, so this can run on every
                // update.
                nm.createNotificationChannel(new NotificationChannel("notebar", context.getString(R.string.noteBarTitle), NotificationManager.IMPORTANCE_LOW));
                // Using the same id each time replaces the notification; the title rounds the
                // temperature, for example 18.4 gives "18°".
                nm.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, "notebar").setSmallIcon(R.drawable.lollipop_notification).setOngoing(true)
                        .setContentTitle(String.format(Locale.US, "%.0f°", temperature)).setContentText(device.getNickName()).build());
            } catch (Exception e) {
                // Failures are only logged, and the previous notification stays on screen.
                android.util.Log.w("NoteBarUpdateTimer", "conditions failed: " + e);
            } finally {
                result.finish();
            }
        }).start();
    }
}
