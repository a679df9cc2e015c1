/*
 * Holds the single connector to the web API and the requests the SDK sends through it. The
 * location and ping requests first make sure the install is registered. The call method runs any
 * of these on a new thread and reports the result to a CompletionHandler on the main thread. The
 * connector field is package-visible and null until it is set elsewhere; until then every request
 * fails with the IOException from connector(). Alert keys and the subscription id are kept on the
 * forecast singleton, so enableAlerts and register only send a request while their value is still
 * missing.
 */
package com.sybemex.forecastsdk.controllers;

import android.os.Handler;
import android.os.Looper;

import com.bradanor.webapi.BaronWebConnector;
import com.sybemex.forecastsdk.interfaces.CompletionHandler;
import com.sybemex.forecastsdk.models.BSLocationModel;

import org.json.JSONObject;

import java.io.IOException;

/** The SDK's calls to the web API: subscription, locations, ping and conditions. */
public class ServerApi {
    /**
     * One unit of work for call; whatever it throws becomes the handler's failure.
     */
    public interface Call {
        void run() throws Exception;
    }

    private static final ServerApi instance = new ServerApi();
    BaronWebConnector connector;

    public static ServerApi getInstance() { return instance; }

    /**
     * True only when a connector is set and an alert key has already been obtained.
     */
    public boolean isAlertsActive() { return connector != null && BaronForecast.getInstance().alertKey != null; }

    /** Runs the call off the main thread and reports to the handler on it. */
    public void call(CompletionHandler handler, Call call) {
        // Each call starts a new thread; there is no pool and no ordering between concurrent
        // calls.
        new Thread(() -> {
            Throwable failure = null;
            try {
                call.run();
            } catch (Throwable t) {
                failure = t;
            }
            final Throwable f = failure;
            // The handler always runs on the main thread, and exactly one of its two methods runs.
            // With a null handler the work still runs and its outcome is dropped.
            if (handler != null) new Handler(Looper.getMainLooper()).post(() -> {
                if (f == null) handler.onSuccess(); else handler.onFailure(f);
            });
        }).start();
    }

    private BaronWebConnector connector() throws IOException {
        if (connector == null) throw new IOException("web API not configured");
        return connector;
    }

    /** Fetches alert keys from the keystore when none are set. */
    void enableAlerts() throws IOException {
        BaronForecast forecast = BaronForecast.getInstance();
        if (forecast.alertKey == null) {
            // This keystore request is made only when no alert key is set, so repeated startups
            // reuse the stored key and secret.
            BaronWebConnector.Auth auth = connector().requestAccessKey();
            forecast.setAlertKeys(auth.key, auth.secret);
        }
    }

    /** Registers this install once and keeps its subscription id. */
    void register() throws Exception {
        BaronForecast forecast = BaronForecast.getInstance();
        if (forecast.getSubscriptionID() == null) {
            // If the reply has no "id", getString throws, no subscription id is stored, and the
            // next register call tries again.
            JSONObject reply = connector().request("POST", connector().getAlertsRoot(), "/devices",
                    new JSONObject().put("app", forecast.appName).put("token", forecast.getDeviceToken()));
            forecast.setSubscriptionID(reply.getString("id"));
        }
    }

    public void putLocation(BSLocationModel model, boolean active) throws Exception {
        // The PUT path is built from the subscription id and the model's uuid, so sending the same
        // place again updates the same resource.
        register();
        connector().request("PUT", connector().getAlertsRoot(), "/devices/" + BaronForecast.getInstance().getSubscriptionID() + "/locations/" + model.getUuid(),
                new JSONObject().put("lat", model.getLatitude()).put("lon", model.getLongitude())
                        .put("name", model.getNickName()).put("active", active));
    }

    void ping() throws Exception {
        register();
        connector().request("POST", connector().getAlertsRoot(), "/devices/" + BaronForecast.getInstance().getSubscriptionID() + "/ping",
                new JSONObject().put("token", BaronForecast.getInstance().getDeviceToken()));
    }

    public JSONObject getConditions(double lat, double lon) throws IOException {
        // Lowercasing with Locale.US keeps the units text the same whatever the device's language
        // is.
        String units = BaronForecast.getInstance().getUnits().name().toLowerCase(java.util.Locale.US);
        // The coordinates are written with Java's default double form, for example 60.4 becomes
        // "60.4". A GET sends no body.
        return connector().request("GET", connector().getApiRoot(), "/conditions?lat=" + lat + "&lon=" + lon + "&units=" + units, null);
    }
}
