// Stand-in for the weather map SDK's latitude/longitude pair (proprietary SDK, not served).
package com.wsi.mapsdk.utils;

import com.weather.pangea.geom.LatLng;

public class WLatLng extends LatLng {
    public WLatLng(double latitude, double longitude) {
        super(latitude, longitude);
    }
}
