/*
 * Schedules an inexact hourly alarm whose broadcast comes back to this receiver, which then sends
 * the registered device location to the web API again. The same request code and intent are used
 * every time, so isAlarmSet and setAlarm both refer to one alarm.
 */
package com.sybemex.forecastsdk.controllers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hourly alarm that sends the device location to the web API again. */
public class LocationUpdateTimer extends BroadcastReceiver {
    /**
     * The Intent only names this class, so every call yields the same pending intent;
     * FLAG_IMMUTABLE is always added to whatever flags the caller passes.
     */
    private static PendingIntent intent(Context context, int flags) {
        return PendingIntent.getBroadcast(context, 0, new Intent(context, LocationUpdateTimer.class), flags | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * With FLAG_NO_CREATE the lookup returns null rather than creating the intent, so this reports
     * whether a matching pending intent already exists.
     */
    public static boolean isAlarmSet(Context context) { return intent(context, PendingIntent.FLAG_NO_CREATE) != null; }

    public static void setAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first run is one hour from now and then roughly every hour after that, on wall-clock
        // time; RTC does not wake the device.
        am.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HOUR, intent(context, 0));
    }

    @Override
    public void onReceive(Context context, Intent i) {
        com.sybemex.forecastsdk.models.BSDeviceLocationModel device = BSDeviceManager.getInstance().getRegisteredDeviceLocation();
        // With no registered device location the alarm does nothing; a null handler means the
        // outcome is dropped.
        if (device != null) device.updateOnServer(null);
    }
}
