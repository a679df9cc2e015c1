/*
 * Base class for saved-place listeners; callbacks are empty, and only alertTappedForLocation is
 * public.
 */
package com.sybemex.forecastsdk.controllers;

import com.sybemex.forecastsdk.models.BSLocationModel;

/** Favourite-location events; override the ones of interest. */
public abstract class BSFavLocManagerListener {
    protected void locationDeleted(String id) { }

    public void alertTappedForLocation(BSLocationModel location) { }

    protected void locationAdded(BSLocationModel location) { }
}
