/*
 * Saves the last map region as JSON in its own preferences file and restores it, falling back to a
 * fixed default. LatLngBoundsWrapper holds the four corner coordinates as a plain bean: Jackson
 * writes it through its getters and rebuilds it through the no-arg constructor and setters.
 */
package zalrazo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.belnotra.weather.app.common.WeatherAppApplication;

import java.io.IOException;

public class MapRegionUtil {
  private static final ObjectMapper objectMapper = new ObjectMapper();
  private static final SharedPreferences sharedPreferences = WeatherAppApplication.getContext()
      .getSharedPreferences(WeatherAppApplication.getContext().getPackageName() + "_preferences_map_region", Context
          .MODE_PRIVATE);

  public static void saveLastLocation(LatLngBounds region) {
    try {
      // A serialization failure is only logged, so any region saved earlier stays in place.
      String binBoundsWrapperJson = objectMapper.writeValueAsString(new LatLngBoundsWrapper(region));
      sharedPreferences.edit().putString("region_json", binBoundsWrapperJson).apply();
    } catch (JsonProcessingException e) {
      Log.e("MRU", "Error saving bonds", e);
    }
  }

  public static LatLngBounds getLastLocation() {
    String savedRegion = sharedPreferences.getString("region_json", null);
    // The default is a zero-area bounds whose southwest and northeast are the same point; it is
    // returned when nothing is saved or the JSON cannot be parsed.
    LatLngBounds defaultBounds = new LatLngBounds(new LatLng(40.2096154, -97.6494093), new LatLng(40.2096154,
        -97.6494093));
    if (savedRegion == null) return defaultBounds;

    try {
      LatLngBoundsWrapper latLngBoundsWrapper = objectMapper.readValue(savedRegion, LatLngBoundsWrapper.class);
      return latLngBoundsWrapper.toBounds();
    } catch (IOException e) {
      return defaultBounds;
    }
  }

  static class LatLngBoundsWrapper {
    /**
     * These are boxed, so a fresh wrapper holds nulls until the setters or the bounds constructor
     * fill them; the unboxing getters and toBounds need all four set.
     */
    private Double swLat;
    private Double swLng;
    private Double neLat;
    private Double neLng;

    LatLngBoundsWrapper() {
    }

    LatLngBoundsWrapper(LatLngBounds bounds) {
      swLat = bounds.southwest.latitude;
      swLng = bounds.southwest.longitude;
      neLat = bounds.northeast.latitude;
      neLng = bounds.northeast.longitude;
    }

    /**
     * Rebuilds the bounds from the saved corners; e.g. sw (1, 2) and ne (3, 4) give the box from
     * latitude 1 to 3 and longitude 2 to 4.
     */
    LatLngBounds toBounds() {
      return new LatLngBounds(new LatLng(swLat, swLng), new LatLng(neLat, neLng));
    }

    public double getSwLat() {
      return swLat;
    }

    public void setSwLat(double swLat) {
      this.swLat = swLat;
    }

    public double getSwLng() {
      return swLng;
    }

    public void setSwLng(double swLng) {
      this.swLng = swLng;
    }

    public double getNeLat() {
      return neLat;
    }

    public void setNeLat(double neLat) {
      this.neLat = neLat;
    }

    public double getNeLng() {
      return neLng;
    }

    public void setNeLng(double neLng) {
      this.neLng = neLng;
    }
  }
}
