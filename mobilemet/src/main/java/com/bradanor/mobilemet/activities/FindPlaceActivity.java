/*
 * Shows a single-line search field. When the keyboard action fires, it geocodes the typed text to
 * its first match, saves that match as a place in the application's preferences database, and
 * returns it as a PlacesChooserResult. If there is no match, or if any step throws, nothing is
 * returned and the activity stays open for another try.
 */
package com.bradanor.mobilemet.activities;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.widget.EditText;

import com.bradanor.mobilemet.activities.places.PlacesChooserActivity;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;

import java.util.List;

/** Looks a place name up with the platform geocoder and returns it as selectedLocation. */
public class FindPlaceActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText search = new EditText(this);
        search.setSingleLine();
        search.setOnEditorActionListener((v, action, event) -> {
            try {
                // Asks for at most one result and uses only the first.
                List<Address> found = new Geocoder(this).getFromLocationName(v.getText().toString(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    PlacesChooserActivity.PlacesChooserResult result = new PlacesChooserActivity.PlacesChooserResult();
                    // Falls back to the typed text when the match has no locality, so the name is
                    // never the locality's null.
                    result.name = a.getLocality() != null ? a.getLocality() : v.getText().toString();
                    result.lat = a.getLatitude();
                    result.lon = a.getLongitude();
                    result.country = a.getCountryCode();
                    // A searched place is saved, and its id tells it from the device's place.
                    result.placeID = String.valueOf(SybeMexApplication.getInstance().getPrefsDatabase().addPlace(result.name, result.lat, result.lon, result.country));
                    setResult(RESULT_OK, new Intent().putExtra("selectedLocation", result));
                    finish();
                }
            } catch (Exception ignored) {
            }
            // Returning true consumes the editor action on every path, failures included.
            return true;
        });
        setContentView(search);
    }
}
