/*
 * Fetches forecast videos with one Volley GET to the URL stored in remote config under
 * "SERVICES_VIDEO_FORECAST", and serves as both listeners for that request. The parsed items are
 * saved in SharedResources, then MET_VIDEO_RESPONSE is posted on the default EventBus. On an error
 * or a parse failure, the saved items are set to null and the same event is posted. If the first
 * item's first video has a non-empty HLS address, that address and the item's url, teaser title
 * and category are copied into the application object.
 */
package com.belnotra.weather.app.presenter.receiver;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.VolleyHelper;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.ScreenMode;
import com.belnotra.weather.app.model.response.MetVideo.Item;
import com.belnotra.weather.app.model.response.MetVideo.MetVideoItems;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MetVideosInteractor implements Response.Listener<JSONObject>, Response.ErrorListener {
    private final String TAG = "MetVideosInteractor";
    private final Context context;

    public MetVideosInteractor(Context context) {
        this.context = context;
    }

    public void fetchMetVideo() {
        String URL = FirebaseRemoteConfig.getInstance().getString("SERVICES_VIDEO_FORECAST");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, URL, null, this, this);

        VolleyHelper.getInstance(context).getRequestQueue().add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e(TAG, "onErrorResponse: " + error);

        // Failure still posts the event, so subscribers see null items instead of waiting.
        SharedResources.newInstance().setMetVideoItems(null);

        EventBus.getDefault().post(ScreenMode.MET_VIDEO_RESPONSE);
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("response", response.toString());

        try {
            Gson gson = new Gson();

            MetVideoItems metVideoItems = gson.fromJson(response.toString(), MetVideoItems.class);

            SharedResources.newInstance().setMetVideoItems(metVideoItems);

            // The event is posted before the first item is examined, so subscribers can already
            // read the saved items.
            EventBus.getDefault().post(ScreenMode.MET_VIDEO_RESPONSE);

            if (metVideoItems != null) {
                List<Item> items = metVideoItems.getItems();

                if (items != null && items.size() > 0) {
                    Item item = items.get(0);

                    if (item != null) {
                        WeatherAppApplication app = WeatherAppApplication.getInstance();

                        // If this throws, for example because the videos list is missing or empty,
                        // control reaches the catch after the event was posted. The saved items
                        // are then cleared and the event is posted a second time.
                        String hls = item.getVideos().get(0).getHls();

                        // If the address is empty, the application keeps whatever values it held
                        // before.
                        if (!TextUtils.isEmpty(hls)) {
                            app.setHls(hls);
                            app.setDescriptionUrl(item.getUrl());
                            app.setTreaserTitle(item.getTeasertitle());
                            app.setCategory(item.getCategory());
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            Log.d(TAG, "onResponse: failed to parse met video JSON");
            SharedResources.newInstance().setMetVideoItems(null);
            EventBus.getDefault().post(ScreenMode.MET_VIDEO_RESPONSE);
        }
    }
}
