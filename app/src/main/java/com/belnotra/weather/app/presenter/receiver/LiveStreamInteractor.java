/*
 * Fetches livestream data with one Volley GET to the URL stored in remote config under
 * "SERVICES_LIVESTREAM", and serves as both the success and error listener for that request. The
 * result is saved in SharedResources, then LIVESTREAM_RESPONSE is posted on the default EventBus.
 * Subscribers therefore read the saved value after the event; the event itself does not carry it.
 */
package com.belnotra.weather.app.presenter.receiver;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.VolleyHelper;
import com.belnotra.weather.app.model.ScreenMode;
import com.belnotra.weather.app.model.wlivestream.WLivestream;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LiveStreamInteractor implements Response.Listener<JSONObject>, Response.ErrorListener {
    private final String TAG = "LiveStreamInteractor";
    private final Context context;

    public LiveStreamInteractor(Context context) {
        this.context = context;
    }

    public void fetchLiveStream() {
        String URL = FirebaseRemoteConfig.getInstance().getString("SERVICES_LIVESTREAM");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, URL, null, this, this);

        VolleyHelper.getInstance(context).getRequestQueue().add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e(TAG, "onErrorResponse: " + error);
        // On failure a livestream with null assets is saved and the same event is posted, so
        // screens waiting on it still update and can check for missing assets.
        WLivestream wLivestream = new WLivestream();
        wLivestream.setAssets(null);
        SharedResources.newInstance().setwLivestream(wLivestream);
        EventBus.getDefault().post(ScreenMode.LIVESTREAM_RESPONSE);
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("response", response.toString());

        try {
            Gson gson = new Gson();
            WLivestream wLivestream = gson.fromJson(response.toString(), WLivestream.class);
            SharedResources.newInstance().setwLivestream(wLivestream);
            EventBus.getDefault().post(ScreenMode.LIVESTREAM_RESPONSE);
        }
        catch (Exception e) {
            // If Gson parsing throws, only a log line is written: nothing is saved, no event is
            // posted, and any previously saved livestream stays in place.
            Log.d(TAG, "onResponse: failed to parse met video JSON");
        }
    }
}
