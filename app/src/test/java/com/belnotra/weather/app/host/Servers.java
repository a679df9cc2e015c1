package com.belnotra.weather.app.host;

import stubs.pins.PinsServer;
import stubs.weather.WeatherServer;

/** The stubs/ servers of the weather app on the settings' ports, for ServersRunner. */
public class Servers {
    private static PinsServer pins;
    private static WeatherServer weather;

    public static void start() throws Exception {
        pins = PinsServer.start();
        weather = WeatherServer.start(WeatherServer.DEFAULT_PORT);
    }

    public static void stop() {
        weather.stop();
        pins.stop();
    }
}
