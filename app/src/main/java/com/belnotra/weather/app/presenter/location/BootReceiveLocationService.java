/*
 * Runs as a scheduled job that owns a LocationUpdatesComponent: onCreate builds it, onStartJob
 * starts low-power fused updates with a 5 km smallest displacement, and onStopJob removes them.
 * Each fix comes back through onLocationUpdate. When this app is not in the foreground, the fix
 * goes to the two push managers and, if it geocodes to a city name, is broadcast inside the app as
 * the "locationUpdates" action with the name and coordinates.
 */
package com.belnotra.weather.app.presenter.location;

import android.app.ActivityManager;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belnotra.weather.app.common.CarnivalPushManager;
import com.belnotra.weather.app.common.WSIPushManager;

import java.util.List;
import java.util.Objects;

/**
 * This JobService is run and will be started after bootup of device using JobScheduler
 */

public class BootReceiveLocationService extends JobService implements LocationUpdatesComponent.ILocationProvider {
    private static final String TAG = "BootReceiveLocationService";
    private LocationUpdatesComponent locationUpdatesComponent;

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.i(TAG, "onStartJob....");
        // Depends on onCreate having built the component; the system calls onCreate before any job
        // callback.
        locationUpdatesComponent.onStart();
        // Returning true keeps the job running after this method returns, so updates keep arriving
        // until the system stops the job.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Log.i(TAG, "onStopJob....");
        locationUpdatesComponent.onStop();
        // Returning false tells the scheduler not to reschedule the job after it is stopped.
        return false;
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate....");
        locationUpdatesComponent = new LocationUpdatesComponent(this, getApplicationContext());
        // The service itself is the context the fused client is obtained from; the application
        // context passed to the constructor is used for the permission checks.
        locationUpdatesComponent.onCreate(this);
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand Service started");
        // This return value applies only if the service is started through startService rather
        // than by the scheduler.
        return START_STICKY;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.i(TAG, "in onRebind()");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "Last client unbound from service");
        // Returning true makes the system call onRebind when a client binds again.
        return true;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy....");
    }
    @Override
    public void onLocationUpdate(Location location) {
        Log.d(TAG, "onLocationUpdate........." + location);
                // isBackgroundRunning is true while this app is a foreground process, so only
                // fixes arriving outside the foreground are forwarded.
                if (!isBackgroundRunning(getApplicationContext())) {
                    CarnivalPushManager.sendLocationToCarnival(location);
                    WSIPushManager.getInstance().subscribeLocationForWSIAlerts(getApplicationContext(), location, false);
                    updateTrackedCityList(location);
                }
    }
    private void updateTrackedCityList(Location location){
        String location_name = CustomLocationManager.getInstance().getCity(BootReceiveLocationService.this, location);
        // No broadcast is sent when geocoding yields no city name.
        if (!TextUtils.isEmpty(location_name)) {
            Intent intent = new Intent("locationUpdates");

            intent.putExtra("cityTracked", location_name);
            intent.putExtra("location_lat", location.getLatitude());
            intent.putExtra("location_lng", location.getLongitude());

            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }
    private boolean isBackgroundRunning(Context context) {
        ActivityManager am = Objects.requireNonNull((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String activeProcess : processInfo.pkgList) {
                    if (activeProcess.equals(context.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
