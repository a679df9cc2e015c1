// Stand-in for the weather map SDK's basic geo callout view (proprietary SDK, not served):
// one line of text per feature in the callout list.
package com.wsi.mapcalloutsbasic;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.wsi.mapsdk.map.WSIMapCalloutInfoList;
import com.wsi.mapsdk.map.WSIMapView;

import java.util.TimeZone;

public class WSIMapGeoCalloutView extends LinearLayout {
    public WSIMapGeoCalloutView(WSIMapView mapView, WSIMapCalloutInfoList infoList, TimeZone timeZone) {
        super(mapView.getContext());
        setOrientation(VERTICAL);
        if (infoList != null) {
            for (String info : infoList) {
                TextView line = new TextView(getContext());
                line.setText(info);
                addView(line);
            }
        }
    }
}
