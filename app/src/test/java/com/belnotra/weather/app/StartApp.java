/*
 * Walks the app's screens as a new user would, from SplashActivity through OnBoardingActivity to
 * MainActivity, and saves a PNG of each step with shot(). Each activity is built from the Intent
 * the previous one started, which awaitNextActivity() collects while running the main looper.
 * Screens.settle() between steps gives the stub servers time to answer. The device's place is set
 * before the first activity, so location and geocoding answer Boston throughout.
 */
package com.belnotra.weather.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.belnotra.weather.app.view.activities.MainActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.belnotra.weather.app.view.activities.OnBoardingActivity;
import com.belnotra.weather.app.view.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.host.DevicePlace;
import com.belnotra.weather.app.host.Screens;
import com.belnotra.weather.app.host.ServersRunner;

/**
 * The start command (README): runs the weather app under Robolectric against the stubs/ servers
 * (up before the Application, as on a device), with the device placed in Boston,
 * from the launcher through the onboarding to the main screen, and writes a PNG of each screen
 * under target/screens. Not part of the test suite (surefire runs it only by name).
 */
@RunWith(ServersRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {
    /**
     * Relative to the working directory of the test run; start() creates it if it is missing.
     */
    private static final File OUT = new File("target/screens");

    @Test
    public void start() throws Exception {
        OUT.mkdirs();
        Application app = ApplicationProvider.getApplicationContext();
        // Set before the splash starts, so the first location fix and the geocoder's answer are
        // already in place.
        DevicePlace.set(app, 42.36, -71.06, "Boston");
        {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            shot(splash, "1-splash");
            Intent next = awaitNextActivity(splash);

            OnBoardingActivity intro = Robolectric.buildActivity(OnBoardingActivity.class, next).setup().get();
            Screens.settle(1500);
            shot(intro, "2-onboarding-channels");
            // Moves the onboarding on to its location page.
            intro.findViewById(R.id.buttonEA).performClick();
            Screens.settle(500);
            shot(intro, "3-onboarding-location");
            // Shows the location disclosure dialog, which shot() draws over the window.
            intro.findViewById(R.id.buttonEnableLocation).performClick();
            Screens.settle(100);
            shot(intro, "4-location-disclosure");
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Screens.settle(100);
            // Taking the started intent off the queue keeps awaitNextActivity below from returning
            // the permission prompt instead of MainActivity.
            shadowOf(intro).getNextStartedActivity(); // the system's permission prompt: granted
            // Robolectric shows no prompt, so the grant is made on the shadow application and the
            // activity's result callback is called directly.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            intro.onRequestPermissionsResult(1234, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    new int[]{PackageManager.PERMISSION_GRANTED});
            Screens.settle(600);
            shot(intro, "5-location-found");
            next = awaitNextActivity(intro);

            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // A longer wait, because the home screen makes several server calls before it shows
            // its data.
            Screens.settle(3000);
            shot(main, "6-main-home");

            // the home list below the header, screen by screen, then the More screens of the forecast
            // (the alerts screen, like the notification, plays the livestream: one such screen here)
            ((AppBarLayout) main.findViewById(R.id.app_bar_layout)).setExpanded(false, false);
            // Collapsing the header first lets the list fill the content area. Each pass then
            // scrolls by one list height, so the four shots cover four screenfuls.
            RecyclerView list = main.findViewById(R.id.forecast_recycler_view);
            for (int i = 0; i < 4; i++) {
                Screens.settle(300);
                shot(main, "7-home-" + (i + 1));
                list.scrollBy(0, list.getHeight());
            }
            // Each pair is the drawer label to tap and the file name of its shot.
            String[][] screens = {{"Today", "8-today"}, {"Tomorrow", "9-tomorrow"}, {"7 Day Forecast", "10-week"},
                    {"Storms later today", "11-met-notification"}};
            for (String[] screen : screens) {
                main.findViewById(R.id.action_more).performClick();
                Screens.settle(500);
                // The open drawer is shot once, on the first pass only.
                if (screen[0].equals("Today")) shot(main, "8-more");
                Screens.tap(main.findViewById(R.id.radar_left_drawer_wrapper), screen[0]);
                Screens.settle(1000);
                shot(main, screen[1]);
                // Back leaves the opened screen before the next pass opens the drawer again.
                main.onBackPressed();
            }
        }
    }

    /** Runs the main looper and the app's background work until the activity starts another one. */
    private static Intent awaitNextActivity(Activity activity) throws InterruptedException {
        // At most 100 rounds of 100 ms of looper time, about 10 s of simulated time in all. The 20
        // ms real sleep in each round gives background threads time to post their results.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
        }
        throw new AssertionError("no screen opened by " + activity);
    }

    /** The activity's window with its dialog over it, if one shows. */
    private static void shot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw. At w360dp xxhdpi the window is 1080 by 1920 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog is drawn only if it is showing and its context wraps this activity, so a dialog
        // left over from an earlier activity is skipped.
        if (dialog != null && dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == activity) {
            View d = dialog.getWindow().getDecorView();
            // The dialog's window is not laid out within this canvas, so it is measured here:
            // exactly 90% of the width, and at most the screen's height. In a 1080 px window that
            // makes it 972 px wide.
            d.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth() * 9 / 10, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.AT_MOST));
            d.layout(0, 0, d.getMeasuredWidth(), d.getMeasuredHeight());
            // Dims the window under the dialog before the dialog is drawn on top.
            canvas.drawColor(0x99000000);
            // Centres the dialog; for 972 px in 1080 px the left offset is (1080 − 972) / 2 = 54
            // px.
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        File file = new File(OUT, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + name + ": " + file.getAbsolutePath());
    }
}
