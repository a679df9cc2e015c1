/*
 * Wraps the platform LocationManager: it checks permissions, starts and stops updates with itself
 * as the listener, and passes each fix and state change to GPSManagerListener instances. It reads
 * ApplicationContextManager's context, which must be set first.
 */
package com.sybemex.forecastsdk.controllers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/** Location permission, services and updates through the platform LocationManager. */
public class GPSManager implements LocationListener {
    private static final GPSManager instance = new GPSManager();
    /**
     * Every notification loops over a copy, so a listener may add or remove listeners in its
     * callback.
     */
    private final List<GPSManagerListener> listeners = new ArrayList<>();
    /**
     * Blocks registering again while updates run; force bypasses it, and the platform replaces a
     * listener's earlier request.
     */
    private boolean updating;

    public static GPSManager getInstance() { return instance; }

    private Context context() { return ApplicationContextManager.getInstance().getAppContext(); }

    private LocationManager manager() { return (LocationManager) context().getSystemService(Context.LOCATION_SERVICE); }

    public void addGPSListener(GPSManagerListener l) { if (!listeners.contains(l)) listeners.add(l); }

    public void removeGPSListener(GPSManagerListener l) { listeners.remove(l); }

    public boolean checkLocationAccess() {
        return ContextCompat.checkSelfPermission(context(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkBackgroundLocationAccess() {
        // Background location became a separate permission at API level 29, so earlier versions
        // return true.
        return Build.VERSION.SDK_INT < 29 || ContextCompat.checkSelfPermission(context(), Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * These return false, rather than throwing, when no context is set.
     */
    public boolean isLocationServiceEnabled() { return context() != null && manager().isLocationEnabled(); }

    public boolean hasGPS() { return context() != null && !manager().getAllProviders().isEmpty(); }

    /** Starts updates from every enabled provider and hands on the last known fix at once. */
    @SuppressLint("MissingPermission")
    public void startRequestedLocationUpdates(boolean force) {
        if (!checkLocationAccess() || (updating && !force)) return;
        updating = true;
        Location last = null;
        for (String provider : manager().getProviders(true)) {
            // Sets a minimum interval of 60000 ms and a minimum distance of 100 m, with callbacks
            // on the main looper.
            manager().requestLocationUpdates(provider, 60000L, 100f, this, Looper.getMainLooper());
            Location l = manager().getLastKnownLocation(provider);
            // Keeps the newest cached fix; e.g. fixes from providers at times 1000 and 5000 keep
            // the one at 5000.
            if (l != null && (last == null || l.getTime() > last.getTime())) last = l;
        }
        // servicesStarted comes before the cached fix, which then goes through onLocationChanged
        // like a live one.
        for (GPSManagerListener l : new ArrayList<>(listeners)) l.servicesStarted();
        if (last != null) onLocationChanged(last);
    }

    public void stopLocationUpdates() {
        if (context() != null) manager().removeUpdates(this);
        // Cleared even when no context exists to remove updates from.
        updating = false;
    }

    /**
     * Requests 12 and 13 are the location prompts. Once location is allowed the activity's own
     * chain goes on (background location, then notifications), so only a refusal is told: denied.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if ((requestCode != 12 && requestCode != 13) || checkLocationAccess()) return;
        for (GPSManagerListener l : new ArrayList<>(listeners)) l.servicesDenied();
    }

    public void notifyGPSServicesStopped() {
        // Only notifies; updates keep running until stopLocationUpdates.
        for (GPSManagerListener l : new ArrayList<>(listeners)) l.servicesStopped();
    }

    @Override
    public void onLocationChanged(Location location) {
        for (GPSManagerListener l : new ArrayList<>(listeners)) l.locationUpdatedWith(location);
    }
}
