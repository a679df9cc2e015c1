/*
 * Configures a home-screen weather widget. The user picks a place through PlacesChooserActivity
 * and may open ColorPickerActivity; the add button then broadcasts the choice to the widget class
 * and returns the widget id. The color does not come back as an activity result: onCreate clears
 * the preference key on a fresh start, and the add handler reads it, with only the key's presence
 * deciding whether a color extra is sent. The same screen edits an existing widget when the
 * launching intent carries isUpdate; the current place and widget id then come from extras. The
 * result stays canceled unless the add path completes.
 */
package com.bradanor.mobilemet.activities;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.activities.places.PlacesChooserActivity;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.views.weather.WeatherWidget;
import com.sybemex.forecastsdk.controllers.BSDeviceManager;
import com.sybemex.forecastsdk.utils.Logger;

public class WidgetConfigActivity extends Activity {

    /**
     * These are the shared-preferences file and key the background color is read from. No stored
     * value means no color was chosen; a stored 0 is transparent.
     */
    public static final String WIDGET_CONFIG_PREF = "widgetConfig";
    public static final String WIDGET_CONFIG_PREF_BG_COLOR = "widgetBackgroundColor";

    /**
     * Null until a place is picked or restored for an update; while it is null the add button only
     * shows a toast.
     */
    private PlacesChooserActivity.PlacesChooserResult chosenLocation = null;

    private TextView locationTextView;
    private Button colorButton;
    /**
     * For new widgets this holds the host's EXTRA_APPWIDGET_ID, re-read in both pick handlers. For
     * updates it is read once from the widgetID extra, with -1 as the fallback.
     */
    private int widgetId;
    private boolean isUpdate = false;
    private String updatePlaceId = "";
    private String placeName = "";
    private double widgetLatitude = 0;
    private double widgetLongitude = 0;
    private String country = "";

