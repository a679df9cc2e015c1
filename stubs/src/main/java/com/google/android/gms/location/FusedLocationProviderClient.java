// Stand-in for the fused location provider of play-services-location, which needs the Play services
// app: requests are handed on to the platform LocationManager (passive provider: every fix any
// provider reports), with the request's smallest displacement and number of updates; a new request
// first gets the device's last fix, the latest of the providers' last known fixes, if there is one.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Location updates for a callback (on the given looper) or a PendingIntent (its intent filled in
 * with the {@link LocationResult}). Requests are kept per callback or PendingIntent across clients,
 * as the Play services app keeps them, so any client removes them.
 */
public class FusedLocationProviderClient {
    private static final Map<Object, android.location.LocationListener> REQUESTS = new HashMap<>();

    private final Context context;
    private final LocationManager manager;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Returns nothing where the library returns a Task, and availability is told once, from
     * whether location is on, not again each time it changes as the library does.
     */
    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        start(callback, request, looper, fix -> callback.onLocationResult(new LocationResult(list(fix))));
        boolean available = manager.isLocationEnabled();
        new Handler(looper).post(() -> callback.onLocationAvailability(new LocationAvailability(available)));
    }

    public void requestLocationUpdates(LocationRequest request, PendingIntent pendingIntent) {
        start(pendingIntent, request, Looper.getMainLooper(), fix -> {
            Intent result = new Intent().putParcelableArrayListExtra(LocationResult.EXTRA_LOCATIONS, list(fix));
            try {
                pendingIntent.send(context, 0, result);
            } catch (PendingIntent.CanceledException e) {
                removeLocationUpdates(pendingIntent);
            }
        });
    }

    public void removeLocationUpdates(LocationCallback callback) {
        stop(callback);
    }

    public void removeLocationUpdates(PendingIntent pendingIntent) {
        stop(pendingIntent);
    }

    private void start(Object key, LocationRequest request, Looper looper, Consumer<Location> deliver) {
        stop(key);
        int[] left = {request.numUpdates};
        android.location.LocationListener listener = fix -> {
            if (--left[0] <= 0) {
                stop(key);
            }
            deliver.accept(fix);
        };
        REQUESTS.put(key, listener);
        // The passive provider turns on no radio, so fixes arrive only when something else on the
        // device asks for them, whereas the fused provider gets fixes itself at the requested
        // priority.
        manager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0L, request.smallestDisplacement, listener, looper);
        Location last = null;
        for (String provider : manager.getAllProviders()) {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix != null && (last == null || fix.getTime() > last.getTime())) {
                last = fix;
            }
        }
        Location recent = last;
        if (recent != null) {
            new Handler(looper).post(() -> {
                if (REQUESTS.get(key) == listener) {
                    listener.onLocationChanged(recent);
                }
            });
        }
    }

    private void stop(Object key) {
        android.location.LocationListener listener = REQUESTS.remove(key);
        if (listener != null) {
            manager.removeUpdates(listener);
        }
    }

    private static ArrayList<Location> list(Location fix) {
        ArrayList<Location> locations = new ArrayList<>();
        locations.add(fix);
        return locations;
    }
}
