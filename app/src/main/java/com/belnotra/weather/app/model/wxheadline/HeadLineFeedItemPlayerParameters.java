/*
 * Holds the two ad tag strings of a headline's "PlayerParameters" JSON object, one for phones and
 * one for tablets. Gson fills them, and the object travels through a Parcel inside
 * HeadLineFeedItemParameters.
 */
package com.belnotra.weather.app.model.wxheadline;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

@SuppressWarnings("unused")
public class HeadLineFeedItemPlayerParameters implements Parcelable {
    public static final Creator<HeadLineFeedItemPlayerParameters> CREATOR = new Creator<HeadLineFeedItemPlayerParameters>() {
        @Override
        public HeadLineFeedItemPlayerParameters createFromParcel(Parcel in) {
            return new HeadLineFeedItemPlayerParameters(in);
        }

        @Override
        public HeadLineFeedItemPlayerParameters[] newArray(int size) {
            return new HeadLineFeedItemPlayerParameters[size];
        }
    };

    @Expose
    @SerializedName("AdTagPhone")
    private String adTagPhone;

    @Expose
    @SerializedName("AdTagTablet")
    private String adTagTablet;

    public HeadLineFeedItemPlayerParameters() {
    }

    /**
     * The phone tag is read before the tablet tag, the same order writeToParcel uses.
     */
    protected HeadLineFeedItemPlayerParameters(Parcel in) {
        adTagPhone = in.readString();
        adTagTablet = in.readString();
    }

    @Override
    public int describeContents() {

        return 0;
    }

    public String getAdTagPhone() {
        return adTagPhone;
    }

    public String getAdTagTablet() {
        return adTagTablet;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HeadLineFeedItemPlayerParameters)) return false;
        HeadLineFeedItemPlayerParameters that = (HeadLineFeedItemPlayerParameters) o;
        // Both tags are compared with Objects.equals, so tags missing on both sides count as
        // equal; hashCode uses the same two fields.
        return Objects.equals(adTagPhone, that.adTagPhone) &&
                Objects.equals(adTagTablet, that.adTagTablet);
    }

    @Override
    public int hashCode() {
        return Objects.hash(adTagPhone, adTagTablet);
    }

    @Override
    public String toString() {
        return "HeadlineFeedItemPlayerParameters{" +
                ", adTagPhone='" + adTagPhone + '\'' +
                ", adTagTablet='" + adTagTablet + '\'' +
                '}';
    }

    /**
     * Two strings are written, phone tag first, and this must stay in step with the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adTagPhone);
        dest.writeString(adTagTablet);
    }
}
