/*
 * Lists the saved places from the prefs database and returns the one the user picks as a
 * PlacesChooserResult in the selectedLocation extra. Three paths end with RESULT_OK: tapping a
 * saved row, choosing the device location, or a successful FindPlaceActivity, whose result data is
 * passed straight through. The activity holds one cursor at a time through swapCursor, which
 * closes the previous one. Row taps, name lookups and deletes all read that shared cursor by
 * position, with columns id, name, latitude, longitude and country. A delete goes through a
 * confirm dialog that remembers the row index in deleteIndex.
 */
package com.bradanor.mobilemet.activities.places;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.activities.FindPlaceActivity;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.utils.database.MyPrefsDatabase;

public class PlacesChooserActivity extends AppCompatActivity {
    private Cursor cursor = null;
    private MyPrefsDatabase prefsDatabase;
    private SybeMexApplication app;

    private PlacesCursorAdapter adapter;
    /**
     * The row position awaiting delete confirmation, set by the row's delete button just before
     * the dialog opens.
     */
    private int deleteIndex;

    /**
     * Return the name of the place stored in the cache at the given index.
     */
    public String getCachedPlaceName(int index) {
        String rv = "";
        // An index outside the cursor, such as -1 or getCount(), yields an empty string.
        if ((index >= 0) && (index < cursor.getCount())) {
            cursor.moveToPosition(index);
            rv = cursor.getString(1);
        }
        return rv;
    }

