// Stand-in for the weather map SDK's map options (proprietary SDK, not served).
package com.wsi.mapsdk.map;

public class WSIMapOptions {
}
