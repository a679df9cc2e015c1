/*
 * Gives the places in the implementer's order; the callers shown always pass true for
 * includeDevice.
 */
package com.sybemex.forecastsdk.interfaces;

import com.sybemex.forecastsdk.models.BSLocationModel;

import java.util.List;

public interface BSLocationDataSource {
    List<BSLocationModel> getOrderedLocationList(boolean includeDevice);
}
