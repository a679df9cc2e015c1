/*
 * Default no-op handlers; a subclass overrides only the updates it needs and receives them on the
 * main thread.
 */
package com.sybemex.forecastsdk.models;

/** Weather updates of one location; override the ones of interest. */
public class BSWeatherLocationModelListener {
    protected void didUpdateCurrentConditions() { }

    protected void didUpdateAlerts(BSWeatherLocationModel model) { }
}
