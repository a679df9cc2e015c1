/*
 * Keeps one process-wide record of the device's own location, fed by GPS callbacks, persisted as
 * JSON in shared preferences and announced to registered listeners. The singleton subscribes to
 * GPSManager when it is built. Each GPS fix fills in or moves the stored model, triggers geocoding
 * and data refreshes, registers or updates the location on the server, and then reports the
 * distance moved to listeners. save writes nothing until load has run, because it waits for the
 * loaded flag. The saving, loading and registering flags are plain fields that block re-entry,
 * with no locking.
 */
package com.sybemex.forecastsdk.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.sybemex.forecastsdk.interfaces.CompletionHandler;
import com.sybemex.forecastsdk.models.BSDeviceLocationModel;
import com.sybemex.forecastsdk.utils.Logger;
import com.sybemex.forecastsdk.utils.Util;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BSDeviceManager implements GPSManagerListener {

    private final static String TAG = "BaronForecast:DeviceMgr";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * manager.
     */
    private static volatile BSDeviceManager instance;

    /**
     * The single model read and replaced by every method here; load and setDeviceLocation may swap
     * in a new object.
     */
    private BSDeviceLocationModel deviceLocation;
    /**
     * Duplicates are rejected by addDeviceChangeListener, so each listener is called at most once
     * per notification.
     */
    private final ArrayList<BSDeviceManagerListener> locationListeners;
    private Boolean saving = false;
    private Boolean loading = false;
    private Boolean registering = false;
    /**
     * Set after any load attempt that reached shared preferences, even a failed one, because save
     * does nothing until it is true.
     */
    private Boolean loaded = false;

    private BSDeviceManager() {
        //set an array to hold all listeners that use
        //this device manager
        locationListeners = new ArrayList<>();

        // The field has no initializer, so this branch always runs and the manager starts with a
        // user-enabled default.
        if (deviceLocation == null) {
            createDefaultDeviceLocation();
            deviceLocation.setUserEnabled(true);
        }

        // Subscribing here means the first getInstance call also starts GPS callbacks into
        // locationUpdatedWith.
        GPSManager.getInstance().addGPSListener(this);
    }

    private void createDefaultDeviceLocation() {
        // The 0,0 coordinates matter: locationUpdatedWith treats a stored position of exactly 0,0
        // as mock mode when deciding on server registration.
        deviceLocation = new BSDeviceLocationModel(0.0, 0.0);
        deviceLocation.setNickName("Current Location");
        deviceLocation.setActualName("Location 0");
    }

    public static BSDeviceManager getInstance() {
        BSDeviceManager local = instance;
        if (local == null) {
            synchronized (BSDeviceManager.class) {
                local = instance;
                if (local == null) {
                    instance = new BSDeviceManager();
                }
            }
        }

        return instance;
    }

    /**
     * Iterates over a copy so a listener can add or remove listeners during its callback without a
     * ConcurrentModificationException.
     */
    private void notifyDeviceLocationListeners(double distanceChanged) {
        if (deviceLocation != null) {
            final List<BSDeviceManagerListener> listenerCopy = new ArrayList<>(locationListeners);
            int size = listenerCopy.size();
            for (int i = 0; i < size; i++) {
                if (i < listenerCopy.size()) {
                    listenerCopy.get(i).currentLocationGeocoded(deviceLocation, distanceChanged);
                }
            }
        }
    }

    public void addDeviceChangeListener(BSDeviceManagerListener listener) {
        if (!locationListeners.contains(listener)) {
            locationListeners.add(listener);
        }
    }

    /**
     * Shows the stored nickname only while GPSManager reports GPS; otherwise a fixed label is
     * returned.
     */
    public String getCurrentLocationDisplayName() {
        if (deviceLocation != null && deviceLocation.getNickName() != null && GPSManager.getInstance().hasGPS()) {
            return deviceLocation.getNickName();
        }

        return "Current Location";
    }

    /**
     * Each flag set to true adds a requirement and false skips it. For example, (true, false,
     * false) returns a model with valid coordinates even when it is unregistered and
     * user-disabled. isValid and isRegistered are unboxed, so passing null throws.
     */
    public BSDeviceLocationModel getDeviceLocation(Boolean isValid, Boolean isRegistered, boolean isEnabled) {

        final BSDeviceLocationModel device = deviceLocation;
        final boolean checkValid = isValid;
        final boolean checkRegistered = isRegistered;
        final boolean checkEnabled = isEnabled;

        if (device.hasValidCoordinates() || !checkValid) {
            if (device.isRegisteredOnServer() || !checkRegistered) {
                if (device.getUserEnabled() || !checkEnabled) {
                    return deviceLocation;
                }
            }
        }
        return null;
    }

    public BSDeviceLocationModel getRegisteredDeviceLocation() {
        return getDeviceLocation(true, true, true);
    }

    public BSDeviceLocationModel getValidAndUserEnabledDeviceLocation() {
        return getDeviceLocation(true, false, true);
    }

    public BSDeviceLocationModel getValidDeviceLocation() {
        return getDeviceLocation(true, false, false);
    }

    public boolean hasLoaded() {
        return loaded;
    }

    public void load() {
        if (loading) return;
        Context context = ApplicationContextManager.getInstance().getAppContext();
        // Returning here leaves loaded false, so save keeps refusing to write.
        if (context == null) return;

        loading = true;
        try {
            Logger.dLog("LOADING", "Begin Loading", context);
            SharedPreferences sharedPreferences = context.getSharedPreferences("BaronDeviceLocation", Context.MODE_PRIVATE);
            final String dataJson = sharedPreferences.getString("location", null);
            if (dataJson != null) {
                JsonDeserializer<BSDeviceLocationModel> deviceLocationDeserializer = DeviceLocationDeserializer.INSTANCE;
                GsonBuilder builder = new GsonBuilder();
                builder.registerTypeAdapter(BSDeviceLocationModel.class, deviceLocationDeserializer);
                Gson gson = builder.create();

                // Stored data is nested: the outer object holds the model as a JSON string, which
                // is parsed a second time below with the custom deserializer.
                DeviceSaveDataObject saveData = gson.fromJson(dataJson, DeviceSaveDataObject.class);
                final Type deviceModelType = new TypeToken<BSDeviceLocationModel>() {
                }.getType();

                deviceLocation = gson.fromJson(saveData.deviceLocation, deviceModelType);
                // An unreadable model becomes a default that, unlike the constructor's, is marked
                // user-disabled.
                if (deviceLocation == null) {
                    createDefaultDeviceLocation();
                    deviceLocation.setUserEnabled(false);
                }

                if (deviceLocation.getActualName() == null) {
                    deviceLocation.setActualName("Location 0");
                }

                Logger.dLog("LOADING", "Done Loading", context);
                loaded = true;
            } else {
                // With nothing stored yet, loaded must be set before save, or save would return
                // early; this writes the current model as the first record.
                loaded = true;
                save();
            }
        } catch (Exception e) {
            // Marking loaded even on failure lets later saves overwrite the bad record.
            loaded = true;
            Logger.dLog("LOADING EXCEPTION", "Done Loading - " + e.toString(), context);
        }
        loading = false;
    }

    @Override
    public void locationUpdatedWith(Location location) {
        // Fixes that arrive while load is running are dropped.
        if (loading) return;
        final Context context = ApplicationContextManager.getInstance().getAppContext();
        if (deviceLocation == null) {
            createDefaultDeviceLocation();
            deviceLocation.setUserEnabled(true);
        }

        // Computed before the model is moved, so it describes the previous stored position; it is
        // true for the 0,0 default.
        final boolean mockMode = deviceLocation.getLatitude() == 0 && deviceLocation.getLongitude() == 0;
        // First usable fix: adopt it as-is, announce enablement, and start geocoding and weather
        // loading.
        if (!deviceLocation.hasValidCoordinates()) {
            //init the default device location
            deviceLocation.set(location);
            deviceLocation.setNickName("Current Location");
            if (deviceLocation.getUserEnabled()) {
                //Don't issue 2 device enabled notices
                deviceLocation.shouldNotifyDeviceLocationEnabled = false;
                notifyDeviceEnabledListeners();
            }
            Logger.iLog("BSCombo!", "onLocationChanged device lat: " + deviceLocation.getLatitude() + " lon: " + deviceLocation.getLongitude(), context);

            deviceLocation.geocodeData(context);
            deviceLocation.refreshWeatherData();

            BSActiveLocationManager.getInstance().updateActiveLocationIfNeeded();
        }

        // Sends an enablement notice that was requested elsewhere exactly once, then clears the
        // request.
        if (deviceLocation.shouldNotifyDeviceLocationEnabled) {
            deviceLocation.shouldNotifyDeviceLocationEnabled = false;
            notifyDeviceEnabledListeners();
        }

        // Measured against the stored position before set(location) below. On the first-fix path
        // the model already holds this fix, so the distance is 0.
        final double changeDistance = Util.distanceBetweenLatLon(location.getLatitude(), location.getLongitude(),
                deviceLocation.getLatitude(), deviceLocation.getLongitude());

        deviceLocation.set(location);
        // Only a move larger than 15000, in the units of Util.distanceBetweenLatLon, forces a full
        // data refresh.
        if (changeDistance > 15000) {
            deviceLocation.forceRefreshData(context);
        }

        Logger.iLog("BSCombo!", "gps location update - location lat: " + deviceLocation.getLatitude() + " uninit location long: " + deviceLocation.getLongitude(), context);
        Logger.iLog("BSCombo!", "changeDistance: " + changeDistance, context);
        // Server registration needs all four: not yet registered, alerts active, a stored position
        // of 0,0 before this fix, and the model asking for initialization.
        if (!deviceLocation.isRegisteredOnServer() && ServerApi.getInstance().isAlertsActive() && mockMode && deviceLocation.shouldInitializeOnServer) {

            // Blocks a second init request while one is in flight; both callbacks clear the flag.
            if (!registering) {
                registering = true;
                deviceLocation.initOnServer(new CompletionHandler() {
                    @Override
                    public void onSuccess() {
                        // Persists the model once registration has succeeded.
                        save();
                        registering = false;
                        if (!LocationUpdateTimer.isAlarmSet(context)) {
                            LocationUpdateTimer.setAlarm(context);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        registering = false;
                        Logger.eLog("BSCombo! BSDeviceMgr", "An exception occurred while initializing the device's location.", context);
                        t.printStackTrace();
                    }
                });
            }
        }

        // A registered device is updated when the old position was 0,0 or the move is at least
        // 500. A move of 300 from a real position sends nothing.
        if (deviceLocation.isRegisteredOnServer() && (mockMode || changeDistance >= 500)) {
            deviceLocation.updateOnServer(new CompletionHandler() {
                @Override
                public void onSuccess() {
                    if (!LocationUpdateTimer.isAlarmSet(context)) {
                        LocationUpdateTimer.setAlarm(context);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Logger.eLog("BSCombo! BSDeviceMgr", "An exception occurred while updating the device's location.", context);
                    t.printStackTrace();
                }
            });
        }

        // Listeners hear about every accepted fix, including moves of 0.
        notifyDeviceLocationListeners(changeDistance);
    }

    public void notifyDeviceDisabledListeners() {
        if (deviceLocation != null) {
            final List<BSDeviceManagerListener> listenerCopy = new ArrayList<>(locationListeners);
            int size = listenerCopy.size();
            for (int i = 0; i < size; i++) {
                if (i < listenerCopy.size()) {
                    listenerCopy.get(i).currentLocationDisabled(deviceLocation);
                }
            }
        }
    }

    public void notifyDeviceEnabledListeners() {
        if (deviceLocation != null) {
            final List<BSDeviceManagerListener> listenerCopy = new ArrayList<>(locationListeners);
            int size = listenerCopy.size();
            for (int i = 0; i < size; i++) {
                if (i < listenerCopy.size()) {
                    listenerCopy.get(i).currentLocationEnabled(deviceLocation);
                }
            }
        }
    }

    public void removeDeviceChangeListener(BSDeviceManagerListener listener) {
        locationListeners.remove(listener);
    }

    public void save() {
        // Skipping saves before load finishes keeps the default model from overwriting stored data
        // that has not been read yet.
        if (saving || !loaded) return;

        saving = true;
        try {
            Logger.dLog("DeviceMgr SAVING", "Starting Save", ApplicationContextManager.getInstance().getAppContext());
            GsonBuilder builder = new GsonBuilder();
            // Null fields are written explicitly, not omitted.
            builder.serializeNulls();
            final Type deviceModelType = new TypeToken<BSDeviceLocationModel>() {
            }.getType();

            builder.registerTypeAdapter(BSDeviceLocationModel.class, new BSDeviceLocationModel.BSDeviceModelSerializer());

            Gson gson = builder.create();
            // The model becomes a string first and is then wrapped, matching the two-stage parse
            // in load.
            String deviceLocationJson = gson.toJson(deviceLocation, deviceModelType);


            DeviceSaveDataObject saveData = new DeviceSaveDataObject();
            saveData.deviceLocation = deviceLocationJson;
            final Type dataObjectType = new TypeToken<DeviceSaveDataObject>() {
            }.getType();

            String deviceDataJson = gson.toJson(saveData, dataObjectType);
            SharedPreferences sharedPreferences = ApplicationContextManager.getInstance().getAppContext().getSharedPreferences("BaronDeviceLocation", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("location", deviceDataJson);
            // apply writes asynchronously, so the in-memory preferences change at once but the
            // disk write may finish later.
            editor.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached after a caught exception too, so a failed save does not block later ones.
        saving = false;
    }

    @Override
    public void servicesAuthorized() {

    }

    @Override
    public void servicesDenied() {
        // Unlike servicesStopped, this leaves the model's user-enabled flag unchanged.
        notifyDeviceDisabledListeners();
    }

    @Override
    public void servicesStarted() {
        notifyDeviceEnabledListeners();
    }

    @Override
    public void servicesStopped() {
        if (deviceLocation != null) {
            // Clearing user-enabled makes getRegisteredDeviceLocation and
            // getValidAndUserEnabledDeviceLocation return null.
            deviceLocation.setUserEnabled(false);
        }
        notifyDeviceDisabledListeners();
    }

    /**
     * Replaces the model and persists it without notifying listeners; the save is skipped if load
     * has not run.
     */
    public void setDeviceLocation(BSDeviceLocationModel deviceLocation) {
        this.deviceLocation = deviceLocation;
        save();
    }

    /**
     * Wrapper persisted under the "location" key; its one field holds the model's own JSON text.
     */
    private static class DeviceSaveDataObject implements Serializable {
        public String deviceLocation;
    }
}
