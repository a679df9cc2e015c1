/*
 * Translates layer, overlay and alert keys into short names through a fixed table built once when
 * the class is first initialized. getWeatherConfigValue is the only way to read the table and
 * returns the mapped name, or null when the key is absent.
 */
package com.belnotra.weather.app.common;

import java.util.HashMap;

public class WeatherMappingConstant
{

    private static final HashMap<String, String> hashMapOfWeatherConfig;

    static {
        // Runs once during class initialization, before any call to getWeatherConfigValue can read
        // the map; the map is private and nothing here writes to it afterwards.
        hashMapOfWeatherConfig = new HashMap<>();
        hashMapOfWeatherConfig.put("wsi_LayerRadar", "RadarSmooth");
        hashMapOfWeatherConfig.put("wsi_LayerRoadWeather", "RoadWeather");
        hashMapOfWeatherConfig.put("wsi_LayerHDSatelliteNAmerica", "Satellite");
        hashMapOfWeatherConfig.put("wsi_LayerTemperatureConus", "TemperatureLand");
        hashMapOfWeatherConfig.put("wsi_LayerWindSpeedLegacy", "WindSpeed");
        hashMapOfWeatherConfig.put("wsi_LayerSnowCoverConus", "SnowFall");
        hashMapOfWeatherConfig.put("wsi_OverlayEarthquakes", "Earthquakes");
        hashMapOfWeatherConfig.put("wsi_OverlayStormTracks", "StormTracks");
        hashMapOfWeatherConfig.put("wsi_OverlayLightning", "Lightning");
        hashMapOfWeatherConfig.put("wsi_WeatherAlertsFlood", "WeatherAlertsFlood");
        hashMapOfWeatherConfig.put("wsi_WeatherAlertsMarine", "WeatherAlertsMarine");
        hashMapOfWeatherConfig.put("wsi_WeatherAlertsSevere", "WeatherAlertsSevere");
        hashMapOfWeatherConfig.put("wsi_OverlayTropicalTracks", "TropicalTracks");
        hashMapOfWeatherConfig.put("wsi_WeatherAlertsTropical", "WeatherAlertsTropical");
        // Both HD satellite keys map to "Satellite", so a value cannot be traced back to a single
        // key.
        hashMapOfWeatherConfig.put("wsi_LayerHDSatelliteTropics", "Satellite");
        hashMapOfWeatherConfig.put("wsi_OverlayTrafficIncidents", "TrafficIncidents");
        hashMapOfWeatherConfig.put("wsisdk_LayerTrafficFlowAndRadar", "TrafficFlows");
        hashMapOfWeatherConfig.put("wsi_WeatherAlertsWinter", "WeatherAlertsWinter");
        hashMapOfWeatherConfig.put("wsi_WeatherAlertsOther", "WeatherAlertsOther");
    }

    /**
     * Exact, case-sensitive lookup; HashMap.get returns null for an unknown key, and for a null
     * key as well, since no null key is stored.
     */
    public static String getWeatherConfigValue(String key) {
        return hashMapOfWeatherConfig.get(key);

    }


}
