/*
 * Adds the two display names and the server registration flag to the weather model. Coordinates
 * can be read and written as a LatLng, saving goes through the favourite-location manager, and
 * initOnServer sends the place to the web API on a worker thread. The flag becomes true only after
 * that request succeeds.
 */
package com.sybemex.forecastsdk.models;

import com.google.android.gms.maps.model.LatLng;
import com.sybemex.forecastsdk.controllers.BSFavLocManager;
import com.sybemex.forecastsdk.controllers.ServerApi;
import com.sybemex.forecastsdk.interfaces.CompletionHandler;

/** A saved place: names, coordinates and its registration with the web API. */
public class BSLocationModel extends BSWeatherLocationModel {
    protected String nickName;
    protected String actualName;
    protected boolean registeredOnServer;

    public BSLocationModel(double latitude, double longitude) { super(latitude, longitude); }

    public String getNickName() { return nickName; }

    public void setNickName(String nickName) { this.nickName = nickName; }

    public String getActualName() { return actualName; }

    public void setActualName(String actualName) { this.actualName = actualName; }

    /**
     * Only exactly (0, 0) counts as invalid; for example (0, 5.3) passes because its longitude is
     * not zero.
     */
    public boolean hasValidCoordinates() { return getLatitude() != 0 || getLongitude() != 0; }

    public boolean isRegisteredOnServer() { return registeredOnServer; }

    public void setCoordinate(LatLng latLng) {
        setLatitude(latLng.latitude);
        setLongitude(latLng.longitude);
    }

    public LatLng getCoordinate() { return new LatLng(getLatitude(), getLongitude()); }

    /**
     * This saves through the favourite-location manager rather than writing this model alone.
     */
    public void save() { BSFavLocManager.getInstance().save(); }

    /** Registers the place with the web API under its uuid. */
    public void initOnServer(CompletionHandler handler) {
        ServerApi.getInstance().call(handler, () -> {
            ServerApi.getInstance().putLocation(this, true);
            // This is reached only if putLocation returned without throwing, so a failed request
            // leaves the flag false.
            registeredOnServer = true;
        });
    }
}
