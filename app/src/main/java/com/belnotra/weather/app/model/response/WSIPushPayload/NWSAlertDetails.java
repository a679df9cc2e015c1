/*
 * Read-only Gson model bound to the keys type, start, end and txt; start and end stay strings, so
 * callers must parse the times themselves.
 */
package com.belnotra.weather.app.model.response.WSIPushPayload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One NWS alert of the alert data feed, as a type-7 push fetches it.
 */
public class NWSAlertDetails {

    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("start")
    @Expose
    private String start;
    @SerializedName("end")
    @Expose
    private String end;
    /**
     * The alert's body text, read from the key "txt".
     */
    @SerializedName("txt")
    @Expose
    private String txt;

    public String getType() {
        return type;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getTxt() {
        return txt;
    }
}
