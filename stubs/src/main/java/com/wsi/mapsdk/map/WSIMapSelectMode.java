// Stand-in for the weather map SDK's choice of how a frame is picked for a time (proprietary SDK, not served).
package com.wsi.mapsdk.map;

public enum WSIMapSelectMode {
    NEAREST
}
