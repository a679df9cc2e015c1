/*
 * Gson target for a weather API config block: the JSON keys BASE_URL, API_KEY, SECRET_KEY and
 * VERSION fill four string fields, each with a plain getter and setter. A key missing from the
 * JSON leaves its field null, and nothing checks the values.
 */
package com.belnotra.weather.app.model.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WeatherAPIs {

    @SerializedName("BASE_URL")
    @Expose
    private String bASEURL;
    @SerializedName("API_KEY")
    @Expose
    private String apiKey;

    @SerializedName("SECRET_KEY")
    @Expose
    private String sECRETKEY;
    @SerializedName("VERSION")
    @Expose
    private String vERSION;


    public String getBASEURL() {
        return bASEURL;
    }

    public void setBASEURL(String bASEURL) {
        this.bASEURL = bASEURL;
    }

    public String getSECRETKEY() {
        return sECRETKEY;
    }

    public void setSECRETKEY(String sECRETKEY) {
        this.sECRETKEY = sECRETKEY;
    }

    public String getVERSION() {
        return vERSION;
    }

    public void setVERSION(String vERSION) {
        this.vERSION = vERSION;
    }
    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }
}
