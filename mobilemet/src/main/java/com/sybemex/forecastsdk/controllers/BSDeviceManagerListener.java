/*
 * Base class for device-location listeners; every callback is empty, so subclasses override only
 * the events they use.
 */
package com.sybemex.forecastsdk.controllers;

import com.sybemex.forecastsdk.models.BSDeviceLocationModel;

/** Device-location events; override the ones of interest. */
public abstract class BSDeviceManagerListener {
    protected void currentLocationEnabled(BSDeviceLocationModel model) { }

    protected void currentLocationDisabled(BSDeviceLocationModel model) { }

    protected void currentLocationGeocoded(BSDeviceLocationModel model, double changeDistance) { }
}
