// Stand-in for the weather map SDK's raster layer (proprietary SDK, not served).
package com.wsi.mapsdk.map;

import java.util.Locale;

public class WSIMapRasterLayer {
    private final String identifier;
    private final String name;
    private final boolean hasFuture;

    public WSIMapRasterLayer(String identifier, String name, boolean hasFuture) {
        this.identifier = identifier;
        this.name = name;
        this.hasFuture = hasFuture;
    }

    public String getName() {
        return name;
    }

    public String getLayerIdentifier() {
        return identifier;
    }

    public boolean supportsTimeDisplayMode(WSIMapRasterLayerTimeDisplayMode mode) {
        return mode == WSIMapRasterLayerTimeDisplayMode.PAST || hasFuture;
    }

    /** Name of the legend image of this layer, e.g. "legend_radarsmooth". */
    public String getLegendName(WSIMapRasterLayerTimeDisplayMode mode, boolean compact) {
        return "legend_" + name.toLowerCase(Locale.US);
    }
}
