/*
 * Scheduled-job entry that only broadcasts the screen-on refresh action to WeatherWidget, which
 * redraws both widget kinds.
 */
package com.bradanor.mobilemet.utils;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import com.bradanor.mobilemet.views.weather.WeatherWidget;

/** Periodic job that refreshes the weather widgets. */
public class WeatherWidgetJobService extends JobService {
    public static final int JOB_ID = 4101;

    @Override
    public boolean onStartJob(JobParameters params) {
        sendBroadcast(new Intent(this, WeatherWidget.class).setAction("weatherWidgetUpdateForScreenOn"));
        // false: the broadcast is the whole job, so it is finished on return and jobFinished is
        // never needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) { return false; }
}
