/*
 * Runs a timed splash sequence on a Handler and reports its end to a listener. The constructor
 * restores two flags from saved state and schedules SecondarySplashTask 1400 ms out. The task may
 * show a secondary image in splashImageView, then reposts itself until it reaches the branch that
 * sets splashFinished and calls delegate.splashScreensDisplayed. The flags are shared between the
 * lifecycle methods and the task: onStop removes the pending run, onResume posts it again unless
 * the sequence was cancelled or finished, and saveInstance carries the two "showed" flags across
 * activity recreation.
 */
package com.bradanor.mobilemet.modules.intro.controllers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bradanor.mobilemet.Controllers.ActivityController;
import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.sybemex.forecastsdk.utils.Logger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class SplashScreenController implements ActivityController
{
    /**
     * The no-argument Handler binds to the looper of the thread that builds this controller, so
     * the splash task runs on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * One Runnable instance is both posted and removed, and removeCallbacks matches it by
     * identity, so onStop and cancelSplashDisplay reach the pending run.
     */
    private final Runnable splashTask = new SecondarySplashTask();
    private boolean showedSplashScreen = false;
    /**
     * Set before the task reposts itself, so the next run takes the finishing branch. It is
     * restored from saved state, so a recreated activity goes straight to finishing instead of
     * showing the secondary image again.
     */
    private boolean showedSecondarySplashScreen = false;
    private boolean splashCancelled = false;
    private boolean splashStopped = false;
    /**
     * Set only in the task's finishing branch; it stops onResume from posting the task again after
     * the listener has been told.
     */
    private boolean splashFinished = false;
    private final String secondarySplashId;
    private final String secondarySplashUrl;

    private final ImageView splashImageView;

    public SplashScreenControllerListener delegate;

    private final Activity activity;

    public SplashScreenController(Bundle savedInstance, Activity activity, ImageView splashImageView)
    {
        this.activity = activity;
        this.showedSplashScreen = false;
        if(savedInstance != null )
        {
            // These keys must match the ones written in saveInstance.
            this.showedSplashScreen = savedInstance.getBoolean("showedSplashScreen", false);
            this.showedSecondarySplashScreen = savedInstance.getBoolean("showedSecondarySplashScreen", false);
        }
        // Empty resource strings mean no secondary splash; shouldShowSecondarySplashScreen checks
        // both values.
        this.secondarySplashId = activity.getString(R.string.secondarysplashid);
        this.secondarySplashUrl = activity.getString(R.string.secondarySplashUrl);
        this.splashImageView = splashImageView;
        SybeMexApplication.getInstance().config.initializeSecondarySplashZipFile(activity);
        startTimer();
    }

    /**
     * Returns false for null, or for an activity that is destroyed or finishing; any other
     * context, including one that is not an Activity, passes. The task checks this inside its
     * main-thread posts because the activity can end between scheduling and running the Glide
     * load.
     */
    public static boolean isValidContextForGlide(final Context context) {
        if (context == null) {
            return false;
        }

        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return false;
            }
        }
        return true;
    }

    /**
     * After this the task is never posted again: onResume checks splashCancelled, so the
     * listener's splashScreensDisplayed is not called. didShowSplashScreen also returns true from
     * here on.
     */
    public void cancelSplashDisplay()
    {
        handler.removeCallbacks(splashTask);
        splashCancelled = true;
    }

    public boolean didShowSplashScreen()
    {
        return this.showedSplashScreen || this.splashCancelled;
    }

    @Override
    public void onStop()
    {
        // A task removed here is posted again by onResume unless the sequence finished or was cancelled.
        this.handler.removeCallbacks(this.splashTask);
        // Marks that a pending run may have been removed, so onResume knows to post it again.
        this.splashStopped = true;
    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onResume()
    {
        // Posts with no delay, so the sequence resumes at the step the flag points to. Example: a
        // stop during the 3000 ms wait, then a resume, runs the task at once; it finds the flag
        // set and finishes.
        if (this.splashStopped && !this.splashCancelled && !this.splashFinished)
        {
            this.handler.post(this.splashTask);
        }
        // Cleared on every resume, so a second resume without a stop in between does not post the
        // task twice.
        this.splashStopped = false;
    }

    public void saveInstance(final Bundle outState)
    {
        outState.putBoolean("showedSplashScreen", this.showedSplashScreen);
        outState.putBoolean("showedSecondarySplashScreen", this.showedSecondarySplashScreen);
    }

    /**
     * True if either the id or the URL resource is non-empty; the task builds its own image
     * address from the id only.
     */
    public boolean shouldShowSecondarySplashScreen()
    {
        return !this.secondarySplashId.isEmpty() || !this.secondarySplashUrl.isEmpty();
    }

    public void startTimer()
    {
        // The primary splash stays up for 1400 ms before the task's first run.
        handler.postDelayed(splashTask, 1400L);
        this.showedSplashScreen = true;
    }

    // Shows the secondary splash image once, then tells the delegate that the splash screens are done.
    private class SecondarySplashTask implements Runnable
    {
        @Override
        public void run()
        {
            // The first run takes this branch when a secondary splash is configured; the flag set
            // below sends the next run to the finishing branch.
            if(shouldShowSecondarySplashScreen() && !showedSecondarySplashScreen)
            {
                final String url = "https://cdn.example/Splash_Screens/" + secondarySplashId + "/splash.jpg";
                // A bitmap from Util takes priority over the network image. If it returns null and
                // the id is empty, nothing is shown, the flag stays false, and the repost delay is
                // 0.
                final Bitmap bitmap = Util.load_random_splash_screen();
                if (bitmap != null) {
                    showedSecondarySplashScreen = true;
                    Logger.iLog("WeatherApp:SplashScreenController SecondarySplashScreenTask randomSplashImage image not null", activity);
                    // Glide's into() must run on the main thread, so the load is posted to the
                    // main looper rather than run on the handler's thread.
                    final Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(() -> {
                        if (activity != null && isValidContextForGlide(activity)) {
                            // Skipping the memory cache and using no disk cache means the image is
                            // loaded fresh each time and is not kept.
                            Glide.with(activity).load(bitmap).skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .apply(new RequestOptions().centerInside())

                                    .into(splashImageView);
                        }
                    });
                }
                else if(!secondarySplashId.isEmpty())
                {
                    Logger.iLog("WeatherApp:SplashScreenController SecondarySplashScreenTask randomSplashImage is null", activity);
                    if (url != null)
                    {
                        showedSecondarySplashScreen = true;
                        final Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (activity != null && isValidContextForGlide(activity)) {
                                    Glide.with(activity).load(url).skipMemoryCache(true)
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .apply(new RequestOptions().centerInside())
                                            .into(splashImageView);
                                }
                            }
                        });
                    }
                }
                // The second run finds the flag set. It comes 3000 ms later when an image shows,
                // so the image stays up about 3 s before the delegate is told; else at once.
                handler.postDelayed(this, showedSecondarySplashScreen ? 3000L : 0L);
                // Set again after the repost, so the next run takes the finishing branch even when
                // no image was shown.
                showedSecondarySplashScreen = true;
            }
            else
            {
                // Reads delegate at run time, so a listener assigned any time before this run is
                // notified; when it is null the end of the sequence goes unreported.
                splashFinished = true;
                final SplashScreenControllerListener l = SplashScreenController.this.delegate;
                if(l != null)
                {
                    l.splashScreensDisplayed();
                }
            }
        }
    }
}
