/*
 * Loads the map pins inside a rectangular map region, filtered by category and a minute offset.
 * The constructor turns its arguments into a query map for pins/filteredByRegion. The result
 * arrives as a MapPinList through the callback. The override below turns off error alerts for
 * these loads.
 */
package zalrazo.adapters.mapPin;

import android.text.TextUtils;

import com.belnotra.weather.app.common.WeatherAppApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.model.pins.MapPinList;

public class LoadMapPinAdapter extends AsyncAdapter<MapPinList> {

    public LoadMapPinAdapter(double neLat, double neLng, double swLat, double swLng, int minuteOffset, List<String> categoryIds, RequestCallback<MapPinList> callback) {
        super(MapPinList.class, "pins/filteredByRegion", createParamMap(neLat, neLng, swLat, swLng, minuteOffset, categoryIds), callback);
    }

    /**
     * Adds the application id, then the region corners and filters as query values. Category ids
     * are joined with commas, e.g. ["2", "5"] becomes "2,5", and an empty list becomes an empty
     * string.
     */
    private static Map<String, Object> createParamMap(double neLat, double neLng, double swLat, double swLng, int minuteOffset, List<String> categoryIds) {
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("applicationId", WeatherAppApplication.getApplicationId());
        parameterMap.put("minuteOffset", minuteOffset);
        parameterMap.put("categoryIds", TextUtils.join(",", categoryIds));
        parameterMap.put("swLatitude", swLat);
        parameterMap.put("swLongitude", swLng);
        parameterMap.put("neLatitude", neLat);
        parameterMap.put("neLongitude", neLng);
        return parameterMap;
    }

    // Map pin load failures are not shown to the user
    @Override
    public boolean shouldAlertForError(Exception e) {
        return false;
    }
}
