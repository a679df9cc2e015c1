/*
 * Runs the home-screen widget provider end to end under Robolectric against a local weather
 * server. update() sends the host's update broadcast, checks that one job was queued, runs the
 * widget service's work on its own thread, then reads the views the host holds for the one widget
 * created before each test. One shadow makes the geocoder name any location Boston; the other
 * copies provider-wide updates to each widget id, so getViewFor sees them. Static state is reset
 * before each test, and the server is started per test and stopped after it.
 */
package com.belnotra.weather.app.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.JobIntentService;
import androidx.test.core.app.ApplicationProvider;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubs.weather.WeatherServer;

/** The home-screen widget as the host runs it, against the weather server (default place: Boston). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WeatherWidgetActivityTest.BostonGeocoder.class, WeatherWidgetActivityTest.WidgetHost.class})
public class WeatherWidgetActivityTest {

    /** The device's geocoder: every fix is in Boston. */
    @Implements(Geocoder.class)
    public static class BostonGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setLocality("Boston");
            return Collections.singletonList(address);
        }
    }

    /** The widget host: an update by provider goes to each of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private final Application app = ApplicationProvider.getApplicationContext();
    private WeatherServer server;
    private int widgetId;

    @Before
    public void addWidget() throws Exception {
        // JobIntentService keeps the job scheduler of the first test's context in a static map.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(JobIntentService.class, "sClassWorkEnqueuer")).clear();
        // Every test binds the same default port, which is why stopServer releases it after each
        // one.
        server = WeatherServer.start(WeatherServer.DEFAULT_PORT);
        // Nulling the presenter's static instance keeps weather data loaded in another test from
        // showing here.
        WeatherDataPresenter.instance = null;
        widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WeatherWidgetActivity.class, R.layout.widget_weather);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void updateShowsThePlacesTemperatureAndCondition() {
        update();

        assertEquals("Boston", text(R.id.header_title));
        // The current reading is checked against the day's range (Low 44°, High 58°) and not
        // against one value.
        int temperature = Integer.parseInt(text(R.id.current_temperature).replace("°", ""));
        assertTrue(temperature >= 44 && temperature <= 58);
        assertEquals("Mostly Cloudy", text(R.id.current_weather_condition));
        assertEquals("High 58° Low 44°", text(R.id.max));
        assertEquals("12 mph W wind.", text(R.id.current_weather_description));
        // The cast requires the widget background to be a plain ColorDrawable; only its alpha is
        // compared.
        assertEquals(229, ((ColorDrawable) widget().getBackground()).getAlpha());
    }

    /** With location allowed and a fix on the device (in Denver), the update shows the fix's weather. */
    @Test
    public void updateWithADeviceFixShowsTheFixesWeather() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location denver = new Location(LocationManager.GPS_PROVIDER);
        denver.setLatitude(39.74);
        denver.setLongitude(-104.99);
        denver.setTime(System.currentTimeMillis());
        // The permission and the simulated location are both in place before update(), so the job
        // sees them when it runs.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(denver);

        update();

        // The title is not checked, since the geocoder shadow calls every location Boston; the
        // high, low and wind here are Denver's.
        assertEquals("High 66° Low 38°", text(R.id.max));
        assertEquals("8 mph S wind.", text(R.id.current_weather_description));
    }

    @Test
    public void metricUnitInSettingsShowsCelsiusOnTheNextUpdate() {
        update();
        widget().findViewById(R.id.settings).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        // The -1 default makes a missing widget id fail instead of matching.
        assertEquals(widgetId, settings.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        try (ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, settings).setup()) {
            SettingsActivity activity = controller.get();
            activity.findViewById(R.id.view_settings_push_alerts_parent).performClick();
            ListView units = find(activity.getWindow().getDecorView(), ListView.class);
            // Opening the push-alerts row puts up a list; the first ListView in the window is
            // taken, the item at position 2 (the third) is clicked, and the looper is idled so the
            // choice takes effect before the controller closes.
            units.performItemClick(units.getAdapter().getView(2, null, units), 2, 2);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // No update() follows, so these values must come from what the settings choice set off.
        int temperature = Integer.parseInt(text(R.id.current_temperature).replace("°", ""));
        // The Fahrenheit figures converted and rounded: 44°F is 6.7°C, shown as 7; 58°F is 14.4°C,
        // shown as 14; and 12 mph is about 19 kph.
        assertTrue(temperature >= 7 && temperature <= 14);
        assertEquals("High 14° Low 7°", text(R.id.max));
        assertEquals("19 kph W wind.", text(R.id.current_weather_description));
    }

    /**
     * The host's update broadcast, the job it enqueues run as the job scheduler would (onHandleWork on
     * the job's own thread, the job ending when it returns), and the reply, which must have come by then.
     */
    private void update() {
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, WeatherWidgetActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Exactly one job must be pending; the enqueuer reset in addWidget makes it land in this
        // context's scheduler.
        assertEquals(1, scheduler.getAllPendingJobs().size());

        WeatherWidgetService service = Robolectric.buildService(WeatherWidgetService.class).create().get();
        Thread job = new Thread(() -> service.onHandleWork(new Intent(app, WeatherWidgetService.class)));
        job.start();
        long end = System.currentTimeMillis() + 10000;
        // The main looper is idled on every pass, so work the job posts to the main thread runs
        // while it waits; past ten seconds the loop fails instead of hanging.
        while (job.isAlive()) {
            assertFalse("timed out", System.currentTimeMillis() > end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // The broadcast the job sent before it ended reaches the widget.
        shadowOf(Looper.getMainLooper()).idle();
        // An empty temperature means the job returned before its reply reached the widget.
        assertFalse("the job ended before the widget was updated", text(R.id.current_temperature).isEmpty());
    }

    private View widget() {
        return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
    }

    private String text(int id) {
        return ((TextView) widget().findViewById(id)).getText().toString();
    }

    // Searches depth first in child order and returns the view itself if it matches, else the
    // first matching descendant, or null when there is none.
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
