// Stand-in for the weather map SDK's geo overlay (proprietary SDK, not served).
package com.wsi.mapsdk.map;

public class WSIMapGeoOverlay {
    private final String name;
    private boolean on;

    public WSIMapGeoOverlay(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isTurnedOn(WSIMapView view) {
        return on;
    }

    public void turnOnOverlay(WSIMapView view) {
        on = true;
        view.invalidate();
    }

    public void turnOffOverlay(WSIMapView view) {
        on = false;
        view.invalidate();
    }
}
