/*
 * Gson model with keys lat, lng, alias and id; its setters let callers fill it before it is
 * serialized.
 */
package com.belnotra.weather.app.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Loc {

    /**
     * Primitive doubles, so an unset coordinate is written as 0.0 rather than left out.
     */
    @SerializedName("lat")
    @Expose
    private double lat;

    @SerializedName("lng")
    @Expose
    private double lng;

    @SerializedName("alias")
    @Expose
    private String alias;

    /**
     * Kept as text under the key "id".
     */
    @SerializedName("id")
    @Expose
    private String id;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
