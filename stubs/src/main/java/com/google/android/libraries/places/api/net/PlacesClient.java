// Stand-in for the Places SDK's client (Places stand-in, see Places): there is no Places backend,
// so it answers from the places data file stubs/places/places.csv (name, region, lat, lon).
// Predictions are the places whose name or "name, region" starts with the query; a place's id is
// "place-" and its row in the file, and fetchPlace gives the place of that id.
package com.google.android.libraries.places.api.net;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlacesClient {
    private static final int MAX_PREDICTIONS = 5;
    private static final String ID_PREFIX = "place-";
    private static List<String[]> places;

    public PlacesClient(Context context) {
        load();
    }

    private static synchronized void load() {
        if (places != null) {
            return;
        }
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                PlacesClient.class.getResourceAsStream("/stubs/places/places.csv"), StandardCharsets.UTF_8))) {
            in.readLine();
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (!line.trim().isEmpty()) {
                    rows.add(line.split(","));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        places = rows;
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        String query = request.query.trim().toLowerCase(Locale.US);
        List<AutocompletePrediction> predictions = new ArrayList<>();
        for (int i = 0; i < places.size() && !query.isEmpty() && predictions.size() < MAX_PREDICTIONS; i++) {
            String[] place = places.get(i);
            if (label(place).toLowerCase(Locale.US).startsWith(query)) {
                predictions.add(new AutocompletePrediction(ID_PREFIX + i, fullText(place)));
            }
        }
        // The task is already complete; the SDK's task completes after a network call.
        return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        int row;
        try {
            row = request.placeId.startsWith(ID_PREFIX) ? Integer.parseInt(request.placeId.substring(ID_PREFIX.length())) : -1;
        } catch (NumberFormatException e) {
            row = -1;
        }
        if (row < 0 || row >= places.size()) {
            // Fails with IllegalArgumentException; the SDK fails with an ApiException.
            return Tasks.forException(new IllegalArgumentException("Unknown place id " + request.placeId));
        }
        String[] place = places.get(row);
        LatLng latLng = new LatLng(Double.parseDouble(place[2]), Double.parseDouble(place[3]));
        return Tasks.forResult(new FetchPlaceResponse(new Place(place[0], fullText(place), latLng)));
    }

    private static String label(String[] place) {
        return place[0] + ", " + place[1];
    }

    private static String fullText(String[] place) {
        return label(place) + ", USA";
    }
}
