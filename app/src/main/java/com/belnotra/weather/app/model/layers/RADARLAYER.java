/*
 * Gson model of a radar layer: a title and its Map settings, read from the "title" and "map" keys,
 * with map null when absent.
 */
package com.belnotra.weather.app.model.layers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RADARLAYER {

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("map")
    @Expose
    private Map map;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Map getMap() {
        return map;
    }

    public void setMap(Map map) {
        this.map = map;
    }
}
