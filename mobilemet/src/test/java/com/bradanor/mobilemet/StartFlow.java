/*
 * Drives the app's start inside Robolectric for the tests. prepare starts the shared stub web API,
 * runs Firebase's init provider, reports OpenGL ES support and simulates a GPS fix;
 * acceptedEarlier can then mark terms and permissions as already granted. launch sets up the
 * landing page and waits through awaitNextActivity for the intent the landing page fires. It then
 * builds the host activity from that intent and calls settle, so web calls and feed refreshes
 * finish. Tests call prepare, and acceptedEarlier if they want it, before launch, because the host
 * reads these settings as it starts.
 */
package com.bradanor.mobilemet;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.bradanor.mobilemet.modules.home.views.BaseTileView;
import com.bradanor.mobilemet.modules.intro.activities.LandingPageActivity;
import com.bradanor.mobilemet.services.FeedService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.webapi.WebApiServer;

/** The app's start as the host runs it: the web API up, the launcher, then the screen it opens. */
public final class StartFlow {
    /**
     * Static, so one server and its state (remote config, registered devices) is shared by every
     * test in the JVM; a test that changes that state must put it back.
     */
    public static final WebApiServer SERVER = new WebApiServer();

    private StartFlow() {
    }

    /**
     * Starts the server, places the device in Oslo and gives it OpenGL ES 2.0 (the map pages need
     * it); Firebase's init provider runs as at a process start.
     */
    public static void prepare() throws Exception {
        // Started before anything launches, so the app's first web calls find it.
        SERVER.start();
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class, "com.bradanor.mobilemet.firebaseinitprovider");
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) ApplicationProvider.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        Location oslo = new Location(LocationManager.GPS_PROVIDER);
        oslo.setLatitude(59.91);
        oslo.setLongitude(10.75);
        // Stamped with the current time, so the fix's age is near zero when the app reads it.
        oslo.setTime(System.currentTimeMillis());
        Application app = ApplicationProvider.getApplicationContext();
        // simulateLocation makes this fix the GPS provider's last known location and delivers it
        // to registered listeners.
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(oslo);
    }

    /** Terms accepted and permissions granted at an earlier start. */
    public static void acceptedEarlier() {
        Application app = ApplicationProvider.getApplicationContext();
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // the host sees the flag when it launches; without it the host shows the terms dialog.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("termsAccepted", true).apply();
        // With all four already granted, the host starts without asking for any of them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
    }

    /** Runs the main looper and the app's background work until the activity starts another one. */
    public static Intent awaitNextActivity(Activity activity) throws InterruptedException {
        // Up to 200 rounds, each advancing the paused main looper by 100 ms of virtual time and
        // sleeping 20 ms of real time: about 20 s of virtual time and at least 4 s of real waiting
        // before it fails.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // handed out once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            // The real sleep lets the app's background threads, which the looper clock does not
            // drive, make progress.
            Thread.sleep(20);
        }
        throw new AssertionError("no activity started by " + activity);
    }

    /**
     * Lets background calls to the web API finish and their results reach the main thread, and
     * runs the feed refreshes the app started.
     */
    public static void settle() throws InterruptedException {
        Application app = ApplicationProvider.getApplicationContext();
        // Ten rounds of 100 ms virtual time and 30 ms real sleep, so each call advances the main
        // looper by one virtual second.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Every queued service start is consumed here: FeedService starts run synchronously
            // through onHandleIntent, and any other start is dropped. A test that checks a started
            // service must read it before calling this.
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; )
                if (FeedService.class.getName().equals(service.getComponent().getClassName()))
                    Robolectric.buildIntentService(FeedService.class, service).create().handleIntent();
            Thread.sleep(30);
        }
    }

    /** The tiles of the page the host shows, in the order the page lists them. */
    public static List<BaseTileView> tiles(Fragment page) {
        List<BaseTileView> tiles = new ArrayList<>();
        // Recurses into every child fragment, whether it is a tile or not, so tiles nested inside
        // container fragments are found; a tile comes before the tiles inside it.
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            if (f instanceof BaseTileView) tiles.add((BaseTileView) f);
            tiles.addAll(tiles(f));
        }
        return tiles;
    }

    public static ActivityController<LandingPageActivity> landing() {
        // setup runs create, start and resume and makes the activity visible, so the landing
        // page's start logic runs before this returns.
        return Robolectric.buildActivity(LandingPageActivity.class).setup();
    }

    /** Launches the landing page and opens the host screen the way it asks for. */
    public static ActivityController<MobileMetActivity> launch() throws InterruptedException {
        LandingPageActivity landing = landing().get();
        Intent next = awaitNextActivity(landing);
        // The host is built from the intent the landing page asked for, so any extras the landing
        // page set reach the host.
        ActivityController<MobileMetActivity> host = Robolectric.buildActivity(MobileMetActivity.class, next).setup();
        // Without settling, the host's first web calls and feed loads would still be pending when
        // the caller checks the screen.
        settle();
        return host;
    }
}
