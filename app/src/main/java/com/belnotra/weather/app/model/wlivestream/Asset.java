/*
 * Read-only Gson model of one livestream asset with title, url and image from the same-named keys,
 * each null when absent.
 */
package com.belnotra.weather.app.model.wlivestream;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Asset {

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("image")
    @Expose
    private String image;

    public String getTitle() {
        return title;
    }


    public String getUrl() {
        return url;
    }


    public String getImage() {
        return image;
    }

}
