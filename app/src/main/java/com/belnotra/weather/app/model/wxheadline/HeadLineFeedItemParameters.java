/*
 * Carries the optional "Parameters" object of a feed headline: six date-binding strings kept
 * unparsed and a nested HeadLineFeedItemPlayerParameters. Gson fills the fields from the JSON keys
 * in @SerializedName, and the class round-trips through a Parcel so it can travel inside a
 * parcelled HeadLineFeedItem. Value equality over all seven fields lets HeadLineFeedItem and
 * WxBaseHeadLine compare and hash their objects by these parameters.
 */
package com.belnotra.weather.app.model.wxheadline;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

@SuppressWarnings("unused")
public class HeadLineFeedItemParameters implements Parcelable {
    /**
     * readParcelable calls in HeadLineFeedItem and the WxBaseHeadLine subclasses rebuild this
     * object through CREATOR and the protected constructor.
     */
    public static final Creator<HeadLineFeedItemParameters> CREATOR = new Creator<HeadLineFeedItemParameters>() {
        @Override
        public HeadLineFeedItemParameters createFromParcel(Parcel in) {
            return new HeadLineFeedItemParameters(in);
        }

        @Override
        public HeadLineFeedItemParameters[] newArray(int size) {
            return new HeadLineFeedItemParameters[size];
        }
    };

    /**
     * The bind values are kept as the raw feed strings, with no date parsing in this class.
     */
    @Expose
    @SerializedName("BindToDate")
    private String bindToDate;

    @Expose
    @SerializedName("BindToDateStart")
    private String bindToDateStart;

    @Expose
    @SerializedName("BindToDateEnd")
    private String bindToDateEnd;

    @Expose
    @SerializedName("BindToDateAndTime")
    private String bindToDateAndTime;

    @Expose
    @SerializedName("BindToDateAndTimeStart")
    private String bindToDateAndTimeStart;

    @Expose
    @SerializedName("BindToDateAndTimeEnd")
    private String bindToDateAndTimeEnd;

    @Expose
    @SerializedName("PlayerParameters")
    private HeadLineFeedItemPlayerParameters playerParameters;

    public HeadLineFeedItemParameters() {
    }

    protected HeadLineFeedItemParameters(Parcel in) {
        bindToDate = in.readString();
        bindToDateStart = in.readString();
        bindToDateEnd = in.readString();
        bindToDateAndTime = in.readString();
        bindToDateAndTimeStart = in.readString();
        bindToDateAndTimeEnd = in.readString();
        // The player parameters are read with readValue because writeToParcel writes them with
        // writeValue; that pair stores a type tag, so a null value also comes back as null.
        playerParameters = (HeadLineFeedItemPlayerParameters) in.readValue(HeadLineFeedItemPlayerParameters.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBindToDate() {
        return bindToDate;
    }

    public String getBindToDateStart() {
        return bindToDateStart;
    }

    public String getBindToDateEnd() {
        return bindToDateEnd;
    }

    public String getBindToDateAndTime() {
        return bindToDateAndTime;
    }

    public String getBindToDateAndTimeStart() {
        return bindToDateAndTimeStart;
    }

    public String getBindToDateAndTimeEnd() {
        return bindToDateAndTimeEnd;
    }

    public HeadLineFeedItemPlayerParameters getPlayerParameters() {
        return playerParameters;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HeadLineFeedItemParameters)) return false;
        HeadLineFeedItemParameters that = (HeadLineFeedItemParameters) o;
        // Objects.equals treats two nulls as equal, so two instances parsed from the same JSON are
        // equal even where keys were missing.
        return Objects.equals(bindToDate, that.bindToDate) &&
                Objects.equals(bindToDateStart, that.bindToDateStart) &&
                Objects.equals(bindToDateEnd, that.bindToDateEnd) &&
                Objects.equals(bindToDateAndTime, that.bindToDateAndTime) &&
                Objects.equals(bindToDateAndTimeStart, that.bindToDateAndTimeStart) &&
                Objects.equals(bindToDateAndTimeEnd, that.bindToDateAndTimeEnd) &&
                Objects.equals(playerParameters, that.playerParameters);
    }

    @Override
    public int hashCode() {
        // Objects.hash runs over the same seven fields that equals uses, which keeps hashCode
        // consistent with equals; a null field hashes as 0.
        return Objects.hash(bindToDate, bindToDateStart, bindToDateEnd, bindToDateAndTime, bindToDateAndTimeStart, bindToDateAndTimeEnd, playerParameters);
    }

    @Override
    public String toString() {
        return "HeadlineFeedItemParameters{" +
                "bindToDate=" + bindToDate +
                ", bindToDateStart=" + bindToDateStart +
                ", bindToDateEnd=" + bindToDateEnd +
                ", bindToDateAndTime=" + bindToDateAndTime +
                ", bindToDateAndTimeStart=" + bindToDateAndTimeStart +
                ", bindToDateAndTimeEnd=" + bindToDateAndTimeEnd +
                ", playerParameters=" + playerParameters +
                '}';
    }

    /**
     * The write order must mirror the Parcel constructor: six strings in declaration order, then
     * the player parameters via writeValue.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bindToDate);
        dest.writeString(bindToDateStart);
        dest.writeString(bindToDateEnd);
        dest.writeString(bindToDateAndTime);
        dest.writeString(bindToDateAndTimeStart);
        dest.writeString(bindToDateAndTimeEnd);
        dest.writeValue(playerParameters);
    }
}
