/*
 * Tests WeatherDataPresenter's fetch against the weather stub server. presenterFor() points the
 * application at a searched place and builds a fresh presenter whose callbacks record their names
 * in heard. Each test then waits until the expected callbacks or the error log appear. The runner
 * is plain Robolectric, so the first test starts the server itself and stopServer() stops it.
 */
package com.belnotra.weather.app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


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
import java.util.List;

import stubs.weather.WeatherServer;


@RunWith(RobolectricTestRunner.class)
public class WeatherDataPresenterTest {

    private WeatherServer server;
    /**
     * Names of the presenter callbacks, in the order they fired.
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
        // Served on the default port that the app's settings use.
        server = WeatherServer.start(WeatherServer.DEFAULT_PORT);
        WeatherDataPresenter presenter = presenterFor(25.80, -80.25);

        presenter.fetchData();
        // Waits for both callbacks before reading the presenter's data.
        Wait.until(() -> heard.contains("hourly") && heard.contains("alerts"));

        Current current = presenter.getCurrent();
        int temperature = Integer.parseInt(current.getTemperature());
        // The exact current temperature is not pinned by the test, so only the range between
        // today's low of 75 and high of 86 is checked.
        assertTrue(temperature >= 75 && temperature <= 86);
        assertEquals("15", current.getWindSpeed());
        assertEquals("E", current.getWindDirection());
        assertEquals("78", current.getRelativeHumidity());
        // The expected sky text depends on whether the answer is for day, D, or for night.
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
        // No server is started here, so the request fails.
        WeatherDataPresenter presenter = presenterFor(39.74, -104.99);

        presenter.fetchData();
        // The error path is seen only through its log line under the widget tag.
        Wait.until(() -> ShadowLog.getLogsForTag("widget").stream().anyMatch(l -> l.msg.startsWith("onError called")));

        // Neither callback fired.
        assertTrue(heard.isEmpty());
    }

    private WeatherDataPresenter presenterFor(double lat, double lon) {
        WeatherAppApplication app = WeatherAppApplication.getInstance();
        // Turns on search and sets the selected place that the presenter fetches for.
        app.setSerachEnabled(true);
        app.setmCurrentSetectedLat(lat);
        app.setmCurrentSetectedLon(lon);
        // Clearing the shared instance makes newInstance build a new presenter rather than return
        // one left from an earlier test.
        WeatherDataPresenter.instance = null;
        WeatherDataPresenter presenter = WeatherDataPresenter.newInstance();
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
