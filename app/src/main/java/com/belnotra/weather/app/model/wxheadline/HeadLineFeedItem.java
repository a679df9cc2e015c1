/*
 * Holds one headline entry read from a JSON feed by Gson, where each @Expose field is filled from
 * the key named in its @SerializedName, and lets that entry be passed between Android components
 * as a Parcelable. Times stay as raw strings. The nested "Parameters" object becomes a
 * HeadLineFeedItemParameters, which in turn holds a HeadLineFeedItemPlayerParameters.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, because
 * a Parcel is read back by position and not by name.
 */
package com.belnotra.weather.app.model.wxheadline;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class HeadLineFeedItem implements Parcelable {

    /**
     * These are the type values that isOfType compares against; being package-private, only code
     * in this package can use them.
     */
    static final String TYPE_URL = "URLHeadline";
    static final String TYPE_MRSS = "MRSSHeadline";

    /**
     * Android uses CREATOR to rebuild items from a Parcel through the protected constructor and to
     * size arrays for parcelled lists.
     */
    public static final Creator<HeadLineFeedItem> CREATOR = new Creator<HeadLineFeedItem>() {
        @Override
        public HeadLineFeedItem createFromParcel(Parcel in) {
            return new HeadLineFeedItem(in);
        }

        @Override
        public HeadLineFeedItem[] newArray(int size) {
            return new HeadLineFeedItem[size];
        }
    };

    @Expose
    @SerializedName("Type")
    private String type;

    @Expose
    @SerializedName("Title")
    private String title;

    @Expose
    @SerializedName("Description")
    private String description;

    @Expose
    @SerializedName("StartTime")
    private String startTime;

    @Expose
    @SerializedName("ExpirationTime")
    private String expirationTime;

    @Expose
    @SerializedName("URL")
    private String url;

    @Expose
    @SerializedName("Source")
    private String source;

    @Expose
    @SerializedName("Thumbnail")
    private String thumbnailUrl;

    @Expose
    @SerializedName("UniqueID")
    private String uniqueID;

    @Expose
    @SerializedName("Priority")
    private int priority;

    @Expose
    @SerializedName("Parameters")
    private HeadLineFeedItemParameters parameters;

    /**
     * Gson can build items through this constructor, and any key missing from the JSON leaves its
     * field null, or 0 for priority.
     */
    public HeadLineFeedItem() {
    }

    protected HeadLineFeedItem(Parcel in) {
        type = in.readString();
        title = in.readString();
        description = in.readString();
        startTime = in.readString();
        expirationTime = in.readString();
        url = in.readString();
        source = in.readString();
        thumbnailUrl = in.readString();
        uniqueID = in.readString();
        priority = in.readInt();
        // The nested parameters are read last, matching the last write in writeToParcel; the class
        // loader of HeadLineFeedItemParameters lets the Parcel find that type's CREATOR.
        parameters = in.readParcelable(HeadLineFeedItemParameters.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public String getUrl() {
        return url;
    }

    public String getSource() {
        return source;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * The match ignores case, so "urlheadline" matches TYPE_URL. A null stored type gives false,
     * but a null argument throws NullPointerException because equalsIgnoreCase is called on it.
     */
    boolean isOfType(String type) {
        return type.equalsIgnoreCase(this.type);
    }

    public HeadLineFeedItemParameters getParameters() {
        return parameters;
    }

    /**
     * Reaches the nested player parameters and returns null, rather than throwing, when no
     * parameters object was parsed.
     */
    public HeadLineFeedItemPlayerParameters getPlayerParameters() {
        return (null != parameters) ? parameters.getPlayerParameters() : null;
    }

    /**
     * Equality covers type, title, description, url, source, thumbnailUrl, uniqueID, priority and
     * parameters, and treats two nulls as equal; startTime and expirationTime are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HeadLineFeedItem)) return false;

        HeadLineFeedItem that = (HeadLineFeedItem) o;

        if (priority != that.priority) return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (description != null ? !description.equals(that.description) : that.description != null)
            return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        if (source != null ? !source.equals(that.source) : that.source != null) return false;
        if (thumbnailUrl != null ? !thumbnailUrl.equals(that.thumbnailUrl) : that.thumbnailUrl != null)
            return false;
        if (uniqueID != null ? !uniqueID.equals(that.uniqueID) : that.uniqueID != null)
            return false;
        return !(parameters != null ? !parameters.equals(that.parameters) : that.parameters != null);

    }

    /**
     * The hash combines fields that equals compares, using the multiply-by-31 scheme, with null
     * fields contributing 0, so equal items hash alike.
     */
    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        int hashcode = (description != null ? description.hashCode() : 0);
        result = 31 * result + hashcode;
        result = 31 * result + hashcode;
        result = 31 * result + hashcode;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (source != null ? source.hashCode() : 0);
        result = 31 * result + (thumbnailUrl != null ? thumbnailUrl.hashCode() : 0);
        result = 31 * result + (uniqueID != null ? uniqueID.hashCode() : 0);
        result = 31 * result + priority;
        result = 31 * result + (parameters != null ? parameters.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "HeadlineFeedItem{" +
                "type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", startTime=" + startTime +
                ", expirationTime=" + expirationTime +
                ", url='" + url + '\'' +
                ", source='" + source + '\'' +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", uniqueID='" + uniqueID + '\'' +
                ", priority=" + priority +
                ", parameters=" + parameters +
                '}';
    }

    /**
     * Fields are written in exactly the order the Parcel constructor reads them: nine strings,
     * priority as an int, then the parameters. Reordering either side shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(startTime);
        dest.writeString(expirationTime);
        dest.writeString(url);
        dest.writeString(source);
        dest.writeString(thumbnailUrl);
        dest.writeString(uniqueID);
        dest.writeInt(priority);
        dest.writeParcelable(parameters, flags);
    }
}