    /**
     * Registered in a field initializer because launchers must be registered before the activity
     * starts. A canceled search leaves this chooser open.
     */
    ActivityResultLauncher<Intent> findPlaceLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        // The found place's data is forwarded unchanged, so the caller reads
                        // whatever selectedLocation extra FindPlaceActivity put there.
                        setResult(RESULT_OK, result.getData());
                        finish();
                    }
                }
            }
    );

    @Override
    public void onCreate(Bundle savedInstanceState) {
        app = (SybeMexApplication) getApplication();
        super.onCreate(savedInstanceState);
        // Canceled by default, so leaving through back or up returns no place.
        setResult(RESULT_CANCELED);

        prefsDatabase = app.getPrefsDatabase();


        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        setContentView(R.layout.setlocation);
        setTitle("Select location");

        Button button = findViewById(R.id.enterNewLocation);
        button.setOnClickListener(view -> {
            Intent intent = new Intent(PlacesChooserActivity.this, FindPlaceActivity.class);
            findPlaceLauncher.launch(intent);
        });

        button = findViewById(R.id.useCurrent);
        button.setOnClickListener(view -> {
            // The device choice is an all-empty result whose empty placeID marks it; it carries no
            // coordinates, and the caller resolves the position.
            PlacesChooserResult deviceLocation = PlacesChooserResult.useDeviceLocation();
            Intent resultData = new Intent();
            resultData.putExtra("selectedLocation", deviceLocation);
            setResult(RESULT_OK, resultData);
            finish();
        });

        ListView places = findViewById(R.id.cachedLocationsList);
        places.setOnItemClickListener((adapterView, view, i, l) -> {
            // intentionally empty
        });

        final PlacesDeleteListener deleteClick =  new PlacesDeleteListener() {
            @Override
            public void onClick(View view, int position) {
                deleteIndex = position;
                confirmDelete();
            }
        };

        // Only the name column is bound, into the city_entry view of each row.
        String[] columnNames = { "name" };
        int ids[] = { R.id.city_entry };
        adapter = new PlacesCursorAdapter(this, R.layout.places_entry, swapCursor(prefsDatabase.getPlaces()), columnNames, ids, deleteClick);
        places.setAdapter(adapter);
        places.setItemsCanFocus(false);
        places.setOnItemClickListener((AdapterView.OnItemClickListener) (adapterView, view, i, l) -> {
            // A tap re-reads the row from the shared cursor at the tapped position, so list
            // positions must match cursor positions.
            if ((i >= 0) && (i < cursor.getCount())) {
                cursor.moveToPosition(i);
                String placeId = cursor.getString(0);
                String name = cursor.getString(1);
                double latitude = cursor.getDouble(2);
                double longitude = cursor.getDouble(3);
                String country  = cursor.getString(4);
                PlacesChooserResult location = new PlacesChooserResult(placeId, name, latitude, longitude, country);
                Intent resultData = new Intent();
                resultData.putExtra("selectedLocation", location);
                setResult(RESULT_OK, resultData);
                finish();
            }
        });
        // Queries the places again, and swapCursor closes the cursor from the first query.
        adapter.changeCursor(swapCursor(prefsDatabase.getPlaces()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled, but only Up finishes, leaving the canceled
        // result.
        if (item.getItemId() == android.R.id.home) finish();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Util.logPageView(getApplicationContext(), this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Util.logEvent(getApplicationContext(), "location manager entered");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Closes the previous cursor before holding the new one, and returns it so the query result
     * can go to the adapter in one expression.
     */
    Cursor swapCursor(Cursor newCursor) {
        if (cursor != null) cursor.close();
        cursor = newCursor;
        return newCursor;
    }

    /**
     * Delete the place at the given index in the list.
     */
    void deletePlaceAt(int index) {
        if ((index >= 0) && (index < cursor.getCount())) {
            cursor.moveToPosition(index);
            // The id column is read as an int and passed as text; an id of 42 becomes "42", while
            // row taps read the same column as a string.
            prefsDatabase.deletePlace(String.valueOf(cursor.getInt(0)));
            // Querying again after the delete makes the list and the shared cursor drop the row
            // together.
            adapter.changeCursor(swapCursor(prefsDatabase.getPlaces()));
        }
    }

    private void confirmDelete() {
        new AlertDialog.Builder(this)
                .setTitle("Confirm")
                .setMessage("Are you sure you want to delete this location? This action cannot be undone.")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    deletePlaceAt(deleteIndex);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * A parcelable place passed between activities; the empty placeID given by the no-argument
     * constructor marks the device location.
     */
    public static class PlacesChooserResult implements Parcelable {
        public String placeID;
        public String name;
        public double lon;
        public double lat;
        public String country;

        public PlacesChooserResult() {
            placeID = "";
            name = "";
            lon = 0;
            lat = 0;
            country = "";
        }

        /**
         * Parcelable creation code.
         */
        public static final Parcelable.Creator<PlacesChooserResult> CREATOR =
                new PlacesChooserResultCreator();

        /**
         * A raw Creator, so createFromParcel returns Object. It reads the fields in the order
         * writeToParcel writes them, with lat before lon.
         */
        private static class PlacesChooserResultCreator
                implements Parcelable.Creator {

            @Override
            public Object createFromParcel(Parcel source) {
                PlacesChooserResult placesChooserResult = new PlacesChooserResult();
                placesChooserResult.placeID = source.readString();
                placesChooserResult.name = source.readString();
                placesChooserResult.lat = source.readDouble();
                placesChooserResult.lon = source.readDouble();
                placesChooserResult.country = source.readString();
                return placesChooserResult;
            }

            @Override
            public Object[] newArray(int size) {
                return new PlacesChooserResult[size];
            }
        }

        public boolean isDeviceLocation() {
            // Any non-empty id, even a single space, counts as a saved place rather than the
            // device.
            return placeID.length() == 0;
        }

        public static PlacesChooserResult useDeviceLocation() {
            return new PlacesChooserResult();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match createFromParcel: id, name, lat, lon, country.
            dest.writeString(placeID);
            dest.writeString(name);
            dest.writeDouble(lat);
            dest.writeDouble(lon);
            dest.writeString(country);
        }


        /**
         * Latitude comes before longitude in the arguments, matching the parcel order, although
         * the fields are declared lon first.
         */
        public PlacesChooserResult(String vPlaceID, String vName, double vLat, double vLong, String vCountry)
        {
            this.placeID = vPlaceID;
            this.name = vName;
            this.lat = vLat;
            this.lon = vLong;
            this.country = vCountry;
        }
    }
}
