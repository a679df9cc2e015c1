package com.belnotra.weather.app.presenter.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.response.WSIPushPayload.WSIPushAlertDetails;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.util.Utils;

/**
 * Custom LocationManager using FusedLoctionProviderClient Google API
 */
public class CustomLocationManager implements LocationListener {

    private static final String TAG = "CustomLocationManager";
    private static final float MIN_DISTANCE = 5000.0F;

    // Creating Instances
    private static CustomLocationManager instance = new CustomLocationManager();
    private Location currentLocation = null;
    private LocationUpdateListener mLocationUpdateListener = null;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    private LocationRequest mLocationRequest;

    private String country;

    private WeatherAppApplication weatherAppInstance;
    private final Context mContext;

    private double defaultLat, defaultLon;

    private String state;
    /**
     * Private CustomLocationManager Constructor
     */
    private CustomLocationManager() {
        // Each new instance resets the app's selected coordinates to the default location.
        weatherAppInstance = WeatherAppApplication.getInstance();
        mContext = weatherAppInstance.getApplicationContext();
        defaultLat = weatherAppInstance.getDefaultLat();
        defaultLon = weatherAppInstance.getDefaultLon();
        weatherAppInstance.setmCurrentSetectedLat(defaultLat);
        weatherAppInstance.setmCurrentSetectedLon(defaultLon);
        buildGoogleApiClient();
    }

    /**
     * Public getInstance method to get CustomLocationManager Instance
     */
    public static CustomLocationManager getInstance() {
        // The lock makes the null check and re-creation atomic after removeUpdate has cleared the
        // instance.
        synchronized (CustomLocationManager.class) {
            if (instance == null) {
                instance = new CustomLocationManager();
            }
            return instance;
        }
    }

