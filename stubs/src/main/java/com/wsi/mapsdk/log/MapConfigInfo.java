// Stand-in for the weather map SDK's build information (proprietary SDK, not served).
package com.wsi.mapsdk.log;

public class MapConfigInfo {
    public static boolean isDebug = false;
}
