/*
 * Runs the app's launch flow with plain Robolectric: launch() builds SplashActivity, advances the
 * main looper past its delay and returns the intent it started, which later steps build the next
 * activity from. The "FirstRun" boolean in the app's private preferences file, named after the
 * package, chooses onboarding over the main screen, and finishing onboarding sets it to false.
 * Connectivity set on the shadow ConnectivityManager chooses the offline page instead. Robolectric
 * gives each test a fresh application, so a test starts with FirstRun missing and read as true
 * unless it writes the value itself.
 */
package com.belnotra.weather.app.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.belnotra.weather.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/** The app's start as the launcher runs it: splash, then onboarding, the main screen or the offline page. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The same application context the activities use, so preference and shadow-app state are
     * shared with them.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    /** Launches the splash screen and returns the screen it opens after its delay. */
    private Intent launch() {
        // setup() runs create, start and resume; 500 ms of looper time lets the splash delay pass,
        // and the activity must then be finishing after starting the next screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(500);
        assertTrue(splash.isFinishing());
        // Consumes the recorded intent, so a second call would return a later start or null.
        return shadowOf(splash).getNextStartedActivity();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        // Compares component class names, so the intent must be explicit; getComponent is null for
        // an implicit one and the call would throw.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private boolean firstRun() {
        // Defaults to true, so a missing key counts as a first run.
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getBoolean("FirstRun", true);
    }

    /** First start: splash, channel slide, location slide up to the app's permission request. */
    private OnBoardingActivity onboardingToPermissionRequest() {
        Intent next = launch();
        assertOpens(OnBoardingActivity.class, next);
        OnBoardingActivity intro = Robolectric.buildActivity(OnBoardingActivity.class, next).setup().get();
        // One second lets the onboarding pager settle on its first page before the button presses.
        idle(1000);
        assertEquals(0, intro.getPager().getCurrentItem());
        intro.findViewById(R.id.buttonEA).performClick();
        assertEquals(1, intro.getPager().getCurrentItem());
        intro.findViewById(R.id.buttonEnableLocation).performClick();
        // Enabling location first shows a dialog; its positive button leads to the permission
        // request, and idle(0) runs the posted work without moving the clock.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(intro).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(intro).getNextStartedActivity(); // the system's permission prompt
        // FirstRun is still true while the permission answer is pending, so onboarding has not
        // ended early.
        assertTrue(firstRun());
        return intro;
    }

    @Test
    public void firstStartOnlineGrantingLocationEndsOnboarding() {
        OnBoardingActivity intro = onboardingToPermissionRequest();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission result is fed straight to the activity; granting it on the shadow app
        // first makes later permission checks agree with the granted result.
        intro.onRequestPermissionsResult(1234, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // the current place is marked and zoomed to before the main screen opens
        assertNull(shadowOf(intro).getNextStartedActivity());
        // Three seconds of looper time covers the marking and zoom, after which the main screen
        // opens and onboarding finishes.
        idle(3000);
        assertOpens(MainActivity.class, shadowOf(intro).getNextStartedActivity());
        assertTrue(intro.isFinishing());
        // Cleared now, so the next launch goes straight to the main screen.
        assertFalse(firstRun());
    }

    /** A device set to German writes 42.36 as "42,36"; Robolectric restores the default Locale after the test. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void firstStartOnlineGrantingLocationEndsOnboardingInGerman() {
        firstStartOnlineGrantingLocationEndsOnboarding();
    }

    @Test
    public void firstStartOnlineDenyingLocationEndsOnboarding() {
        OnBoardingActivity intro = onboardingToPermissionRequest();
        // With the permission denied the main screen opens at once, with no wait for a map.
        intro.onRequestPermissionsResult(1234, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertOpens(MainActivity.class, shadowOf(intro).getNextStartedActivity());
        assertTrue(intro.isFinishing());
        assertFalse(firstRun());
    }

    @Test
    public void laterStartOnlineOpensMainScreen() {
        // commit() writes synchronously, so the value is stored before the splash reads it.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("FirstRun", false).commit();
        Intent next = launch();
        assertOpens(MainActivity.class, next);
        // Exact equality: any extra flag on the intent fails the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
    }

    @Test
    public void startOfflineShowsOfflinePageWhoseRetryGoesOnOnceOnline() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // A null active network is what the app treats as offline here.
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent next = launch();
        assertOpens(SoftLandingActivity.class, next);
        SoftLandingActivity page = Robolectric.buildActivity(SoftLandingActivity.class, next).setup().get();
        assertEquals(app.getString(R.string.soft_landing_header_text_network),
                ((TextView) page.findViewById(R.id.header_text)).getText().toString());

        // Retrying while still offline must start nothing and leave the page open.
        retry(page);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(page.isFinishing());

        // A connected Wi-Fi network makes the next retry succeed.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        retry(page);
        assertOpens(MainActivity.class, shadowOf(app).getNextStartedActivity());
        assertTrue(page.isFinishing());
    }

    private static void retry(SoftLandingActivity page) {
        // Only a touch-down at (0,0) is sent, with no release, so the button's work must run on
        // the touch-down itself; three seconds of looper time then lets it finish.
        page.findViewById(R.id.refresh_button).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(3000);
    }
}
