/*
 * Video headline that adds a video content URL and a phone ad tag to the WxBaseHeadLine fields and
 * exposes them through WxVideoHeadline. Android rebuilds it from a Parcel via CREATOR. The
 * constructor reads values in a fixed order: parameters, id, title, description, thumbnail,
 * priority, six dates, then the two video strings.
 */
package com.belnotra.weather.app.model.wxheadline;

import android.os.Parcel;
import android.os.Parcelable;

import com.wsi.wxworks.WxHeadline;
import com.wsi.wxworks.WxVideoHeadline;

import org.joda.time.DateTime;

public class WxVideoHeadlines extends WxBaseHeadLine implements WxVideoHeadline {

    public static final Parcelable.Creator<WxVideoHeadlines> CREATOR = new Parcelable.Creator<WxVideoHeadlines>() {
        @Override
        public WxVideoHeadlines createFromParcel(Parcel in) {
            return new WxVideoHeadlines(in);
        }

        @Override
        public WxVideoHeadlines[] newArray(int size) {
            return new WxVideoHeadlines[size];
        }
    };

    private String videoContentUrl;
    /**
     * This phone ad tag is stored on the headline itself, separate from the one inside the
     * parameters' player parameters.
     */
    private String adTagPhone;

    public WxVideoHeadlines(HeadLineFeedItemParameters parameters) {
        super(parameters);
    }

    public WxVideoHeadlines(Parcel in) {
        // The parameters are read inside the super call because the superclass constructor must
        // run first, which also makes them the first value taken from the Parcel.
        super((HeadLineFeedItemParameters) in.readParcelable(HeadLineFeedItemParameters.class.getClassLoader()));
        uniqueId = in.readString();
        title = in.readString();
        description = in.readString();
        thumbnailURL = in.readString();
        priority = in.readInt();
        // The six dates are read in the order start, expiration, bind end date, bind end
        // date-time, bind start date-time, bind start date.
        startTime = (DateTime) in.readSerializable();
        // Each date comes back through readSerializable and a cast, relying on Joda DateTime being
        // Serializable; a value of another type would throw ClassCastException.
        expirationTime = (DateTime) in.readSerializable();
        bindEndDate = (DateTime) in.readSerializable();
        bindEndDateTime = (DateTime) in.readSerializable();
        bindStartDateTime = (DateTime) in.readSerializable();
        bindStartDate = (DateTime) in.readSerializable();
        adTagPhone = in.readString();
        videoContentUrl = in.readString();
    }

    public String getAdTagPhone() {
        return adTagPhone;
    }

    public void setAdTagPhone(String adTagPhone) {
        this.adTagPhone = adTagPhone;
    }

    @Override
    public String getVideoContentUrl() {
        return videoContentUrl;
    }

    public void setVideoContentUrl(String videoContentUrl) {
        this.videoContentUrl = videoContentUrl;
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
