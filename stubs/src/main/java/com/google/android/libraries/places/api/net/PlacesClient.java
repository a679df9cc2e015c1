// Stand-in for the Places SDK's client (Places stand-in, see Places): predictions come from the
// platform Geocoder, and a prediction's place id names the address it was made from.
package com.google.android.libraries.places.api.net;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlacesClient {
    private static final Map<String, Address> FOUND = new ConcurrentHashMap<>();
    private final Geocoder geocoder;

    public PlacesClient(Context context) {
        geocoder = new Geocoder(context);
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        List<AutocompletePrediction> predictions = new ArrayList<>();
        try {
            List<Address> addresses = request.query.trim().isEmpty() ? null : geocoder.getFromLocationName(request.query, 5);
            if (addresses != null) {
                for (Address address : addresses) {
                    String id = address.getLatitude() + "," + address.getLongitude();
                    FOUND.put(id, address);
                    predictions.add(new AutocompletePrediction(id, fullText(address)));
                }
            }
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        Address address = FOUND.get(request.placeId);
        if (address == null) {
            return Tasks.forException(new IllegalArgumentException("Unknown place id " + request.placeId));
        }
        String name = address.getLocality() != null ? address.getLocality() : address.getFeatureName();
        LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
        return Tasks.forResult(new FetchPlaceResponse(new Place(name, fullText(address), latLng)));
    }

    private static String fullText(Address address) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            text.append(i > 0 ? ", " : "").append(address.getAddressLine(i));
        }
        return text.length() > 0 ? text.toString() : String.valueOf(address.getFeatureName());
    }
}
