/*
 * Stores the coordinates in the Location superclass under a fixed provider name and gives each
 * instance a random UUID string. Code that restores a stored place may overwrite that uuid.
 */
package com.sybemex.forecastsdk.models;

import android.location.Location;

import java.util.UUID;

/** A named place; an android Location so it carries its coordinates. */
public class BaseLocationModel extends Location {
    protected String uuid = UUID.randomUUID().toString();

    public BaseLocationModel(double latitude, double longitude) {
        super("sdk");
        setLatitude(latitude);
        setLongitude(longitude);
    }

    public String getUuid() { return uuid; }
}
