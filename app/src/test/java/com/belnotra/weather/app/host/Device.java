/*
 * Gives each test a freshly started app process inside the same JVM. boot() drops the references
 * held in the static fields of the app's singleton classes, so each one is rebuilt on next use,
 * and then starts the pins and weather stub servers; shutdown() stops them. ServersRunner calls
 * boot() before the Application is created and shutdown() after the test.
 */
package com.belnotra.weather.app.host;

import com.belnotra.weather.app.common.GoogleEventTracker;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.VolleyHelper;
import com.belnotra.weather.app.common.WSIPushManager;
import com.belnotra.weather.app.db.DatabaseClient;
import com.belnotra.weather.app.presenter.NotificationDataPresenter;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.util.Foreground;
import com.belnotra.weather.app.util.SharedPreferenceWriter;
import com.belnotra.weather.app.view.fragments.HomeFragment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import stubs.pins.PinsServer;
import stubs.weather.WeatherServer;

/**
 * The device a test runs on, for ServersRunner: the app's process starts anew (its singletons,
 * which the test JVM would keep from an earlier test, are dropped) with the stubs/ servers of the
 * weather app already up on the settings' ports.
 */
public class Device {
    /**
     * Classes whose static, non-final reference fields hold app state from one test to the next.
     */
    private static final Class<?>[] SINGLETONS = {SharedResources.class, WeatherDataPresenter.class,
            NotificationDataPresenter.class, CustomLocationManager.class, WSIPushManager.class, VolleyHelper.class,
            SharedPreferenceWriter.class, DatabaseClient.class, Foreground.class, GoogleEventTracker.class, HomeFragment.class};
    private static PinsServer pins;
    /**
     * Public so tests can reach the running weather server; pins is only stopped here.
     */
    public static WeatherServer weather;

    public static void boot() throws Exception {
        // Unsafe is read from its private static field because it offers shouldBeInitialized,
        // which tells whether a class's static set-up has run without running it.
        Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
        for (Class<?> c : SINGLETONS) {
            if (unsafe.shouldBeInitialized(c)) {
                continue; // not used yet in this JVM: nothing to drop, and its set-up needs the app
            }
            for (Field f : c.getDeclaredFields()) {
                // Only static, non-final object fields are cleared. Final fields are not set this
                // way, and primitives cannot take null, so counters and flags keep their values.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        pins = PinsServer.start();
        weather = WeatherServer.start(WeatherServer.DEFAULT_PORT);
    }

    /**
     * Needs boot() to have run; it stops the servers in the reverse of their start order.
     */
    public static void shutdown() {
        weather.stop();
        pins.stop();
    }
}
