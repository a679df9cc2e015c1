/*
 * Passes one LatLng from a setter to a later reader through a process-wide singleton; the value
 * can be read only once.
 */
package zalrazo.util;

import com.google.android.gms.maps.model.LatLng;

public class LocationPassingUtil {
    private static LocationPassingUtil locationPassingUtil;

    private LatLng location;
    private boolean hasLocationSet;

    private LocationPassingUtil() {
    }

    /**
     * Drops the shared instance so the next getInstance builds an empty one; references already
     * held keep their old state.
     */
    public void cleanup() {
        locationPassingUtil = null;
    }

    public static LocationPassingUtil getInstance() {
        if (locationPassingUtil == null) {
            locationPassingUtil = new LocationPassingUtil();
        }
        return locationPassingUtil;
    }

    public boolean hasLocation() {
        return hasLocationSet;
    }

    /**
     * Reading consumes the value: it is cleared and hasLocation turns false, so a second call
     * returns null.
     */
    public LatLng getLocation() {
        LatLng loc = location;
        location = null;
        hasLocationSet = false;
        return loc;
    }

    public void setLocation(LatLng location) {
        this.location = location;
        // The flag is set even for a null location, so hasLocation can be true while getLocation
        // returns null.
        hasLocationSet = true;
    }
}
