/*
 * Wraps a single overlay string so it can travel in an Android Parcel as an element of the overlay
 * lists in MapMenu and SubMenu; the parcel holds only that one string.
 */
package com.belnotra.weather.app.model.config;

import android.os.Parcel;
import android.os.Parcelable;

public class MapOverlay implements Parcelable {

    private String mOverlay;

    public String getmOverlay() {
        return mOverlay;
    }

    public void setmOverlay(String mOverlay) {
        this.mOverlay = mOverlay;
    }

    public static final Creator<MapOverlay> CREATOR = new Creator<MapOverlay>() {
        @Override
        public MapOverlay createFromParcel(Parcel in) {
            return new MapOverlay(in);
        }

        @Override
        public MapOverlay[] newArray(int size) {
            return new MapOverlay[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mOverlay);
    }

    public MapOverlay(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Package-private, so only CREATOR and this package can build from a Parcel; a null string
     * that was written comes back as null.
     */
    MapOverlay(Parcel in) {
        mOverlay = in.readString();
    }
}