    /**
     * Builds Google API Client
     */
    private synchronized void buildGoogleApiClient() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);
        // A result with no last location falls back to the default coordinates, so listeners
        // always get a non-null value.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                if (locationResult.getLastLocation() == null) {
                    currentLocation = getDefaultLocation();
                } else {
                    currentLocation = locationResult.getLastLocation();
                }
                onLocationChanged(currentLocation);
            }
        };
        createLocationRequest();
    }

    /**
     * Creating Location Request to get Location accurately
     */
    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setSmallestDisplacement(MIN_DISTANCE);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Listener called when the location get updated
     */
    @Override
    public void onLocationChanged(Location location) {
        // Update the CurrentLocation
        currentLocation = location;
        // Pass The Update to the respective Listener
        if (mLocationUpdateListener != null && location != null)
            mLocationUpdateListener.onLocationUpdate(location);
    }

    /**
     * Public method to get the CurrentLocation
     */
    public Location getCurrentLocation() {
        // Builds the client, callback and request only when they have not been built yet.
        if (mFusedLocationClient == null || mLocationCallback == null) {
            buildGoogleApiClient();
        }
        boolean isPermissionGranted = false;
        isPermissionGranted = (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED);
        // setCurrentLocation only reuses the last stored fix and never waits for a new one.
        if (isPermissionGranted && mFusedLocationClient != null) {
            // Sets the Current Location
            setCurrentLocation();
            SharedResources.newInstance().setLocationFallback(false);
        } else {
            // Sets the default location if Google Play services not available or permission not granted
            currentLocation = getDefaultLocation();
        }
        // Without a fix, the default is returned; the fallback flag is set only when permission
        // was granted, meaning a fix was expected.
        if (currentLocation == null) {
            currentLocation = getDefaultLocation();
            if (isPermissionGranted) {
                SharedResources.newInstance().setLocationFallback(true);
            }
        }

        return currentLocation;
    }

    /**
     * Return's the Default Location to the Caller.
     */
    public Location getDefaultLocation() {
        // Empty provider name; only latitude and longitude are set.
        Location location = new Location("");
        LatLng defaultLocation = new LatLng(defaultLat, defaultLon);
        location.setLongitude(defaultLocation.longitude);
        location.setLatitude(defaultLocation.latitude);
        return location;
    }

    /**
     * Sets the current city from the current location, or from the location of a
     * pending WSI alert if there is one.
     */
    private void setCurrentLocation() {
        WSIPushAlertDetails wsiPushAlertDetails = SharedResources.newInstance().getWsiPushAlertDetails();
        // A pending WSI alert takes priority over the device location, and an active search
        // suppresses the device-location update.
        if ((currentLocation != null) && !weatherAppInstance.isSerachEnabled() && wsiPushAlertDetails == null) {
            setCurrentCity(currentLocation);
        }

        if (wsiPushAlertDetails != null) {
            // For non-type-six alerts the alert's own location decides the city; if it is null,
            // nothing changes.
            if (wsiPushAlertDetails.getTypeInt() != WeatherAppConstants.WSIAlertType.TYPE_SIX.getValue()) {
                Location location = wsiPushAlertDetails.getAlertLocation();
                if (location != null) {
                    setCurrentCity(location);
                }
            } else if (wsiPushAlertDetails.getTypeInt() == WeatherAppConstants.WSIAlertType.TYPE_SIX.getValue()) {
                // Type-six alerts use the device location, or the default when there is none.
                if (currentLocation != null) {
                    setCurrentCity(currentLocation);
                } else {
                    setCurrentCity(getDefaultLocation());
                }

            }
        }
    }

    /**
     * This method set the current city name of the alert.
     * @param currentLocation of specifies alert.
     */
    private void setCurrentCity(Location currentLocation) {
        // getCity may return null, which is stored as the selected city while the coordinates
        // still update.
        weatherAppInstance.setmCurrentSelectedCity(getCity(mContext, currentLocation));
        weatherAppInstance.setmCurrentSetectedLat(currentLocation.getLatitude());
        weatherAppInstance.setmCurrentSetectedLon(currentLocation.getLongitude());
    }

    /**
     * Public interface for LocationUpdates
     */
    public void setLocationUpdateListener(LocationUpdateListener locationUpdateListener) {
        mLocationUpdateListener = locationUpdateListener;
    }

    /**
     * Public method to Enable LocationManager
     */
    public void enableLocationManager() {
        boolean isPermissionGranted = (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED);
        // Requires fine permission, a client and the location setting on; otherwise the default
        // location is used without a request.
        if (isPermissionGranted && mFusedLocationClient != null && isLocationProvidersAvailable(mContext)) {
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.getMainLooper());
        } else {
            LatLng defaultLocationLatLng = new LatLng(defaultLat, defaultLon);
            Location location = new Location("");
            location.setLongitude(defaultLocationLatLng.longitude);
            location.setLatitude(defaultLocationLatLng.latitude);
            currentLocation = location;
        }
    }

    /**
     * This is the method uses to get the country name of the location user is searched.
     * @return country name of the location user searched.
     */
    public String getCountry() {
        return country;
    }

    /**
     * This is the method uses to set the country name of the location user is searched.
     * @param country name of specified city user searched.
     */
    private void setCountry(String country) {
        this.country = country;
    }

    /**
     * This is the method uses to get the state name of the location user is searched.
     * @return  state name of the location user searched.
     */
    public String getState() {
        return state;
    }

    /**
     * This is the method uses to set the state name of the location user is searched.
     * @param state name of specified city user searched.
     */
    private void setState(String state) {
        this.state = state;
    }

    /**
     * Releases the LocationManager resources
     *
     * @param stopUpdates Flag to Stop Updates and Release resources
     */
    public void removeUpdate(boolean stopUpdates) {
        // With stopUpdates the singleton itself is dropped, so later getInstance calls build a new
        // manager with default coordinates.
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            if (stopUpdates) {
                currentLocation = null;
                instance = null;
            }
        }
    }

    /**
     * Public method to check if LocationProvider's are eligible or not
     */
    public boolean isLocationProvidersAvailable(Context context) {
        // A null context falls back to the application context.
        if (context == null) {
            context = weatherAppInstance.getApplicationContext();
        }
        boolean isLocationEnabled;
        // A missing setting keeps the initial value, so location is treated as off.
        int locationMode = Settings.Secure.LOCATION_MODE_OFF;
        try {
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        isLocationEnabled = (locationMode != Settings.Secure.LOCATION_MODE_OFF);
        boolean coarsePermitted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean finePermitted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
         // Either coarse or fine permission is enough here, as for the boot job's request, unlike
         // BackgroundLocationService's request, which needs both.
         return (isLocationEnabled && (coarsePermitted || finePermitted));
    }

    /**
     * Method to convert Latitude and Longitude to City Name
     *
     * @param context  Context of the Activity
     * @param location Location of the Co-ordinates (i.e., Latitude, Longitude, ...,)
     */
    public String getCity(Context context, Location location) {
        // Returns null for a null location, no network, no address or no usable name.
        String addressStr = null;
        if (location != null) {
            Address address = null;
            if (WeatherUtility.isNetworkAvailable()) {
                address = WeatherUtility.getAddress(location.getLatitude(), location.getLongitude(), context);
            }
            if (address != null) {
                // Name fallback order: locality, then sub-locality, then sub-admin area, which may
                // also be null.
                addressStr = address.getLocality();
                if (addressStr == null) {
                    if (address.getSubLocality() != null)
                        addressStr = address.getSubLocality();
                    else
                        addressStr = address.getSubAdminArea();
                }
                // Country and state are replaced from each resolved address, so they describe the
                // last location geocoded.
                setCountry(address.getCountryName());
                setState(address.getAdminArea());
                // Only resolved addresses reach this line, so an earlier saved value survives
                // failed lookups.
                Utils.saveString("CITY", addressStr);
            }
        }
        return addressStr;
    }

    /**
     * Listener interface to listen to the LocationUpdates
     */
    public interface LocationUpdateListener {
        void onLocationUpdate(Location location);
    }
}
