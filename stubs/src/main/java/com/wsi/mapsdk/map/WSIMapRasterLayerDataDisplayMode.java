// Stand-in for the weather map SDK's choice of whether the raster layer loops or stays on one frame (proprietary SDK, not served).
package com.wsi.mapsdk.map;

public enum WSIMapRasterLayerDataDisplayMode {
    LOOPING, STATIC
}
