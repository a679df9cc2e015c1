/*
 * Represents the device's own place on top of the saved-place model. It adds a user switch and two
 * flags, a geocoder lookup for its name, and server updates that mark it active or inactive. The
 * server methods hand their work to ServerApi.call, so they return at once and the registration
 * flag changes later on a worker thread. The Gson serializer and the static read method form a
 * pair: read expects the keys the serializer writes, and together they carry the uuid, names,
 * coordinates, userEnabled and registeredOnServer through storage.
 */
package com.sybemex.forecastsdk.models;

import android.content.Context;
import android.location.Geocoder;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sybemex.forecastsdk.controllers.ServerApi;
import com.sybemex.forecastsdk.interfaces.CompletionHandler;

import java.lang.reflect.Type;

/** The device's own place, fed by GPS. */
public class BSDeviceLocationModel extends BSLocationModel {
    /**
     * Written by the serializer and restored by read.
     */
    private boolean userEnabled;
    /**
     * Neither flag is written by the serializer, so a model returned by read always has both set
     * to true.
     */
    public boolean shouldNotifyDeviceLocationEnabled = true;
    public boolean shouldInitializeOnServer = true;

    public BSDeviceLocationModel(double latitude, double longitude) { super(latitude, longitude); }

    public void setUserEnabled(boolean enabled) { userEnabled = enabled; }

    public boolean getUserEnabled() { return userEnabled; }

    /** Names the place from the platform geocoder when it has an answer. */
    public void geocodeData(Context context) {
        // Any exception from the geocoder, including I/O failures, is swallowed and leaves the
        // name as it was.
        try {
            if (Geocoder.isPresent()) {
                java.util.List<android.location.Address> list = new Geocoder(context).getFromLocation(getLatitude(), getLongitude(), 1);
                // Only the first address's locality is used. An empty list or a null locality
                // leaves actualName unchanged.
                if (list != null && !list.isEmpty() && list.get(0).getLocality() != null) actualName = list.get(0).getLocality();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * geocodeData waits for the geocoder to answer before the weather refresh starts; the refresh
     * then runs on its own thread.
     */
    public void forceRefreshData(Context context) {
        geocodeData(context);
        refreshWeatherData();
    }

    public void updateOnServer(CompletionHandler handler) {
        // This always sends active=true and does not touch registeredOnServer, unlike
        // initOnServer.
        ServerApi.getInstance().call(handler, () -> ServerApi.getInstance().putLocation(this, true));
    }

    public void deactivateOnServer(boolean deactivate, CompletionHandler handler) {
        ServerApi.getInstance().call(handler, () -> {
            ServerApi.getInstance().putLocation(this, !deactivate);
            // This only runs after a successful PUT. deactivate=true clears the flag and
            // deactivate=false keeps its old value, so this never sets it to true.
            registeredOnServer = !deactivate && registeredOnServer;
        });
    }

    /** Writes the model as plain JSON fields (uuid, names, coordinates, flags). */
    public static class BSDeviceModelSerializer implements JsonSerializer<BSDeviceLocationModel> {
        @Override
        public JsonElement serialize(BSDeviceLocationModel m, Type type, JsonSerializationContext c) {
            com.google.gson.JsonObject o = new com.google.gson.JsonObject();
            o.addProperty("uuid", m.uuid);
            // A null name is added as JSON null, which is why read checks isJsonNull as well as
            // has.
            o.addProperty("nickName", m.nickName);
            o.addProperty("actualName", m.actualName);
            o.addProperty("latitude", m.getLatitude());
            o.addProperty("longitude", m.getLongitude());
            o.addProperty("userEnabled", m.userEnabled);
            o.addProperty("registeredOnServer", m.registeredOnServer);
            return o;
        }
    }

    /**
     * Rebuilds a model from the serializer's output. Missing latitude, longitude, uuid,
     * userEnabled or registeredOnServer make get() return null and the call throw, while the two
     * names may be absent or null. The stored uuid replaces the random one from construction, so
     * the place keeps its identity across saves.
     */
    public static BSDeviceLocationModel read(com.google.gson.JsonObject o) {
        BSDeviceLocationModel m = new BSDeviceLocationModel(o.get("latitude").getAsDouble(), o.get("longitude").getAsDouble());
        m.uuid = o.get("uuid").getAsString();
        m.nickName = o.has("nickName") && !o.get("nickName").isJsonNull() ? o.get("nickName").getAsString() : null;
        m.actualName = o.has("actualName") && !o.get("actualName").isJsonNull() ? o.get("actualName").getAsString() : null;
        m.userEnabled = o.get("userEnabled").getAsBoolean();
        m.registeredOnServer = o.get("registeredOnServer").getAsBoolean();
        return m;
    }
}
