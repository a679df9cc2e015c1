/*
 * Tests WeatherDataPresenter under Robolectric, against a local stub weather server, by calling
 * fetchData and then polling with Wait.until until the expected callbacks or log lines appear.
 * Each test builds its presenter through presenterFor. presenterFor puts the selected place on the
 * application singleton, clears the presenter's static instance and records each callback the
 * presenter raises into heard. The last test keeps the server up for one full fetch. It then stops
 * the server from a Volley request event listener as the next fetch's first request other than a
 * current-conditions one starts on the network, so that fetch fails partway.
 */
package com.belnotra.weather.app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.android.volley.RequestQueue;
import com.belnotra.weather.app.common.VolleyHelper;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.host.Wait;
import com.belnotra.weather.app.model.response.Alert;
import com.belnotra.weather.app.model.response.Current;
import com.belnotra.weather.app.model.response.Daily;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.weather.WeatherServer;


@RunWith(RobolectricTestRunner.class)
public class WeatherDataPresenterTest {

    /**
     * The stub server a test started, or null when the test runs with no server or has taken over
     * stopping it; stopServer only acts on a non-null value.
     */
    private WeatherServer server;
    /**
     * Callback names in order of arrival: "hourly" for onWeatherHourlyReceived, "alerts" for
     * onWeatherAlertsReceived; JUnit makes a new test instance per test, so each test starts with
     * an empty list.
     */
    private final List<String> heard = new ArrayList<>();

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** The home tab's fetch for a searched place near Miami: what the server holds for Miami. */
    @Test
    public void fetchForTheSelectedPlaceGivesTheNearestPlacesWeather() throws Exception {
        server = WeatherServer.start(WeatherServer.DEFAULT_PORT);
        // The coordinates are near Miami but not Miami's own, so the data must come from the
        // server's nearest place.
        WeatherDataPresenter presenter = presenterFor(25.80, -80.25);

        presenter.fetchData();
        // Alerts arrive on their own request, so the checks below run only after both callbacks
        // have been heard.
        Wait.until(() -> heard.contains("hourly") && heard.contains("alerts"));

        Current current = presenter.getCurrent();
        // The current temperature is only bounded by today's minimum and maximum (75 to 86), not
        // pinned to one value.
        int temperature = Integer.parseInt(current.getTemperature());
        assertTrue(temperature >= 75 && temperature <= 86);
        assertEquals("15", current.getWindSpeed());
        assertEquals("E", current.getWindDirection());
        assertEquals("78", current.getRelativeHumidity());
        // The expected sky text depends on the day/night flag: "D" expects the scattered wording,
        // anything else the isolated one.
        assertEquals("D".equals(current.getDayNight()) ? "Scattered Thunderstorms" : "Isolated Thunderstorms",
                current.getSkyConditions());
        Daily today = presenter.getDailies().get(0);
        assertEquals("86", today.getMaxTemp());
        assertEquals("75", today.getMinTemp());
        assertEquals(5, presenter.getDailies().size());
        assertEquals(48, presenter.getHourlies().size());
        List<Alert> alerts = presenter.getSortedNotificationAlerts();
        assertEquals(2, alerts.size());
        assertEquals("Flood Watch through this evening", alerts.get(0).getName());
    }

    @Test
    public void fetchWhileTheServerIsDownReachesTheErrorPath() {
        WeatherDataPresenter presenter = presenterFor(39.74, -104.99);

        presenter.fetchData();
        // Polls the Robolectric log for tag "widget" until a line starting "onError called" shows
        // the error path ran.
        Wait.until(() -> ShadowLog.getLogsForTag("widget").stream().anyMatch(l -> l.msg.startsWith("onError called")));

        // The failed fetch still reports "hourly" once, never "alerts", and leaves current
        // conditions unset.
        assertEquals(Collections.singletonList("hourly"), heard);
        assertNull(presenter.getCurrent());
    }

    /**
     * Miami, then Denver with the network gone once Denver's current conditions came: the home tab
     * hears of it once, with Denver's conditions and none of Miami's forecast.
     */
    @Test
    public void fetchWhoseForecastFailsGivesItsCurrentConditionsAndNoEarlierForecast() throws Exception {
        server = WeatherServer.start(WeatherServer.DEFAULT_PORT);
        WeatherDataPresenter presenter = presenterFor(25.80, -80.25);
        presenter.fetchData();
        Wait.until(() -> heard.contains("hourly") && heard.contains("alerts"));
        // The running server moves to a local and the field is cleared, so stopServer does not
        // stop it a second time after the listener has.
        WeatherServer up = server;
        server = null;
        // A one-element array lets the lambda flip the flag, and also serves as the lock, since
        // request events can come from Volley's own threads.
        boolean[] down = {false};
        RequestQueue.RequestEventListener networkDrops = (request, event) -> {
            synchronized (down) {
                // Fires only once, and only for a request whose URL lacks "/current", so Denver's
                // current conditions can still be fetched while its forecast requests fail.
                if (!down[0] && event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_STARTED && !request.getUrl().contains("/current")) {
                    up.stop();
                    down[0] = true;
                }
            }
        };
        // The listener goes on the application's shared Volley queue, the one the presenter's
        // requests must pass through for it to see them.
        RequestQueue queue = VolleyHelper.getInstance(WeatherAppApplication.getInstance()).getRequestQueue();
        queue.addRequestEventListener(networkDrops);
        try {
            // The same presenter is reused with the place switched to Denver, so anything it still
            // shows from Miami would be stale.
            WeatherAppApplication.getInstance().setmCurrentSetectedLat(39.74);
            WeatherAppApplication.getInstance().setmCurrentSetectedLon(-104.99);
            presenter.fetchData();
            Wait.until(() -> ShadowLog.getLogsForTag("widget").stream().filter(l -> l.msg.startsWith("onError called")).count() == 2);
        } finally {
            // Removed in finally so the listener never stays on the shared queue after this test,
            // even when the wait times out.
            queue.removeRequestEventListener(networkDrops);
        }

        // One "hourly" per fetch: the failing Denver fetch is reported once, not once per failed
        // request.
        assertEquals(2, Collections.frequency(heard, "hourly"));
        // Wind 8 from the south is Denver's; Miami's was 15 from the east.
        assertEquals("8", presenter.getCurrent().getWindSpeed());
        assertEquals("S", presenter.getCurrent().getWindDirection());
        // The lists are empty, not still holding Miami's forecast from the first fetch.
        assertTrue(presenter.getHourlies().isEmpty());
        assertTrue(presenter.getTodayHourlies().isEmpty());
        assertTrue(presenter.getDailies().isEmpty());
    }

    private WeatherDataPresenter presenterFor(double lat, double lon) {
        WeatherAppApplication app = WeatherAppApplication.getInstance();
        app.setSerachEnabled(true);
        app.setmCurrentSetectedLat(lat);
        app.setmCurrentSetectedLon(lon);
        // The static instance is cleared first so newInstance does not hand back a presenter left
        // over from an earlier test.
        WeatherDataPresenter.instance = null;
        WeatherDataPresenter presenter = WeatherDataPresenter.newInstance();
        // The callbacks only record their names; the tests read the data back from the presenter's
        // getters.
        presenter.setmWeatherDataRequesters(new WeatherDataRequesters() {
            @Override
            public void onWeatherAlertsReceived() {
                heard.add("alerts");
            }

            @Override
            public void onWeatherHourlyReceived() {
                heard.add("hourly");
            }
        });
        return presenter;
    }
}
