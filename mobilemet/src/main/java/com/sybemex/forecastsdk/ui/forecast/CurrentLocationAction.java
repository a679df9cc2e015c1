/*
 * Told the new index when the user taps the location pager to the next place, and only while its
 * callback is registered.
 */
package com.sybemex.forecastsdk.ui.forecast;

public interface CurrentLocationAction {
    void currentLocationChanged(int index);
}
