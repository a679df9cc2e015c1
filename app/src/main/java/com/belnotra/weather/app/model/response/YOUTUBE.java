/*
 * Gson model of the "ENABLED" flag; a missing key leaves it false.
 */
package com.belnotra.weather.app.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class YOUTUBE {

    @SerializedName("ENABLED")
    @Expose
    private boolean eNABLED;

    public boolean getENABLED() {
        return eNABLED;
    }

}
