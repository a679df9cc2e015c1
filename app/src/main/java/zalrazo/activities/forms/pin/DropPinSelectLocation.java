package zalrazo.activities.forms.pin;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.MenuItemCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.belnotra.weather.app.R;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import zalrazo.activities.BaseAdActivity;
import zalrazo.events.NotificationCenter;
import zalrazo.util.UserAnalyticsWrapper;

public class DropPinSelectLocation extends BaseAdActivity implements SearchView.OnQueryTextListener {
    private GoogleMap map;
    /**
     * Stays false through the first map callback, so the initial pin placed there does not reveal
     * the save button.
     */
    private boolean loaded = false; // used to indicate if the map has fully loaded on the screen
    private LatLng selectedLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserAnalyticsWrapper.logScreenView(UserAnalyticsWrapper.Screen.SELECT_PIN_LOCATION);

        setContentView(R.layout.activity_drop_pin_select_location);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Starting point for the camera and the first pin, read from the "location" extra.
        final LatLng location = getIntent().getParcelableExtra("location");

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.selectLocationMap);
        final DropPinSelectLocation activity = this;
        // Everything that touches the map runs here, because map is null until this callback
        // fires.
        Objects.requireNonNull(mapFragment).getMapAsync(googleMap -> {
            map = googleMap;

            // if location permission isn't granted, ask for it
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                // Request code 2 tags this permission request; the blue location dot is only
                // enabled when permission is already granted.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
            } else {
                map.setMyLocationEnabled(true);
            }

            // Runs before loaded is set, so the incoming location is shown without counting as a
            // user change.
            zoomAndUpdateLocation(location);

            // update the selected pin when a long press occurs on the map
            map.setOnMapLongClickListener(latLng -> updateLocation(latLng));

            // From here on, every long press or search result shows the save button.
            loaded = true;
        });

        // show a message to let the user know that he may long press the map to set the pin
        Snackbar.make(findViewById(R.id.selectLocationRootLayout), getString(R.string.change_pin_location_help), Snackbar.LENGTH_SHORT).show();

        final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);

        // if a user changed the pin location, force him to save his selection to return to the page
        // clicking the back button will undo his selection and keep the original location
        fab.hide();

        // Saving hands the current pin back to the caller and closes the screen.
        fab.setOnClickListener(view -> {
            NotificationCenter.dispatch("com.zalrazo.pha.drop.pin.location.selection.change", selectedLocation);
            finish();
        });
    }

    private void zoomAndUpdateLocation(LatLng location) {
        // Zoom level 16 keeps the street-level view around the pin.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 16));
        updateLocation(location);
    }

    /**
     * Only one pin exists at a time: the map is cleared before the new marker is added, and the
     * selection follows the latest call.
     */
    private void updateLocation(LatLng location) {
        selectedLocation = location;
        map.clear(); // clears for other pins, we only want one for now
        map.addMarker(new MarkerOptions().position(selectedLocation).draggable(true));

        if (loaded) { // only update the fab when the user have selected the pin location
            final FloatingActionButton fab = findViewById(R.id.fab);
            fab.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.drop_pin_select_category_menu, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // hand the current selection back on any menu action
        if (selectedLocation != null)
            NotificationCenter.dispatch("com.zalrazo.pha.drop.pin.location.selection.change", selectedLocation);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // search for the inputted location
        Geocoder geocoder = new Geocoder(this);
        try {
            // Asks the geocoder for at most one match, so only the first address is used.
            List<Address> addresses = geocoder.getFromLocationName(query, 1);
            Address result = (addresses.isEmpty()) ? null : addresses.get(0);

            if (result != null)
                zoomAndUpdateLocation(new LatLng(result.getLatitude(), result.getLongitude()));
            else
                Snackbar.make(findViewById(R.id.selectLocationRootLayout), getString(R.string.change_pin_location_not_found), Snackbar.LENGTH_SHORT).show();

        } catch (IOException ignored) {
        }

        // Returning false lets the SearchView carry out its default submit handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
}
