// Stand-in for the weather map SDK's map model (proprietary SDK, not served). It keeps the map
// type, markers, camera, raster layers, overlays and frame state in memory and reports changes to
// its delegate on the main thread; there are no tiles behind it. While the data display mode is
// LOOPING, a timer on the main thread steps the frame over the loop times it was given.
package com.wsi.mapsdk.map;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.weather.pangea.event.CameraChangedEvent;
import com.weather.pangea.map.camera.CancelableCallback;
import com.wsi.mapsdk.markers.WSIMarkerView;
import com.wsi.mapsdk.markers.WSIMarkerViewOptions;
import com.wsi.mapsdk.utils.WCameraPosition;
import com.wsi.mapsdk.utils.WLatLng;

import org.greenrobot.eventbus.EventBus;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class WSIMap {
    private static final long LOOP_STEP_MILLI = 500;
    /** With no frame limit (0), the loop has one frame per this span of its times. */
    private static final long FRAME_SPAN_MILLI = TimeUnit.MINUTES.toMillis(10);
    private final WSIMapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final EventBus eventBus = new EventBus();
    private final List<WSIMarkerView> markers = new ArrayList<>();
    private final List<WSIMapRasterLayer> rasterLayers = new ArrayList<>();
    private final List<WSIMapGeoOverlay> overlays = new ArrayList<>();
    private final Map<String, Integer> transparency = new HashMap<>();
    private final Runnable loopStep = new Runnable() {
        @Override
        public void run() {
            if (dataMode == WSIMapRasterLayerDataDisplayMode.LOOPING && !view.isDestroyed()) {
                setActiveRasterLayerTilesFrame((frame + 1) % frameCount());
                handler.postDelayed(this, LOOP_STEP_MILLI);
            }
        }
    };
    private WSIMapDelegate delegate;
    private WSIMapType mapType = WSIMapType.LIGHT;
    private WCameraPosition camera = WCameraPosition.newLatLngZoom(new WLatLng(0, 0), 2);
    private WSIMapRasterLayer activeLayer;
    private WSIMapRasterLayerDataDisplayMode dataMode = WSIMapRasterLayerDataDisplayMode.STATIC;
    private WSIMapRasterLayerTimeDisplayMode timeMode = WSIMapRasterLayerTimeDisplayMode.PAST;
    private int frameLimit = 12;
    private int frame;
    private long pastSpan = TimeUnit.HOURS.toMillis(2);
    private long futureSpan = TimeUnit.HOURS.toMillis(6);

    WSIMap(WSIMapView view) {
        this.view = view;
        String[][] layers = {{"RadarSmooth", "f"}, {"RoadWeather", ""}, {"Satellite", ""},
                {"TemperatureLand", "f"}, {"WindSpeed", "f"}, {"SnowFall", ""}, {"TrafficFlows", ""}};
        for (String[] layer : layers) {
            rasterLayers.add(new WSIMapRasterLayer(layer[0], layer[0], !layer[1].isEmpty()));
        }
        String[] names = {"Earthquakes", "StormTracks", "Lightning", "TropicalTracks", "TrafficIncidents",
                "WeatherAlertsFlood", "WeatherAlertsMarine", "WeatherAlertsSevere", "WeatherAlertsTropical",
                "WeatherAlertsWinter", "WeatherAlertsOther"};
        for (String name : names) {
            overlays.add(new WSIMapGeoOverlay(name));
        }
    }

    private void report(Runnable call) {
        handler.post(() -> {
            if (delegate != null) {
                call.run();
            }
        });
    }

    public boolean isReady() {
        return !view.isDestroyed();
    }

    public void setDelegate(WSIMapDelegate delegate) {
        this.delegate = delegate;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public void setMapType(WSIMapType mapType) {
        if (mapType != null) {
            this.mapType = mapType;
            view.invalidate();
        }
    }

    public WSIMapType getMapType() {
        return mapType;
    }

    public WSIMarkerView addMarker(WSIMarkerViewOptions options) {
        WSIMarkerView marker = new WSIMarkerView(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void removeMarker(WSIMarkerView marker) {
        markers.remove(marker);
        view.invalidate();
    }

    List<WSIMarkerView> getMarkers() {
        return markers;
    }

    public void moveCamera(WCameraPosition position) {
        camera = position;
        view.invalidate();
        eventBus.post(new CameraChangedEvent());
    }

    /** There is no animation: the camera jumps and the callback finishes on the main thread. */
    public void animateCamera(WCameraPosition position, int durationMs, CancelableCallback callback) {
        moveCamera(position);
        if (callback != null) {
            handler.post(callback::onFinish);
        }
    }

    public WCameraPosition getCameraPosition() {
        return camera;
    }

    public void setAttributionGravityMargins(int gravity, int left, int top, int right, int bottom) {
    }

    public List<WSIMapRasterLayer> getAvailableRasterLayers() {
        return rasterLayers;
    }

    void addRasterLayer(WSIMapRasterLayer layer) {
        rasterLayers.add(layer);
    }

    public WSIMapRasterLayer getActiveRasterLayer() {
        return activeLayer;
    }

    public void setActiveRasterLayer(WSIMapRasterLayer layer, WSIMapView mapView) {
        if (layer == activeLayer) {
            return;
        }
        activeLayer = layer;
        view.invalidate();
        report(() -> delegate.onActiveRasterLayerChanged(layer));
        report(() -> delegate.onActveRasterLayerLoopTimesChanged(getLoopTimes()));
    }

    public WSIMapRasterLayerDataDisplayMode getActiveRasterLayerDataDisplayMode() {
        return dataMode;
    }

    public void setActiveRasterLayerDataDisplayMode(WSIMapRasterLayerDataDisplayMode mode) {
        if (mode != dataMode) {
            dataMode = mode;
            handler.removeCallbacks(loopStep);
            if (mode == WSIMapRasterLayerDataDisplayMode.LOOPING) {
                handler.postDelayed(loopStep, LOOP_STEP_MILLI);
            }
            report(() -> delegate.onActiveRasterLayerDataDisplayModeChanged(mode));
        }
    }

    public WSIMapRasterLayerTimeDisplayMode getActiveRasterLayerTimeDisplayMode() {
        return timeMode;
    }

    public void setActiveRasterLayerTimeDisplayMode(WSIMapRasterLayerTimeDisplayMode mode) {
        if (mode != timeMode) {
            timeMode = mode;
            report(() -> delegate.onActiveRasterLayerTimeDisplayModeChanged(mode));
            report(() -> delegate.onActveRasterLayerLoopTimesChanged(getLoopTimes()));
        }
    }

    private WSIRasterLayerLoopTimes getLoopTimes() {
        long now = System.currentTimeMillis();
        long start = timeMode == WSIMapRasterLayerTimeDisplayMode.FUTURE ? now : now - pastSpan;
        long end = timeMode == WSIMapRasterLayerTimeDisplayMode.PAST ? now : now + futureSpan;
        return new WSIRasterLayerLoopTimes(start, end);
    }

    /** 0 sets no limit: the loop then has a frame every FRAME_SPAN_MILLI of its times. */
    public void setFrameLimitForLooping(int frames) {
        frameLimit = Math.max(0, frames);
    }

    private int frameCount() {
        WSIRasterLayerLoopTimes loop = getLoopTimes();
        return frameLimit > 0 ? frameLimit : (int) ((loop.endMilli - loop.startMilli) / FRAME_SPAN_MILLI) + 1;
    }

    /** The loop reaches pastMilli before now and futureMilli after it. */
    public void setTimeLimitsForLooping(long pastMilli, long futureMilli) {
        pastSpan = pastMilli;
        futureSpan = futureMilli;
    }

    /** Frame -1 is the last frame. */
    public void setActiveRasterLayerTilesFrame(int newFrame) {
        int frames = frameCount();
        frame = newFrame < 0 || newFrame >= frames ? frames - 1 : newFrame;
        WSIRasterLayerLoopTimes loop = getLoopTimes();
        long milli = loop.startMilli + (loop.endMilli - loop.startMilli) * frame / Math.max(1, frames - 1);
        int current = frame;
        report(() -> delegate.onActiveRasterLayerTilesFrameChanged(current, frames, milli, milli, loop));
        report(() -> delegate.onTimeChanged(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(milli)), milli));
    }

    public void setActiveRasterLayerTilesTime(long milli, WSIMapSelectMode mode) {
        WSIRasterLayerLoopTimes loop = getLoopTimes();
        long span = Math.max(1, loop.endMilli - loop.startMilli);
        long clamped = Math.min(Math.max(milli, loop.startMilli), loop.endMilli);
        setActiveRasterLayerTilesFrame((int) Math.round((double) (clamped - loop.startMilli) * (frameCount() - 1) / span));
    }

    public int getActiveRasterLayerTransparency(WSIMapRasterLayer layer) {
        Integer value = layer == null ? null : transparency.get(layer.getLayerIdentifier());
        return value == null ? 0 : value;
    }

    public void setActiveRasterLayerTransparency(WSIMapRasterLayer layer, int value) {
        if (layer != null) {
            transparency.put(layer.getLayerIdentifier(), value);
            view.invalidate();
        }
    }

    public List<WSIMapGeoOverlay> getAllGeoOverlays() {
        return overlays;
    }

    public void updateMapOverlaysVisibility(WSIMapView mapView) {
        view.invalidate();
    }

    public void snapshot(OnWSIMapSnapshotReady callback, Object options) {
        Bitmap bitmap = view.drawToBitmap();
        handler.post(() -> callback.onSnapshotReady(bitmap));
    }
}
