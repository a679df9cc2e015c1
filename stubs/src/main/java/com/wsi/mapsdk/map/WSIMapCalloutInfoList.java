// Stand-in for the weather map SDK's list of features under a tap (proprietary SDK, not served).
package com.wsi.mapsdk.map;

import java.util.ArrayList;

public class WSIMapCalloutInfoList extends ArrayList<String> {
}
