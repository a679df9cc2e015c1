/*
 * Web-content headline that adds a single content URL to the WxBaseHeadLine fields and exposes it
 * through WxWebContentHeadline. The Parcel constructor, reached through CREATOR, reads values in
 * the same order as WxVideoHeadlines up to the dates, then reads webContentUrl in place of the two
 * video strings.
 */
package com.belnotra.weather.app.model.wxheadline;

import android.os.Parcel;
import android.os.Parcelable;

import com.wsi.wxworks.WxHeadline;
import com.wsi.wxworks.WxWebContentHeadline;

import org.joda.time.DateTime;

public class WxWebContentHeadlines extends WxBaseHeadLine implements WxWebContentHeadline {

    public static final Parcelable.Creator<WxWebContentHeadlines> CREATOR = new Parcelable.Creator<WxWebContentHeadlines>() {
        @Override
        public WxWebContentHeadlines createFromParcel(Parcel in) {
            return new WxWebContentHeadlines(in);
        }

        @Override
        public WxWebContentHeadlines[] newArray(int size) {
            return new WxWebContentHeadlines[size];
        }
    };
    /**
     * The URL is null until setWebContentUrl is called or a Parcel supplies it.
     */
    private String webContentUrl;

    public WxWebContentHeadlines(HeadLineFeedItemParameters parameters) {
        super(parameters);
    }

    public WxWebContentHeadlines(Parcel in){
        // readParcelable with the parameters' class loader finds
        // HeadLineFeedItemParameters.CREATOR. The result goes to the super constructor, so the
        // parameters come first in the Parcel.
        super((HeadLineFeedItemParameters) in.readParcelable(HeadLineFeedItemParameters.class.getClassLoader()));
        uniqueId = in.readString();
        title = in.readString();
        description = in.readString();
        thumbnailURL = in.readString();
        // priority is a primitive int, so it is read with readInt, between the strings and the
        // dates.
        priority = in.readInt();
        // Dates follow in the order start, expiration, bind end date, bind end date-time, bind
        // start date-time, bind start date; webContentUrl is read last.
        startTime = (DateTime) in.readSerializable();
        expirationTime = (DateTime) in.readSerializable();
        bindEndDate = (DateTime) in.readSerializable();
        bindEndDateTime = (DateTime) in.readSerializable();
        bindStartDateTime = (DateTime) in.readSerializable();
        bindStartDate = (DateTime) in.readSerializable();
        webContentUrl = in.readString();
    }

    @Override
    public String getWebContentUrl() {
        return webContentUrl;
    }

    public void setWebContentUrl(String webContentUrl) {
        this.webContentUrl = webContentUrl;
    }

    @Override
    public int compareTo(WxHeadline another) {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
