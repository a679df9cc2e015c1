// Stand-in for the weather map SDK's choice of which frames of a raster layer are shown (proprietary SDK, not served).
package com.wsi.mapsdk.map;

public enum WSIMapRasterLayerTimeDisplayMode {
    PAST, FUTURE, PAST_FUTURE
}
