// Stand-in for the weather map SDK's map-ready callback (proprietary SDK, not served).
package com.wsi.mapsdk.map;

public interface OnWSIMapViewReadyCallback {
    void onMapReady(WSIMapView view);
}
