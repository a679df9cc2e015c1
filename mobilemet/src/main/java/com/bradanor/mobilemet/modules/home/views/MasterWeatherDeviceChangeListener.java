/*
 * Forwards device-location on and off events from the forecast SDK to the given conditions view,
 * which reloads its places in both cases.
 */
package com.bradanor.mobilemet.modules.home.views;

import com.sybemex.forecastsdk.controllers.BSDeviceManagerListener;
import com.sybemex.forecastsdk.models.BSDeviceLocationModel;

/** Reloads the conditions tile when the device's place is switched on or off. */
class MasterWeatherDeviceChangeListener extends BSDeviceManagerListener {
    private final MasterWeatherConditionView view;

    MasterWeatherDeviceChangeListener(MasterWeatherConditionView view) { this.view = view; }

    @Override
    protected void currentLocationEnabled(BSDeviceLocationModel model) { view.reloadLocations(); }

    @Override
    protected void currentLocationDisabled(BSDeviceLocationModel model) { view.reloadLocations(); }
}
