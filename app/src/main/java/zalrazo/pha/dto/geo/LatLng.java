/*
 * Uses boxed Double fields, so a missing coordinate stays null instead of silently becoming 0.0.
 */
package zalrazo.pha.dto.geo;

/**
 * A point on the wire: {"latitude": ..., "longitude": ...}.
 */
public class LatLng {

    private Double latitude;

    private Double longitude;

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
