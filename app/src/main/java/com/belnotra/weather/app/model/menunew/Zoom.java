/*
 * Holds three optional zoom values read by Gson from zoom_x, zoom_y and zoom_level, and lets
 * Android pass them between components as a Parcelable. Each value is a boxed type, so null means
 * it was never supplied. writeToParcel and the Parcel constructor share one layout: for each field
 * in the order zoomX, zoomY, zoomLevel there is a flag byte, followed by the value only when the
 * flag is 1. The two methods must stay in step, or later fields are read from the wrong bytes.
 */
package com.belnotra.weather.app.model.menunew;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Zoom implements Parcelable {

    @SerializedName("zoom_x")
    @Expose
    private Integer zoomX;
    @SerializedName("zoom_y")
    @Expose
    private Integer zoomY;
    @SerializedName("zoom_level")
    @Expose
    private Double zoomLevel;


    /**
     * Reads the fields in the same order writeToParcel wrote them. Reordering either side alone
     * makes, for example, zoomY pick up zoomX's int.
     */
    protected Zoom(Parcel in) {
        // A flag of 0 means null was written and no value follows, so nothing more is read for
        // this field.
        if (in.readByte() == 0) {
            zoomX = null;
        } else {
            zoomX = in.readInt();
        }
        if (in.readByte() == 0) {
            zoomY = null;
        } else {
            zoomY = in.readInt();
        }
        if (in.readByte() == 0) {
            zoomLevel = null;
        } else {
            zoomLevel = in.readDouble();
        }
    }

    /**
     * Android uses this CREATOR to rebuild Zoom objects from a Parcel. newArray returns an array
     * of the requested size with every slot null.
     */
    public static final Creator<Zoom> CREATOR = new Creator<Zoom>() {
        @Override
        public Zoom createFromParcel(Parcel in) {
            return new Zoom(in);
        }

        @Override
        public Zoom[] newArray(int size) {
            return new Zoom[size];
        }
    };

    /**
     * 
     * @return
     *     The zoomX
     */
    public Integer getZoomX() {
        return zoomX;
    }

    /**
     * 
     * @param zoomX
     *     The zoom_x
     */
    public void setZoomX(Integer zoomX) {
        this.zoomX = zoomX;
    }

    /**
     * 
     * @return
     *     The zoomY
     */
    public Integer getZoomY() {
        return zoomY;
    }

    /**
     * 
     * @param zoomY
     *     The zoom_y
     */
    public void setZoomY(Integer zoomY) {
        this.zoomY = zoomY;
    }

    /**
     * 
     * @return
     *     The zoomLevel
     */
    public Double getZoomLevel() {
        return zoomLevel;
    }

    /**
     * 
     * @param zoomLevel
     *     The zoom_level
     */
    public void setZoomLevel(Double zoomLevel) {
        this.zoomLevel = zoomLevel;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written first because writeInt unboxes zoomX, and that would throw
        // NullPointerException on a null.
        if (zoomX == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(zoomX);
        }
        if (zoomY == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(zoomY);
        }
        if (zoomLevel == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            // Unboxes zoomLevel, which the null check above makes safe to do.
            dest.writeDouble(zoomLevel);
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only a few flag bytes, ints and a double, and no
        // file descriptors.
        return 0;
    }
}
