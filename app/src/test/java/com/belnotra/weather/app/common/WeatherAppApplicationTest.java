/*
 * Checks how WeatherAppApplication reads its remote settings. The shipped defaults must give the
 * values the start depends on, and bad values must leave the earlier parsed ones in place. Both
 * tests use the Application that Robolectric creates and Firebase Remote Config's shared instance.
 */
package com.belnotra.weather.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belnotra.weather.app.model.config.WSIPushAlert;
import com.belnotra.weather.app.model.layers.RADARLAYER;
import com.belnotra.weather.app.model.menunew.MENUNEW;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.util.Utils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The remote-config values the start parses (defaults from res/raw/config). */
@RunWith(RobolectricTestRunner.class)
public class WeatherAppApplicationTest {
    private final WeatherAppApplication app = WeatherAppApplication.getInstance();
    private final FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();

    @Test
    public void shippedConfigGivesWhatTheStartReads() {
        // Boston's default coordinates, compared to within 1e-9.
        assertEquals(42.3601, app.getDefaultLat(), 1e-9);
        assertEquals(-71.0589, app.getDefaultLon(), 1e-9);
        assertFalse(app.getRadarLayer().isEmpty());
        assertFalse(app.getRadarLayer().get(0).getMap().getLayer().isEmpty());
        assertFalse(app.getMenuNew().isEmpty());
        // The application id in the settings must parse as a UUID and equal what the static getter
        // returns.
        assertEquals(UUID.fromString(app.getStormpins().getAPPLICATIONID()), WeatherAppApplication.getApplicationId());
        assertFalse(app.getYoutube().getENABLED());
        assertTrue(app.getWsiPushAlert().getREGISTRATION().has("pushSettings"));
        assertEquals("3", WeatherUtility.getWeatherAPIS().getVERSION());
        // every endpoint of the shipped settings is on this machine
        Matcher url = Pattern.compile("https?://[^\\\\/:\"]+").matcher(Utils.loadJSONFromAsset(app));
        int endpoints = 0;
        for (; url.find(); endpoints++) {
            assertEquals("http://127.0.0.1", url.group());
        }
        // More than 10 matches guards against a pattern that silently finds nothing.
        assertTrue(endpoints > 10);
    }

    @Test
    public void emptyOrMalformedValuesKeepThePreviousOnes() {
        List<MENUNEW> menu = app.getMenuNew();
        List<RADARLAYER> radar = app.getRadarLayer();
        WSIPushAlert alert = app.getWsiPushAlert();
        // Each value is bad in its own way: an empty menu array, cut-off JSON, an empty string,
        // and an array where the registration is read as an object.
        Map<String, Object> bad = new HashMap<>();
        bad.put("MENU", "[]");
        bad.put("RADAR_LAYERS", "{\"title\":");
        bad.put("APP_DEFAULT_COORDINATES", "");
        bad.put("SERVICES_WSI_REGISTRATION", "[]");
        config.setDefaultsAsync(bad);
        app.setConfigValues(config);
        // assertSame shows that the earlier objects were kept, not replaced by equal copies.
        assertSame(menu, app.getMenuNew());
        assertSame(radar, app.getRadarLayer());
        assertSame(alert, app.getWsiPushAlert());
        assertEquals(42.3601, app.getDefaultLat(), 1e-9);

        // A coordinates entry without a latitude must also leave the default latitude unchanged.
        bad.put("APP_DEFAULT_COORDINATES", "[{\"longitude\":\"-71.0589\"}]"); // no latitude
        config.setDefaultsAsync(bad);
        app.setConfigValues(config);
        assertEquals(42.3601, app.getDefaultLat(), 1e-9);
    }
}
