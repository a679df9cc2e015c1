// Stand-in for the weather map SDK's map state delegate (proprietary SDK, not served).
package com.wsi.mapsdk.map;

public interface WSIMapDelegate {
    void onActiveRasterLayerTimeDisplayModeChanged(WSIMapRasterLayerTimeDisplayMode mode);

    void onActiveRasterLayerDataDisplayModeChanged(WSIMapRasterLayerDataDisplayMode mode);

    void onActiveRasterLayerTilesFrameChanged(int frame, int frames, long milli, long displayMilli, WSIRasterLayerLoopTimes loopTimes);

    void onActiveRasterLayerTilesUpdateFailed(String message);

    void onActveRasterLayerLoopTimesChanged(WSIRasterLayerLoopTimes loopTimes);

    void onActiveRasterLayerChanged(WSIMapRasterLayer layer);

    void onGeoOverlayUpdated(WSIMapGeoOverlay overlay);

    void onGeoOverlayUpdateFailed(WSIMapGeoOverlay overlay);

    void onTimeChanged(String time, long milli);

    void onDataStartLoading();

    void onDataCompleted();

    void onDataFailed(String message);
}
