/*
 * Extends LatLng with Parcelable so a coordinate pair can pass between Android components.
 * Latitude is written and read first, then longitude.
 */
package zalrazo.model.missions;

import android.os.Parcel;
import android.os.Parcelable;

import zalrazo.pha.dto.geo.LatLng;

public class LatLngParcelable extends LatLng implements Parcelable {

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so the boxed Double, or null, comes back
        // through readValue.
        dest.writeValue(getLatitude());
        dest.writeValue(getLongitude());
    }

    public LatLngParcelable() {
    }

    LatLngParcelable(Parcel in) {
        // Casts each value back to Double, in the same order that writeToParcel used.
        setLatitude((Double) in.readValue(Double.class.getClassLoader()));
        setLongitude((Double) in.readValue(Double.class.getClassLoader()));
    }

    public static final Parcelable.Creator<LatLngParcelable> CREATOR = new Parcelable.Creator<LatLngParcelable>() {
        public LatLngParcelable createFromParcel(Parcel source) {
            return new LatLngParcelable(source);
        }

        public LatLngParcelable[] newArray(int size) {
            return new LatLngParcelable[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
