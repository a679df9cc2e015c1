/*
 * Builds a new list on each call: first the device place, when it is valid, user-enabled and
 * includeDevice is true, then a copy of the saved places. E.g. a device plus saved [A, B] gives
 * [device, A, B], and false gives [A, B].
 */
package com.sybemex.forecastsdk.controllers;

import com.sybemex.forecastsdk.interfaces.BSLocationDataSource;
import com.sybemex.forecastsdk.models.BSDeviceLocationModel;
import com.sybemex.forecastsdk.models.BSLocationModel;

import java.util.ArrayList;
import java.util.List;

/** The device's place (when valid and enabled) first, then the saved places. */
public class BSLocationManager implements BSLocationDataSource {
    @Override
    public List<BSLocationModel> getOrderedLocationList(boolean includeDevice) {
        List<BSLocationModel> list = new ArrayList<>();
        BSDeviceLocationModel device = BSDeviceManager.getInstance().getValidAndUserEnabledDeviceLocation();
        if (includeDevice && device != null) list.add(device);
        list.addAll(BSFavLocManager.getInstance().getLocations());
        return list;
    }
}
