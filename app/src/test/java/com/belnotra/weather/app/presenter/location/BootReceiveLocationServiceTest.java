/*
 * Drives the background location path under ServersRunner: a boot broadcast must schedule
 * BootReceiveLocationService as job 0, and either that job or MainActivity's location updates must
 * send a new device position to the alerts registration. Before the position changes, the process
 * is marked as backgrounded. The registration's stored payload is then read back and checked. A
 * separate test runs the push manager's 1 km distance gate through the LAST_CITY preference, and
 * runs it again under a Canadian French locale. Fine, coarse and background location permissions
 * are granted before every test.
 */
package com.belnotra.weather.app.presenter.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.belnotra.weather.app.common.WSIPushManager;
import com.belnotra.weather.app.host.DevicePlace;
import com.belnotra.weather.app.host.ServersRunner;
import com.belnotra.weather.app.host.Wait;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.activities.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** A new fix in the background is registered for alerts with its place, after boot and from the app. */
@RunWith(ServersRunner.class)
public class BootReceiveLocationServiceTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    @Test
    public void bootSchedulesTheJobWhoseFixIsRegisteredForAlerts() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the boot broadcast to its receiver, so the job is
        // scheduled before getPendingJob(0) is read; without this the job may not be there yet.
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver must schedule under id 0; any other id leaves job null, and the next line
        // throws.
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(0);
        assertEquals(BootReceiveLocationService.class.getName(), job.getService().getClassName());

        // The host runs the due job (Robolectric's scheduler only records it), the app being in the background.
        inBackground();
        // The service is built and created so it has its context, then onStartJob is called
        // directly with null parameters.
        Robolectric.buildService(BootReceiveLocationService.class).create().get().onStartJob(null);
        // The place changes only after the job has started, so the registration checked below has
        // to come from the update that the job receives.
        DevicePlace.set(app, 25.77, -80.19, "Miami");

        assertRegistered(25.77, -80.19, "Miami");
    }

    @Test
    public void appsLocationUpdatesRegisterTheFixForAlerts() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.requestLocationUpdates();
        inBackground();
        DevicePlace.set(app, 39.74, -104.99, "Denver");

        assertRegistered(39.74, -104.99, "Denver");
    }

    @Test
    public void aFixWithin1kmOfTheLastRegisteredIsNotRegisteredAgain() {
        WSIPushManager push = WSIPushManager.getInstance();
        // With nothing stored yet there is nothing to compare against, so this first position is
        // registered and stored as latitude and longitude joined by a comma.
        push.subscribeLocationForWSIAlerts(app, fix(25.77, -80.19), false);
        assertEquals("25.77,-80.19", Utils.loadString("LAST_CITY"));
        push.subscribeLocationForWSIAlerts(app, fix(25.774, -80.19), false); // about 450 m away
        assertEquals("25.77,-80.19", Utils.loadString("LAST_CITY"));
        // Passing true registers even within 1 km, so LAST_CITY moves to the nearby point.
        push.subscribeLocationForWSIAlerts(app, fix(25.774, -80.19), true);
        assertEquals("25.774,-80.19", Utils.loadString("LAST_CITY"));
        // At about 2.9 km this position passes the 1 km gate with the flag false; 25.80 is stored
        // as "25.8" because Java's double-to-string form drops the trailing zero.
        push.subscribeLocationForWSIAlerts(app, fix(25.80, -80.19), false); // about 2.9 km away
        assertEquals("25.8,-80.19", Utils.loadString("LAST_CITY"));
    }

    /** The same gate on a device set to Canadian French, which writes 25.77 as "25,77". */
    @Test
    @Config(qualifiers = "fr-rCA")
    public void aFixWithin1kmOfTheLastRegisteredIsNotRegisteredAgainInCanadianFrench() {
        // The same steps and expectations are reused, so LAST_CITY must be written with a decimal
        // point even though this locale's separator is a comma.
        aFixWithin1kmOfTheLastRegisteredIsNotRegisteredAgain();
    }

    /** The app's process runs with no screen of it in the foreground. */
    private void inBackground() {
        // The shadow ActivityManager then reports only this one process, at service importance, so
        // a check for a foreground process finds none.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
                android.os.Process.myPid(), new String[]{app.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
    }

    private static Location fix(double lat, double lon) {
        // Only latitude and longitude are set; time and accuracy keep their defaults.
        Location fix = new Location("fused");
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        return fix;
    }

    /** The registration the server accepted names the place of the fix as the current location. */
    private static void assertRegistered(double lat, double lon, String city) throws Exception {
        // Registration finishes on another thread, so this waits until the payload mentions the
        // latitude; String.valueOf turns a payload not yet stored into the text "null" instead of
        // throwing.
        Wait.until(() -> String.valueOf(Utils.loadString("WSIPAYLOAD")).contains(String.valueOf(lat)));
        JSONArray locs = new JSONObject(Utils.loadString("WSIPAYLOAD")).getJSONArray("pushSettings").getJSONObject(0).getJSONArray("locs");
        // The last entry of locs is taken as the current location, so earlier saved places in the
        // list do not affect the check.
        JSONObject current = locs.getJSONObject(locs.length() - 1);
        // The 1e-6 tolerance absorbs rounding as the coordinates come back from JSON as doubles.
        assertEquals(lat, current.getDouble("lat"), 1e-6);
        assertEquals(lon, current.getDouble("lng"), 1e-6);
        assertEquals(city, current.getString("alias"));
    }
}
