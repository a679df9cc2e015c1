// Stand-in for a marker placed on the weather map SDK's map (proprietary SDK, not served).
package com.wsi.mapsdk.markers;

import com.weather.pangea.model.overlay.Icon;
import com.wsi.mapsdk.utils.WLatLng;

public class WSIMarkerView {
    private final WSIMarkerViewOptions options;

    public WSIMarkerView(WSIMarkerViewOptions options) {
        this.options = options;
    }

    public WLatLng getPosition() {
        return options.position;
    }

    public Icon getIcon() {
        return options.icon;
    }
}
