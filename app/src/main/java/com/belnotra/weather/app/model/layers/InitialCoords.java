/*
 * Gson model of initial_coords, with latitude from "lat" and longitude from "lon", read-only after
 * parsing; missing keys leave 0.0.
 */
package com.belnotra.weather.app.model.layers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InitialCoords {

    @SerializedName("lat")
    @Expose
    private double lat;

    @SerializedName("lon")
    @Expose
    private double lon;

    public double getLat() {
        return lat;
    }


    public double getLon() {
        return lon;
    }

}
