/*
 * Describes one picked media item, or an error in its place, and carries it between components as
 * a Parcelable. A normal instance holds the location, type, thumbnail bytes, MIME type and name,
 * with error null. The error form holds only the message, with type UNKNOWN and every other field
 * null. Writing to and reading from a Parcel go field by field in the same order.
 */
package zalrazo.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.belnotra.weather.app.common.WeatherAppApplication;

import zalrazo.pha.model.pins.MediaType;

public class MediaInfo implements Parcelable {
    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel in) {
            return new MediaInfo(in);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };
    private final String mediaLocation;
    private final MediaType mediaType;
    private final byte[] thumbnailBytes;
    private final String mimeType;
    private final String mediaName;
    private final String error;

    public MediaInfo(String mediaLocation, MediaType mediaType, byte[] thumbnailBytes, String mimeType, String mediaName) {
        this.mediaLocation = mediaLocation;
        this.mediaType = mediaType;
        this.thumbnailBytes = thumbnailBytes;
        this.mimeType = mimeType;
        this.mediaName = mediaName;
        this.error = null;
    }

    private MediaInfo(String error) {
        this.mediaLocation = null;
        this.mediaType = MediaType.UNKNOWN;
        this.thumbnailBytes = null;
        this.mimeType = null;
        this.mediaName = null;
        this.error = error;
    }

    /**
     * Unlike the error form, error stays null here, so getError can tell an empty result from a
     * failed one.
     */
    public static MediaInfo emptyMediaInfo() {
        return new MediaInfo(null, MediaType.UNKNOWN, null, null, null);
    }

    /**
     * Resolves the string resource through the application context, so it can be called without an
     * Activity.
     */
    public static MediaInfo errorMediaInfo(int errorResourceId) {
        return errorMediaInfo(WeatherAppApplication.getContext().getString(errorResourceId));
    }

    public static MediaInfo errorMediaInfo(String error) {
        return new MediaInfo(error);
    }

    public String getError() {
        return error;
    }

    public String getMediaLocation() {
        return mediaLocation;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getMediaName() {
        return mediaName;
    }

    public byte[] getThumbnailBytes() {
        return thumbnailBytes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaLocation);
        // A null type is written as -1 and read back as null; any other type goes as its ordinal,
        // so writing and reading must see the same MediaType order.
        dest.writeInt(mediaType == null ? -1 : mediaType.ordinal());
        dest.writeByteArray(thumbnailBytes);
        dest.writeString(mimeType);
        dest.writeString(mediaName);
        dest.writeString(error);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a change to one side needs
     * the same change on the other.
     */
    private MediaInfo(Parcel in) {
        this.mediaLocation = in.readString();

        int mediaTypeOrdinal = in.readInt();
        this.mediaType = mediaTypeOrdinal == -1 ? null : MediaType.values()[mediaTypeOrdinal];

        // createByteArray reads back what writeByteArray wrote, including null.
        this.thumbnailBytes = in.createByteArray();
        this.mimeType = in.readString();
        this.mediaName = in.readString();
        this.error = in.readString();
    }
}
