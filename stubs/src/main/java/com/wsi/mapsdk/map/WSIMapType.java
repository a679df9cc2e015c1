// Stand-in for the weather map SDK's choice of the map base style (proprietary SDK, not served).
package com.wsi.mapsdk.map;

public enum WSIMapType {
    LIGHT, DARK, SATELLITE_LIGHT, SATELLITE_DARK
}