    // Returns the last known location if we have the fine location permission.
    public static Location getCurrentLocation(Context context) {
        LocationManager locMan = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location deviceLoc = null;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // A GPS fix is preferred, and the network provider is asked only when GPS has none;
            // without the permission, or with no fix from either provider, the result is null.
            deviceLoc = locMan.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (deviceLoc == null) {
                deviceLoc = locMan.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
        return deviceLoc;
    }

    /**
     * Protected, like the two text-resource getters, so a subclass can send the same flow to
     * another widget receiver with other button labels.
     */
    protected Intent getWidgetIntent() {
        return new Intent(getApplicationContext(), WeatherWidget.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code the location button uses; results from other requests, cancels
        // and missing data are ignored.
        if ((requestCode == 101) && (resultCode == RESULT_OK) && (data != null)) {
            Parcelable extra = data.getParcelableExtra("selectedLocation");
            // The result is applied only when the extra unparcels as a PlacesChooserResult; the
            // instanceof test already rules out null.
            if ((extra != null) && (extra instanceof PlacesChooserActivity.PlacesChooserResult)) {
                setChosenLocation((PlacesChooserActivity.PlacesChooserResult) extra);
            }
        }
    }

    @Override
    protected void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        // A canceled result is the default, so backing out reports cancel to the host; only the
        // add handler replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);

        SybeMexApplication.isWidgetConfig = true;
        // Each configuration starts with no color chosen.
        if (icicle == null) getSharedPreferences(WIDGET_CONFIG_PREF, Context.MODE_PRIVATE).edit().remove(WIDGET_CONFIG_PREF_BG_COLOR).apply();

        if (chosenLocation != null) {
            String name = chosenLocation.name;
        }

        setContentView(R.layout.widget_config_activity);
        final WidgetConfigActivity activity = this;
        Button button = findViewById(R.id.choose_location_button);

        // When not updating, each pick refreshes widgetId from the launch intent before leaving;
        // during updates, the id read from widgetID is kept.
        button.setOnClickListener(view -> {
            Bundle extras = activity.getIntent().getExtras();
            if (extras != null) {
                if (!isUpdate) {
                    activity.widgetId = extras.getInt(
                            AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                }
            }
            Intent startLocationChooser = new Intent(activity, PlacesChooserActivity.class);
            startLocationChooser.putExtra("selectInApp", false);
            activity.startActivityForResult(startLocationChooser, 101);
        });

        colorButton = findViewById(R.id.select_color_button);
        colorButton.setOnClickListener(view -> {
            Bundle extras = activity.getIntent().getExtras();
            if (extras != null) {
                if (!isUpdate) {
                    activity.widgetId = extras.getInt(
                            AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                }
            }
            // The color picker starts without a result request, and its choice is later found
            // through the shared-preferences key.
            Intent startColor = new Intent(activity, ColorPickerActivity.class);
            startColor.putExtra("selectInApp", false);
            activity.startActivity(startColor);
        });

        locationTextView = findViewById(R.id.location_text_view);

        final Button addWidgetButton = findViewById(R.id.add_widget_button);
        addWidgetButton.setOnClickListener(view -> {
            if (chosenLocation == null) {
                Toast.makeText(activity.getApplicationContext(), "Please select a location for the Widget.", Toast.LENGTH_LONG).show();
            } else {
                // For the device's place, a fix is taken now and written into the chosen result,
                // while the empty placeID keeps it marked as device location. If no fix comes
                // back, the coordinates already held are sent, such as the zeros from
                // useDeviceLocation.
                if (chosenLocation.isDeviceLocation()) {
                    // Get the device location.
                    BSDeviceManager deviceManager = BSDeviceManager.getInstance();
                    // In a process the app's start did not run, the device's place is the stored one.
                    if (!deviceManager.hasLoaded()) deviceManager.load();
                    Location deviceLoc = deviceManager.getDeviceLocation(true, false, false);
                    if (deviceLoc != null) {
                        activity.chosenLocation.lat = deviceLoc.getLatitude();
                        activity.chosenLocation.lon = deviceLoc.getLongitude();
                        activity.chosenLocation.name = "Current Location";
                        activity.chosenLocation.placeID = "";
                    }
                }

                SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences(
                        WIDGET_CONFIG_PREF, Context.MODE_PRIVATE);
                // Presence is checked on its own because getInt's default of 0 cannot be told
                // apart from a stored transparent color.
                boolean colorChosen = prefs.contains(WIDGET_CONFIG_PREF_BG_COLOR);
                int backgroundColor = prefs.getInt(WIDGET_CONFIG_PREF_BG_COLOR, 0);

                Intent intent = getWidgetIntent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("widgetID", activity.widgetId);
                intent.putExtra("placeID", activity.chosenLocation.placeID);
                intent.putExtra("lat", activity.chosenLocation.lat);
                intent.putExtra("lon", activity.chosenLocation.lon);
                intent.putExtra("name", activity.chosenLocation.name);
                intent.putExtra("country", activity.chosenLocation.country);
                // The action string is all that tells an update from an add in the broadcast; the
                // place extras are the same either way.
                if (activity.isUpdate) {
                    intent.setAction("WeatherWidgetUpdateLocation");
                } else {
                    intent.setAction("WeatherWidgetAddLocation");
                }
                // If no color key was stored, the broadcast carries no color extra at all.
                if (colorChosen) {
                    intent.putExtra("widgetBackgroundColor", backgroundColor);
                }

                activity.sendBroadcast(intent);

                // The host is given the widget id along with RESULT_OK, and finishing here ends
                // the configuration.
                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.widgetId);
                setResult(RESULT_OK, resultValue);
                finish();
            }
        });

        // The launching intent must carry extras, because getExtras is used here without a null
        // check.
        Bundle extras = getIntent().getExtras();
        isUpdate = extras.getBoolean("isUpdate", false);
        updatePlaceId = extras.getString("updatePlaceID", "");
        placeName = extras.getString("name", "");
        widgetLatitude = extras.getDouble("widgetLocationLatitude", 0);
        widgetLongitude = extras.getDouble("widgetLocationLongitude", 0);
        country = extras.getString("country", "");
        if (isUpdate) {
            try {
                // Rebuilds the widget's current place from extras; an empty updatePlaceID makes it
                // a device location, which shows the current-location label instead of the name.
                chosenLocation = new PlacesChooserActivity.PlacesChooserResult(updatePlaceId, placeName, widgetLatitude, widgetLongitude, country);
                if (chosenLocation.isDeviceLocation()) {
                    locationTextView.setText(getApplicationContext().getString(R.string.currentLocation));
                } else {
                    locationTextView.setText(chosenLocation.name);
                }
                if (colorButton != null)
                    colorButton.setText(getApplicationContext().getString(R.string.updateColor));

            }
            catch (Exception e) {
                // A failure while restoring is only logged, and chosenLocation keeps whatever was
                // already assigned, possibly null.
                Logger.iLog("Unable to assign update Widget", getApplicationContext());
            }

        }
        if (isUpdate) {
            addWidgetButton.setText(getString(getUpdateTextResource()));
            // Updates take the id from widgetID, with -1 if it is absent; new widgets use the
            // host's EXTRA_APPWIDGET_ID, with INVALID_APPWIDGET_ID if it is absent.
            widgetId = extras.getInt("widgetID", -1);
            Log.e("BaronWx:Widget", new StringBuilder("Updating location for widget: ").append(widgetId).toString());
        } else {
            addWidgetButton.setText(getString(getAddTextResource()));
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
    }

    /**
     * Called from onActivityResult after onCreate has found locationTextView. The argument must
     * not be null, since isDeviceLocation is called on it straight away.
     */
    public void setChosenLocation(PlacesChooserActivity.PlacesChooserResult chosenLocation) {
        this.chosenLocation = chosenLocation;
        if (this.chosenLocation.isDeviceLocation()) {
            locationTextView.setText(getApplicationContext().getString(R.string.currentLocation));
        } else {
            locationTextView.setText(this.chosenLocation.name);
        }
    }

    protected int getAddTextResource() {
        return R.string.addWidget;
    }

    protected int getUpdateTextResource() {
        return R.string.updateWidget;
    }
}
