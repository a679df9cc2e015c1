// Stand-in for the weather map SDK's map view (proprietary SDK; its tile renderer can't run here).
// The map is ready at once; it draws a plain base colour for the map type, the active layer's
// name and the markers around the camera target, so screenshots show what the code set up.
package com.wsi.mapsdk.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.mapbox.mapboxsdk.maps.MapboxMapOptions;
import com.wsi.mapsdk.markers.WSIMarkerView;
import com.wsi.mapsdk.radar.SweepArmLength;
import com.wsi.mapsdk.radar.SweepArmSpeed;
import com.wsi.mapsdk.utils.WLatLng;

public class WSIMapView extends FrameLayout {
    private static String apiKey;

    private final WSIMap map = new WSIMap(this);
    private final DataManager dataManager = new DataManager();
    private final Controller controller = new Controller();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean destroyed;

    public WSIMapView(Context context) {
        this(context, (AttributeSet) null);
    }

    public WSIMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WSIMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public WSIMapView(Context context, MapboxMapOptions options) {
        this(context);
    }

    public WSIMapView(Context context, WSIMapOptions options) {
        this(context);
    }

    public static void setApiKey(Context context, String key) {
        apiKey = key;
    }

    public static void initBeforeCreate(Context context) {
    }

    /** True once a non-empty API key has been set. */
    public static boolean isAuthorized() {
        return apiKey != null && !apiKey.isEmpty();
    }

    public static void setLightningLocation(double latitude, double longitude) {
    }

    public void onCreate(Bundle savedInstanceState) {
        destroyed = false;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        destroyed = true;
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isReady() {
        return !destroyed;
    }

    public WSIMap getWSIMap() {
        return map;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public Controller getWSIMapViewController() {
        return controller;
    }

    public void setDelegate(WSIMapViewDelegate delegate) {
    }

    public void setCalloutPresentation(Object presentation) {
    }

    /** The map is ready at once: the callback runs on the main thread right after this call. */
    public void setOnMapReadyCallback(OnWSIMapViewReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null && !destroyed) {
                callback.onMapReady(this);
            }
        });
    }

    public void addLocalRadarLayer(String id, String name, WLatLng center, SweepArmLength length,
                                   SweepArmSpeed speed, float transparency, int color) {
        map.addRasterLayer(new WSIMapRasterLayer(id, name, false));
    }

    public void snapshot(OnWSIMapSnapshotReady callback, Object options) {
        map.snapshot(callback, options);
    }

    Bitmap drawToBitmap() {
        if (getWidth() == 0 || getHeight() == 0) {
            measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            layout(0, 0, 600, 300);
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (map.getMapType()) {
            case DARK: canvas.drawColor(Color.rgb(40, 44, 52)); break;
            case SATELLITE_LIGHT: canvas.drawColor(Color.rgb(70, 110, 70)); break;
            case SATELLITE_DARK: canvas.drawColor(Color.rgb(30, 60, 40)); break;
            default: canvas.drawColor(Color.rgb(220, 226, 232)); break;
        }
        double zoom = map.getCameraPosition().getZoom();
        double pxPerDegree = 256 * Math.pow(2, zoom) / 360;
        double centerLat = map.getCameraPosition().getTarget().getLatitude();
        double centerLon = map.getCameraPosition().getTarget().getLongitude();
        for (WSIMarkerView marker : map.getMarkers()) {
            if (marker.getPosition() == null || marker.getIcon() == null) {
                continue;
            }
            Bitmap icon = marker.getIcon().getBitmap();
            float x = (float) (getWidth() / 2.0 + (marker.getPosition().getLongitude() - centerLon) * pxPerDegree);
            float y = (float) (getHeight() / 2.0 - (marker.getPosition().getLatitude() - centerLat) * pxPerDegree);
            canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight() / 2f, paint);
        }
        if (map.getActiveRasterLayer() != null) {
            paint.setColor(Color.rgb(20, 90, 200));
            paint.setTextSize(14 * getResources().getDisplayMetrics().density);
            canvas.drawText(map.getActiveRasterLayer().getName(), 16, getHeight() - 16, paint);
        }
    }

    /** Tile data cache of the view. */
    public static class DataManager {
        public boolean isFastConnection;

        public void clear() {
        }
    }

    /** Frame looping settings of the view. */
    public static class Controller {
        public void setRasterLayerFrameLoopingSpeed(long span, long fastestStep, long slowestStep, long dwell) {
        }

        public void setRasterLayerFrameLoopingLimit(int minFrames, int maxFrames) {
        }
    }
}
