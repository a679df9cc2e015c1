/*
 * Runs as a sticky started service that, when Google Play services is available, asks the fused
 * location provider for high-accuracy updates after moves of at least 5 km and receives each fix
 * on the main looper. Each fix goes through onLocationChanged, which acts only when no foreground
 * process lists this app's package. It then forwards the fix to the two push managers and, if the
 * fix geocodes to a city name, broadcasts that name with its coordinates inside the app as the
 * "locationUpdates" action. Updates are removed in onDestroy.
 */
package com.belnotra.weather.app.presenter.location;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.belnotra.weather.app.common.CarnivalPushManager;
import com.belnotra.weather.app.common.WSIPushManager;

import java.util.List;
import java.util.Objects;

/**
 * This background service runs in background and receives location in background
 * using the fused location provider.
 */
public class BackgroundLocationService extends Service implements LocationListener {
    /**
     * Smallest displacement in meters, so 5000 means 5 km; both the request from
     * createLocationRequest and the fallback request in startLocationUpdates use it.
     */
    private final float MIN_DISTANCE = 5000.0f;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    private LocationRequest mLocationRequest;

    // Create the location request to start receiving updates
    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setSmallestDisplacement(MIN_DISTANCE);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Override
    public void onCreate() {
        // Without Play services nothing is built or requested, so the client field stays null;
        // onDestroy checks for that null before removing updates.
        if (!isGooglePlayServicesAvailable()) {
            return;
        } else {
            // Create the location request to start receiving updates
            createLocationRequest();
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
            // Updates are requested once the callback exists. Availability reports arrive only
            // after that request, so they do not request again.
            mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    // Only the most recent fix of a result is handled; earlier fixes delivered in
                    // the same batch are dropped.
                    onLocationChanged(locationResult.getLastLocation());
                }
            };
            // Must come after the client and callback assignments above, because the request hands
            // both to the provider.
            startLocationUpdates();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and requests updates anew.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null means no client can bind; the service works only as a started service.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
    }

    @Override
    public void onLocationChanged(Location location) {
        // isBackgroundRunning returns true while this app's package is in a foreground process, so
        // a fix is handled only when the app is not in the foreground.
        if (!isBackgroundRunning(this)) {
            Log.d("BackLocationService", "onLocationChanged in background: " + location);
            // Register Location with Carnival if Carnival is enabled
            CarnivalPushManager.sendLocationToCarnival(location);
            WSIPushManager.getInstance().subscribeLocationForWSIAlerts(getApplicationContext(), location, false);
            updateTrackedCityList(location);
        }
    }

    private void updateTrackedCityList(Location location){
        String location_name = CustomLocationManager.getInstance().getCity(BackgroundLocationService.this, location);
        // getCity returns null when the location is null, the network is unavailable or no address
        // is found; no broadcast is sent in that case.
        if (!TextUtils.isEmpty(location_name)) {
            // Receivers registered with LocalBroadcastManager for "locationUpdates" read the city
            // name and the latitude and longitude as doubles under these keys.
            Intent intent = new Intent("locationUpdates");

            intent.putExtra("cityTracked", location_name);
            intent.putExtra("location_lat", location.getLatitude());
            intent.putExtra("location_lng", location.getLongitude());

            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     * Starting Location Updates from FusedProviderLocation
     */
    private void startLocationUpdates() {
        // Both fine and coarse permission must be granted; if either is missing, nothing is
        // requested and the service receives no fixes.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The onCreate path always builds the request first, so this low-power fallback is
            // used only if the field is still null.
            if (mLocationRequest == null) {
                mLocationRequest = LocationRequest.create()
                        .setPriority(LocationRequest.PRIORITY_LOW_POWER)
                        .setSmallestDisplacement(MIN_DISTANCE);
            }
            // Delivery on the main looper means the callback, geocoding and broadcast all run on
            // the main thread.
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.getMainLooper());
        }
    }

    /**
     * This method check if google location api is available or not
     * @return  true,when google api client is available.
     *          false,when google api client is not available.
     */

    private boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        // Any result other than SUCCESS counts as unavailable.
        return resultCode == ConnectionResult.SUCCESS;
    }

    /**
     * This method check if application is in background or not
     * @param context application context
     * @return true,when app is in foreground
     *          false, when app is background
     */

    private static boolean isBackgroundRunning(Context context) {
        ActivityManager am = Objects.requireNonNull((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                // Only IMPORTANCE_FOREGROUND counts, so a merely visible process does not; a null
                // process list falls through to false.
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        try {
            if (mFusedLocationClient != null) {
                // Any exception while removing updates is printed and ignored, so super.onDestroy
                // still runs.
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
