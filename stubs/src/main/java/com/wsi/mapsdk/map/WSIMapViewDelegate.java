// Stand-in for the weather map SDK's geo callout delegate (proprietary SDK, not served).
package com.wsi.mapsdk.map;

import android.view.View;

public interface WSIMapViewDelegate {
    View onOpenGeoCalloutView(WSIMapView view, WSIMapCalloutInfoList calloutInfoList, Object tag);

    void onDismissGeoCalloutView(View calloutView, Object tag);

    default boolean isGeoCalloutOpen(View calloutView, Object tag) {
        return calloutView != null && calloutView.isShown();
    }
}
