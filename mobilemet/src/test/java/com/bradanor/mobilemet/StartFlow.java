package com.bradanor.mobilemet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.bradanor.mobilemet.modules.intro.activities.LandingPageActivity;
import com.bradanor.mobilemet.services.FeedService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubs.webapi.WebApiServer;

/** The app's start as the host runs it: the web API up, the launcher, then the screen it opens. */
public final class StartFlow {
    public static final WebApiServer SERVER = new WebApiServer();

    private StartFlow() {
    }

    /** Starts the server and places the device in Oslo; Firebase's init provider runs as at a process start. */
    public static void prepare() throws Exception {
        SERVER.start();
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class, "com.bradanor.mobilemet.firebaseinitprovider");
        Location oslo = new Location(LocationManager.GPS_PROVIDER);
        oslo.setLatitude(59.91);
        oslo.setLongitude(10.75);
        oslo.setTime(System.currentTimeMillis());
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(oslo);
    }

    /** As on a later start: the terms accepted and the permissions granted before. */
    public static void acceptedEarlier() {
        Application app = ApplicationProvider.getApplicationContext();
        app.getSharedPreferences("settings", android.content.Context.MODE_PRIVATE).edit().putBoolean("termsAccepted", true).apply();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_BACKGROUND_LOCATION, android.Manifest.permission.POST_NOTIFICATIONS);
    }

    /** Runs the main looper and the app's background work until the activity starts another one. */
    public static Intent awaitNextActivity(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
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
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; )
                if (FeedService.class.getName().equals(service.getComponent().getClassName()))
                    Robolectric.buildIntentService(FeedService.class, service).create().handleIntent();
            Thread.sleep(30);
        }
    }

    public static ActivityController<LandingPageActivity> landing() {
        return Robolectric.buildActivity(LandingPageActivity.class).setup();
    }

    /** Launches the landing page and opens the host screen the way it asks for. */
    public static ActivityController<MobileMetActivity> launch() throws InterruptedException {
        LandingPageActivity landing = landing().get();
        Intent next = awaitNextActivity(landing);
        ActivityController<MobileMetActivity> host = Robolectric.buildActivity(MobileMetActivity.class, next).setup();
        settle();
        return host;
    }
}
