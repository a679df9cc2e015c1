package com.belnotra.weather.app.presenter.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

/**
 * Location Updates Component handler is responsible for fetching Location updates and notifying
 * its respective clients about the change in Location, i.e., update.
 */
class LocationUpdatesComponent {

    private static final String TAG = "LocationUpdatesComponent";

    private final Context mContext;
    private final ILocationProvider iLocationProvider;
    private LocationRequest mLocationRequest;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;

    /**
     * @param iLocationProvider Provides the LocationProvider Interface
     * @param processContext    Context of the caller
     */
    LocationUpdatesComponent(ILocationProvider iLocationProvider, Context processContext) {
        this.iLocationProvider = iLocationProvider;
        mContext = processContext;
    }

    /**
     * Method to create a google api client to support location tracking, after specifying the location settings.
     *
     * @param appContext Context specifying the location settings, where we need to create the locationRequest.
     */
    public void onCreate(Context appContext) {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(appContext);
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Only the most recent fix in each batch is forwarded.
                onNewLocation(locationResult.getLastLocation());
            }
        };
        createLocationRequest();
    }

    public void onStart() {
        Log.i(TAG, "onStart Location Updates.");
        // onCreate must have run first, or the client and request are null.
        requestLocationUpdates();
    }

    public void onStop() {
        Log.i(TAG, "onStop....Location Updates.");
        removeLocationUpdates();
    }

    /**
     * Request location updates if user is granted permission.
     */
    @SuppressWarnings("MissingPermission")
    private void requestLocationUpdates() {
        Log.i(TAG, "Requesting location updates");
        // Either fine or coarse permission suffices; if both are missing, nothing is requested
        // and nothing is reported.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.getMainLooper());
        }
    }

    /**
     * Remove LocationProviderClient instance "mFusedLocationClient"
     */
    private void removeLocationUpdates() {
        Log.i(TAG, "Removing location updates");
        try {
            // Errors here are only logged, so stopping never fails the caller.
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Notifies Location change/updates to the locationProvider.
     */
    private void onNewLocation(Location location) {
        Log.i(TAG, "onNewLocation: " + location);
        if (iLocationProvider != null) {
            iLocationProvider.onLocationUpdate(location);
        }
    }

    /**
     * Intializes LocationRequest object with parameters set to listen location changes with
     * low power priority and 5km displacement.
     */
    private void createLocationRequest() {
        // Low power plus a 5000 m minimum displacement means updates are coarse and infrequent.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        mLocationRequest.setSmallestDisplacement(5000.00f);
    }

    /**
     * Interface to provide Location updates over callbacks.
     */
    public interface ILocationProvider {
        void onLocationUpdate(Location location);
    }
}
