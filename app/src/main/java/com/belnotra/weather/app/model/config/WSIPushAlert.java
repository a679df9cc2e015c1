/*
 * Maps a push-alert config JSON block onto fields through Gson, where each @SerializedName gives
 * the JSON key; for example, the JSON key ANDROID_SITE_CODE fills sITECODE. Every field carries
 * @Expose, which only matters when Gson is set to skip fields without it. The registration block
 * stays a raw JsonObject for callers to read themselves. Three fields also have with-methods that
 * set the value and return this, so calls can be chained.
 */
package com.belnotra.weather.app.model.config;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WSIPushAlert {

    @SerializedName("DATA_URL")
    @Expose
    private String dATAURL;
    @SerializedName("REGISTRATION_URL")
    @Expose
    private String rEGISTRATIONURL;
    @SerializedName("ENGAGE_DATA_URL")
    @Expose
    private String engageDataURL;
    @SerializedName("ANDROID_SITE_CODE")
    @Expose
    private String sITECODE;
    @SerializedName("PROJECT_ID")
    @Expose
    private String pROJECTID;
    /**
     * Kept as an untyped JsonObject; it stays null when the key is missing from the JSON.
     */
    @SerializedName("registration")
    @Expose
    private JsonObject REGISTRATION = null;


    public String getREGISTRATIONURL() {
        return rEGISTRATIONURL;
    }

    public void setREGISTRATIONURL(String rEGISTRATIONURL) {
        this.rEGISTRATIONURL = rEGISTRATIONURL;
    }

    /**
     * Same as the setter but returns this for chaining, as in new
     * WSIPushAlert().withREGISTRATIONURL(a).withSITECODE(b).
     */
    public WSIPushAlert withREGISTRATIONURL(String rEGISTRATIONURL) {
        this.rEGISTRATIONURL = rEGISTRATIONURL;
        return this;
    }

    public String getSITECODE() {
        return sITECODE;
    }

    public void setSITECODE(String sITECODE) {
        this.sITECODE = sITECODE;
    }

    public WSIPushAlert withSITECODE(String sITECODE) {
        this.sITECODE = sITECODE;
        return this;
    }
    /**
     * PROJECT_ID, DATA_URL and ENGAGE_DATA_URL have only a getter and a setter, with no chaining
     * with-method.
     */
    public String getpROJECTID() {
        return pROJECTID;
    }

    public void setpROJECTID(String pROJECTID) {
        this.pROJECTID = pROJECTID;
    }

    public String getdATAURL() {
        return dATAURL;
    }

    public void setdATAURL(String dATAURL) {
        this.dATAURL = dATAURL;
    }

    public JsonObject getREGISTRATION() {
        return REGISTRATION;
    }

    public void setREGISTRATION(JsonObject REGISTRATION) {
        this.REGISTRATION = REGISTRATION;
    }

    public WSIPushAlert withREGISTRATION(JsonObject REGISTRATION) {
        this.REGISTRATION = REGISTRATION;
        return this;
    }

    public String getEngageDataURL() {
        return engageDataURL;
    }

    public void setEngageDataURL(String engageDataURL) {
        this.engageDataURL = engageDataURL;
    }
}
