// Stand-in for the weather map SDK's camera position (proprietary SDK, not served).
package com.wsi.mapsdk.utils;

import com.weather.pangea.geom.LatLng;

public class WCameraPosition {
    private final LatLng target;
    private final double zoom;

    private WCameraPosition(LatLng target, double zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static WCameraPosition newLatLngZoom(WLatLng position, double zoom) {
        return new WCameraPosition(position, zoom);
    }

    public LatLng getTarget() {
        return target;
    }

    public double getZoom() {
        return zoom;
    }
}
