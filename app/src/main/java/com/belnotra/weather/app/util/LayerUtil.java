/*
 * Static helpers for a WSI map view. They build a title string, add a local radar layer named by a
 * string resource, look up and activate raster layers and geo overlays, map layer names to
 * frame-looping windows, and test for Wi-Fi. setActiveRasterLayer calls isWifi to set the data
 * manager's fast-connection flag before it switches layers. The class holds no state, and every
 * method works only on its arguments.
 */
package com.belnotra.weather.app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.util.Log;

import com.wsi.mapsdk.log.MapConfigInfo;
import com.wsi.mapsdk.map.WSIMapGeoOverlay;
import com.wsi.mapsdk.map.WSIMapRasterLayer;
import com.wsi.mapsdk.map.WSIMapView;
import com.wsi.mapsdk.radar.SweepArmLength;
import com.wsi.mapsdk.radar.SweepArmSpeed;
import com.wsi.mapsdk.utils.WLatLng;
import com.wsi.mapsdk.utils.WTimeUnit;

import java.util.concurrent.TimeUnit;

public final class LayerUtil {

    // Intentionally left empty to prevent creation of utility class instances.
    private LayerUtil() {}

    /**
     * Context is unused. Only MapConfigInfo.isDebug decides whether the fixed version is followed
     * by Debug or Release.
     */
    public static String getAppTitle(Context context) {
        String version = "5.3.0224";
        String flavor = "";
        if (MapConfigInfo.isDebug) {
            flavor = "Debug";
        } else {
            flavor = "Release";
        }
        return String.format("TWC MapSDK v%s  %s", version, flavor);
    }

    /** Will add the local radar overlay using the local_radar_id string in the strings.xml. */
    public static void addRadars(final WSIMapView map) {
        try {
            Context context = map.getContext();
            // Get a handle to your radar ID
            int id = context.getResources().getIdentifier("local_radar_id", "string", context.getPackageName());
            if (id > 0) {
                final String localRadarId = context.getString(id);
                // The position, 240.0 sweep length, six-second sweep converted to milliseconds,
                // 0.2f and Color.RED are fixed arguments passed as given.
                map.addLocalRadarLayer(localRadarId, "LocalRadar", new WLatLng(34.7658, -86.8683),
                        new SweepArmLength(240.0),
                        new SweepArmSpeed(WTimeUnit.fromSeconds.toMillisLong(6.0)), 0.2f, Color.RED);
            }
        } catch (Resources.NotFoundException e) {
            Log.e("addRadar", e.getLocalizedMessage());
        }
    }

    /**
     * Ignores map and isPolar and returns the layer's own name.
     */
    public static String getLayerName(WSIMapView map, WSIMapRasterLayer rasterLayer, boolean isPolar) {
        return rasterLayer.getName();
    }

    /** Get RasterLayer using layer identifier */
    public static WSIMapRasterLayer findRasterLayer(WSIMapView map, String layerIdentifier) {
        // Linear scan that returns the first available layer whose identifier equals
        // layerIdentifier, or null when none matches.
        for (WSIMapRasterLayer availableRasterLayer : map.getWSIMap().getAvailableRasterLayers()) {
            if (sameRasterLayer(availableRasterLayer, layerIdentifier)) {
                return availableRasterLayer;
            }
        }
        return null;
    }

    /**
     * Layers match by identifier, not by reference. A null on either side counts as different, so
     * a null active layer never blocks activation.
     */
    public static boolean sameRasterLayer(WSIMapRasterLayer layer1, WSIMapRasterLayer layer2) {
        return layer1 != null
                && layer2 != null
                && layer1.getLayerIdentifier().equals(layer2.getLayerIdentifier());
    }

    private static boolean sameRasterLayer(WSIMapRasterLayer layer, String layerIdentifier) {
        return layer != null && layer.getLayerIdentifier().equals(layerIdentifier);
    }

    /**
     * Makes the given raster layer the active one, unless it is already active
     * */
    public static void setActiveRasterLayer(final Context context, final WSIMapView map, final WSIMapRasterLayer rasterLayer) {
        if(rasterLayer != null) {
            // When the active layer has the same identifier, nothing happens: neither the
            // fast-connection flag nor the looping limit is touched.
            if (!sameRasterLayer(rasterLayer, map.getWSIMap().getActiveRasterLayer())) {
                // The flag is refreshed from the current network on every switch, before the new
                // layer is set.
                map.getDataManager().isFastConnection = LayerUtil.isWifi(context);
                map.getWSIMap().setActiveRasterLayer(rasterLayer, map);

                map.getWSIMapViewController().setRasterLayerFrameLoopingLimit(0, 20);
            }
        }
    }

    /** Turns on the first geo overlay whose name matches the given title */
    public static void setActiveOverlayByName(final Context context, final WSIMapView map,
                                              String title) {
        for (WSIMapGeoOverlay availableOverlay : map.getWSIMap().getAllGeoOverlays()) {
            // Names must match exactly, and a null title matches nothing. The break means only the
            // first overlay with that name is turned on.
            if (title != null && title.equals(availableOverlay.getName())) {
                availableOverlay.turnOnOverlay(map);
                break;
            }
        }
    }

    /**
     * Returns {past, future} in milliseconds. Unlisted names keep the defaults of 1 hour past and
     * 0 future, while a null name gives 1 past and 6 future. Example: "FutureCast" gives past 0
     * and future 6 hours, which is {0, 21600000}.
     */
    public static long[] getLoopingLimit(String activeLayer) {
        long[] limits = new long[2];

        int past = 1, future = 0;

        if (null != activeLayer) {
            // Labels are matched exactly, including case and the "(Default)" suffix.
            switch (activeLayer) {
                case "Temperatures":
                    past = 0;
                    future = 0;
                    break;
                case "Precipitation (Default)":
                    past = 1;
                    future = 0;
                    break;
                case "Snow Cover":
                    past = 2;
                    future = 0;
                    break;
                case "FutureCast":
                    past = 0;
                    future = 6;
                    break;
                case "Road Weather":
                    past = 2;
                    future = 0;
                    break;
                case "Wind Speed":
                    past = 2;
                    future = 0;
                    break;
                case "Cloud Cover":
                    past = 4;
                    future = 0;
                    break;
            }
        } else {
            future = 6;
        }

        limits[0] = TimeUnit.HOURS.toMillis(past);
        limits[1] = TimeUnit.HOURS.toMillis(future);
        return limits;
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // A missing network or capabilities object yields false. Only a Wi-Fi transport
            // returns true, so every other transport counts as not fast.
            NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            return nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        }
        return false;
    }
}
