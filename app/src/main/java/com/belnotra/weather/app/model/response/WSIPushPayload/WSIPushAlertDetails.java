/*
 * Holds the fields of a push alert and lets Android pass it between components as a Parcelable.
 * writeToParcel writes the fields one after another. The protected Parcel constructor, reached
 * through CREATOR, reads them back in the same order. A new field must be added to both at the
 * same place, or every later value is read into the wrong field.
 */
package com.belnotra.weather.app.model.response.WSIPushPayload;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * Parcelable class for push alert details
 *
 */

public class WSIPushAlertDetails implements Parcelable{
    private String type;
    private String startTime;
    private String endTime;
    private String description;
    private String title;
    private String thumbURl;
    private String location;
    private int typeInt;
    private Location alertLocation;
    private String URL;
    /**
     * Starts as an empty string, while the other object fields start null and typeInt starts at 0
     * until a setter runs.
     */
    private String adHocAlertType = "";

    public WSIPushAlertDetails(){
    }

    /**
     * Mirrors writeToParcel exactly: ten strings and an int in a fixed sequence, with the Location
     * read between typeInt and URL.
     */
    protected WSIPushAlertDetails(Parcel in) {
        type = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        description = in.readString();
        title = in.readString();
        thumbURl = in.readString();
        location = in.readString();
        typeInt = in.readInt();
        // Passing Location's class loader lets the parcel rebuild the nested Location object. A
        // null Location written by writeParcelable comes back as null.
        alertLocation = in.readParcelable(Location.class.getClassLoader());
        URL = in.readString();
        adHocAlertType = in.readString();
    }

    /**
     * The Parcelable mechanism looks up a public static field named CREATOR to rebuild instances
     * and arrays from a parcel.
     */
    public static final Creator<WSIPushAlertDetails> CREATOR = new Creator<WSIPushAlertDetails>() {
        @Override
        public WSIPushAlertDetails createFromParcel(Parcel in) {
            return new WSIPushAlertDetails(in);
        }

        @Override
        public WSIPushAlertDetails[] newArray(int size) {
            return new WSIPushAlertDetails[size];
        }
    };

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbURl() {
        return thumbURl;
    }

    public void setThumbURl(String thumbURl) {
        this.thumbURl = thumbURl;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getTypeInt() {
        return typeInt;
    }

    public void setTypeInt(int typeInt) {
        this.typeInt = typeInt;
    }

    public Location getAlertLocation() {
        return alertLocation;
    }

    public void setAlertLocation(Location alertLocation) {
        this.alertLocation = alertLocation;
    }

    @Override
    public String toString() {
        return "WSIPushAlertDetails{" +
                "type='" + type + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", description='" + description + '\'' +
                ", title='" + title + '\'' +
                ", thumbURl='" + thumbURl + '\'' +
                ", location='" + location + '\'' +
                ", typeInt=" + typeInt +
                ", alertLocation=" + alertLocation +
                ", URL=" + URL +
                ", adHocAlertType=" + adHocAlertType +
                '}';
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getAdHocAlertType() {
        return adHocAlertType;
    }

    public void setAdHocAlertType(String adHocAlertType) {
        this.adHocAlertType = adHocAlertType;
    }

    /**
     * Returns 0 because none of the fields holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(description);
        dest.writeString(title);
        dest.writeString(thumbURl);
        dest.writeString(location);
        dest.writeInt(typeInt);
        // The caller's flags are passed through so the nested Location is written under the same
        // rules as this object.
        dest.writeParcelable(alertLocation, flags);
        dest.writeString(URL);
        dest.writeString(adHocAlertType);
    }
}
