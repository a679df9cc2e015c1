/*
 * Gson root bound to the "assets" key; the list is null, not empty, when the key is missing.
 */
package com.belnotra.weather.app.model.wlivestream;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;


public class WLivestream {

    @SerializedName("assets")
    @Expose
    private List<Asset> assets;

    public List<Asset> getAssets() {
        return assets;
    }

    public void setAssets(List<Asset> assets) {
        this.assets = assets;
    }
}
