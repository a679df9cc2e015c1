// Stand-in for the Mapbox Maps SDK entry point (the served SDK needs an unserved accounts
// library and native renderers): keeps the access token; no map is drawn.
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {
    private static Mapbox instance;
    private final String accessToken;

    private Mapbox(String accessToken) { this.accessToken = accessToken; }

    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        if (instance == null) instance = new Mapbox(accessToken);
        return instance;
    }

}
