/*
 * Handles location results that arrive as broadcasts with the PROCESS_UPDATES action. For each
 * result received while no foreground process of this app is found, the last location is sent to
 * CarnivalPushManager and subscribed for WSI alerts through WSIPushManager. It is also resolved to
 * a city name, which is rebroadcast inside the process under "locationUpdates". Intents with
 * another action, or without a location result, are ignored.
 */
package com.belnotra.weather.app.presenter.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.LocationResult;
import com.belnotra.weather.app.common.CarnivalPushManager;
import com.belnotra.weather.app.common.WSIPushManager;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;

import java.util.List;
import java.util.Objects;

public class LocationUpdatesBroadcastReceiver extends BroadcastReceiver {
    /**
     * The constant TAG.
     */
    private static final String TAG = "LUBroadcastReceiver";

    /**
     * The constant ACTION_PROCESS_UPDATES.
     */
    public static final String ACTION_PROCESS_UPDATES =
            "com.belnotra.weather.app.presenter.receiver.action.PROCESS_UPDATES";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_PROCESS_UPDATES.equals(action)) {
                LocationResult result = LocationResult.extractResult(intent);
                // Work happens only when isBackgroundRunning returns false, meaning no foreground
                // process lists this app's package. Otherwise the update is dropped.
                if (result != null && !isBackgroundRunning(context)) {
                    Log.d(TAG, "onLocationChanged in background: " + result.getLastLocation());
                    // track the filtered location in Carnival
                    CarnivalPushManager.sendLocationToCarnival(result.getLastLocation());
                    // track the filtered location in WSI
                    WSIPushManager.getInstance()
                                  .subscribeLocationForWSIAlerts(context, result.getLastLocation(),
                                                                 false);
                    // handle background service the way foreground does
                    updateTrackedCityList(context, result.getLastLocation());
                }
            }
        }
    }

    /**
     * Is app running in foreground?
     *
     * @param context the context
     * @return True if app is in foreground
     */
    private boolean isBackgroundRunning(Context context) {
        try {
            // Returns true as soon as a process with foreground importance lists this package in
            // pkgList. A null service or null process list throws inside the try, and the method
            // then returns false, as it does when nothing matches.
            ActivityManager am = Objects.requireNonNull((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String d : processInfo.pkgList) {
                        if (d.equals(context.getPackageName())) {
                            return true;
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            // treat as not in foreground
        }

        return false;
    }

    // track the filtered location update
    private void updateTrackedCityList(Context context, Location location) {
        // get current location city for tracking
        String cityTracked = CustomLocationManager.getInstance()
                                                  .getCity(context, location);

        // Nothing is broadcast unless the city resolves to a non-empty name. Receivers of
        // "locationUpdates" get the city under "cityTracked" and the coordinates as doubles under
        // "location_lat" and "location_lng".
        if (!TextUtils.isEmpty(cityTracked)) {
            Intent locationChangedIntent = new Intent("locationUpdates");
            locationChangedIntent.putExtra("cityTracked", cityTracked);
            locationChangedIntent.putExtra("location_lat", location.getLatitude());
            locationChangedIntent.putExtra("location_lng", location.getLongitude());
            // LocalBroadcastManager delivers only to receivers registered inside this process.
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(locationChangedIntent);
        }
    }
}
