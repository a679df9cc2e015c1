/*
 * Fetches the station's notification JSON over HTTP and hands the parsed result to a listener.
 * fetchData builds the URL from two remote-config strings, queues a Volley GET with this object as
 * both the success and error callback, and returns at once. Later, onResponse turns the
 * "notification" object into a Notification and passes it on. Errors are only logged, so after a
 * failed request the listener is never called.
 */
package com.belnotra.weather.app.presenter;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnotra.weather.app.common.VolleyHelper;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.response.Notification;

import org.json.JSONObject;

class NotificationDataInteractor implements Response.Listener<JSONObject>, Response.ErrorListener {
    private static final String TAG = "NotifiDataInteractor";
    private final OnNotificationResponseListener onResponseListener;
    private FirebaseRemoteConfig firebaseRemoteConfig;

    /**
     * Application context, read once when the object is built, so the request queue is not tied to
     * any activity's lifetime.
     */
    private final Context context = WeatherAppApplication.getInstance().getApplicationContext() ;

    public NotificationDataInteractor(OnNotificationResponseListener onResponseListener) {
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        this.onResponseListener = onResponseListener;
    }

    private void fetchDataFromNetwork() {
        // The null body makes this a plain GET, and this same instance receives both the parsed
        // response and any error.
        final JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, getFullUrl(), null, this, this);
        VolleyHelper.getInstance(context).getRequestQueue().add(jsonRequest);

    }

    public void fetchData() {
        fetchDataFromNetwork();
    }

    /*
     * Method to create the full url with parameters
     */
    private String getFullUrl() {
        // The result is the base URL, a slash, the call sign and ".json", so base "B" and call
        // sign "C" give "B/C.json". If reading the config throws, whatever was appended so far is
        // returned, which may be empty.
        final StringBuilder mStrBuilder = new StringBuilder();
        try {
            final String mWeatherUrl = firebaseRemoteConfig.getString("SERVICES_NOTIFICATION");
            final String mCallSignValue = firebaseRemoteConfig.getString("STATION_CALLSIGN");
            mStrBuilder.append(mWeatherUrl).
                    append("/").
                    append(mCallSignValue).append(".json");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mStrBuilder.toString();
    }

    @Override
    public void onResponse(JSONObject response) {
        // A null body stops here without calling the listener.
        if (response == null) {
            return;
        }

        final Notification notification = parseData(response);
        onResponseListener.OnNotificationResponseReceived(notification);

    }

    /**
     * Always returns a Notification. When the "notification" object is missing, its fields stay at
     * their defaults, and absent keys become empty strings or false through the opt getters.
     */
    private Notification parseData(JSONObject response) {
        final Notification mResponse = new Notification();

        final JSONObject notificationObject = response.optJSONObject("notification");
        if (notificationObject != null) {
            mResponse.setText(notificationObject.optString("text"));
            mResponse.setImage(notificationObject.optString("image"));
            mResponse.setMet(notificationObject.optString("met"));
            mResponse.setActive(notificationObject.optBoolean("active"));
            mResponse.setBanner(notificationObject.optString("banner"));
            mResponse.setId(notificationObject.optString("id"));
            mResponse.setFormattedText(notificationObject.optString("formatted_text"));
            mResponse.setNotification(notificationObject.optString("notification"));
            mResponse.setPushSent(notificationObject.optBoolean("push_sent"));
            mResponse.setEndTime(notificationObject.optString("end_time"));
            mResponse.setCallletters(notificationObject.optString("callletters"));
            mResponse.setStartTime(notificationObject.optString("start_time"));

            return mResponse;
        }
        return mResponse;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d(TAG, "onErrorResponse: " + error);
    }

}
