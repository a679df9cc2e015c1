/*
 * Sends the note bar timer's broadcast in a process where the app's start never ran. One
 * BSDeviceManager instance stores the device's place and is then discarded. The timer must load
 * that place again, fetch its temperature from the test server and post the note-bar notification.
 */
package com.bradanor.mobilemet.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.bradanor.mobilemet.StartFlow;
import com.sybemex.forecastsdk.controllers.BSDeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The note bar's timer, firing in a process the app's start did not run. */
@RunWith(RobolectricTestRunner.class)
public class NoteBarUpdateTimerTest {
    @Test
    public void timerShowsTheTemperatureFetchedForTheStoredDevicePlace() throws Exception {
        // Only the test server is started; StartFlow.prepare is not called, matching a process
        // that skipped the app's start.
        StartFlow.SERVER.start();
        Application app = ApplicationProvider.getApplicationContext();
        // An earlier run stored the device's place (Oslo); this process starts without it in memory.
        BSDeviceManager earlier = BSDeviceManager.getInstance();
        earlier.load();
        Location oslo = new Location(LocationManager.GPS_PROVIDER);
        oslo.setLatitude(59.91);
        oslo.setLongitude(10.75);
        earlier.locationUpdatedWith(oslo);
        // The place is enabled before save so the stored copy carries the flag.
        earlier.getValidDeviceLocation().setUserEnabled(true);
        earlier.save();
        // Clears the singleton, so the next getInstance builds a new manager that knows the place
        // only from storage.
        ReflectionHelpers.setStaticField(BSDeviceManager.class, "instance", null);

        app.sendBroadcast(new Intent(app, NoteBarUpdateTimer.class));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Up to 100 rounds of idling the main looper and sleeping 20 ms, about 2 s, until
        // notification id 100 is posted.
        for (int i = 0; i < 100 && shadowOf(notifications).getNotification(100) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Notification noteBar = shadowOf(notifications).getNotification(100);
        assertNotNull(noteBar);
        // The title carries the rounded temperature the server gives for that place.
        assertEquals("39°", noteBar.extras.getString(Notification.EXTRA_TITLE));
    }
}
