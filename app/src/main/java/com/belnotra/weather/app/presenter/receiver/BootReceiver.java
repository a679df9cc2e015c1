/*
 * Responds to a broadcast by reading the stored current-location-alerts setting, which counts as
 * on when it has never been saved, and starts location work only if it is on. Below API level 26
 * it starts BackgroundLocationService directly. From 26 on it schedules BootReceiveLocationService
 * through JobScheduler instead, because the platform limits starting background services there.
 */
package com.belnotra.weather.app.presenter.receiver;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.belnotra.weather.app.presenter.location.BackgroundLocationService;
import com.belnotra.weather.app.presenter.location.BootReceiveLocationService;
import com.belnotra.weather.app.util.Utils;

@SuppressWarnings({"deprecation"})
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        /*
         * Load the value of current location alerts enabled
         */
        boolean currentLocationAlertsEnabled =
                Utils.loadBoolean("is_current_location_alerts_enabled", true);

        /*
         * If current location alerts is enabled, start background service
         */
        if (currentLocationAlertsEnabled) {
            /*
             * Start BackgroundLocationService if mobile os below android O
             */
            if (Build.VERSION.SDK_INT < 26) {
                context.startService(new Intent(context, BackgroundLocationService.class));
            }
            else if (Build.VERSION.SDK_INT >= 26) {
                /*
                 * Schedule BootReceiveLocationService on android O and above
                 */
                ComponentName componentName = new ComponentName(context, BootReceiveLocationService.class);
                // The job id is fixed at 0, so scheduling again replaces a pending job with the
                // same id instead of adding a second one.
                JobInfo.Builder builder = new JobInfo.Builder(0, componentName);
                // With the deadline below, the job can run from 2 seconds after scheduling and
                // must run by 5 seconds, whatever other conditions hold.
                builder.setMinimumLatency(2000L);
                builder.setOverrideDeadline(5000L);
                builder.setRequiresCharging(false);
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                // If getSystemService returns null, nothing is scheduled and the broadcast ends
                // without starting any location work.
                if (jobScheduler != null) {
                    jobScheduler.schedule(builder.build());
                }
            }
        }
    }
}
