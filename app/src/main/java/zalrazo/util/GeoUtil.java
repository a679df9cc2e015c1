/*
 * Returns a ring of LatLng points that approximates a circle on a sphere.
 */
package zalrazo.util;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class GeoUtil {

  // Builds the outline of a circle of the given radius (meters) around a lat/lng center.
  static public List<LatLng> createCircle(double x, double y, double radius) {
    List<LatLng> latlngs = new ArrayList<LatLng>();
    int bearingStep = 8;
    double lat1 = (Math.PI / 180) * x;
    double lng1 = (Math.PI / 180) * y;
    // Angular distance in radians: metres become kilometres and are divided by the 6371 km earth
    // radius; e.g. 1000 m gives about 0.000157.
    double d = radius / 1000 / 6371;
    // Bearings 0, 8, ..., 360 give 46 points, and the last repeats the first, which closes the
    // ring.
    for (int i = 0; i <= 360; i += bearingStep) {

      double brng = (Math.PI / 180) * i;
      // Spherical destination-point formula: the point at angular distance d from the centre along
      // bearing brng.
      double lat2 = Math.asin(Math.sin(lat1) * Math.cos(d) +
          Math.cos(lat1) * Math.sin(d) * Math.cos(brng));
      double lng2 = lng1 + Math.atan2(Math.sin(brng) * Math.sin(d) * Math.cos(lat1),
          Math.cos(d) - Math.sin(lat1) *
              Math.sin(lat2));
      lng2 = (lng2 * 180) / Math.PI;
      lat2 = (lat2 * 180) / Math.PI;
      latlngs.add(new LatLng(lat2, lng2));
    }
    return latlngs;
  }

}
