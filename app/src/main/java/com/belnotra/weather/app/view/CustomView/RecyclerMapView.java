/*
 * A map view that drives the WSI map SDK from an Android lifecycle, centring the map on the
 * application's currently selected location, restoring saved layer and overlay choices, then
 * applying the first configured radar layer's layer, overlays and looping settings. Each
 * constructor runs commonInit, which registers this object as ready callback and delegate. When
 * the SDK reports the map ready and authorized, onMapReady posts initWSIMap, syncUI and
 * changeLayerAndOverlay in that order, then tells registered callbacks. Lifecycle events forward
 * to the view's own start, resume, pause, stop and destroy methods. Raster layer events snap the
 * shown frame to the current time and rebroadcast frame changes to the callbacks.
 */
package com.belnotra.weather.app.view.CustomView;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.mapbox.mapboxsdk.maps.MapboxMapOptions;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.common.WeatherMappingConstant;
import com.belnotra.weather.app.model.layers.Map;
import com.belnotra.weather.app.model.layers.RADARLAYER;
import com.belnotra.weather.app.util.DLog;
import com.belnotra.weather.app.util.LayerUtil;
import com.belnotra.weather.app.util.SharedPrefUtils;
import com.weather.pangea.model.overlay.Icon;
import com.wsi.mapsdk.map.OnWSIMapViewReadyCallback;
import com.wsi.mapsdk.map.WSIMap;
import com.wsi.mapsdk.map.WSIMapCalloutInfoList;
import com.wsi.mapsdk.map.WSIMapDelegate;
import com.wsi.mapsdk.map.WSIMapGeoOverlay;
import com.wsi.mapsdk.map.WSIMapOptions;
import com.wsi.mapsdk.map.WSIMapRasterLayer;
import com.wsi.mapsdk.map.WSIMapRasterLayerDataDisplayMode;
import com.wsi.mapsdk.map.WSIMapRasterLayerTimeDisplayMode;
import com.wsi.mapsdk.map.WSIMapSelectMode;
import com.wsi.mapsdk.map.WSIMapType;
import com.wsi.mapsdk.map.WSIMapView;
import com.wsi.mapsdk.map.WSIMapViewDelegate;
import com.wsi.mapsdk.map.WSIRasterLayerLoopTimes;
import com.wsi.mapsdk.markers.WSIMarkerView;
import com.wsi.mapsdk.markers.WSIMarkerViewOptions;
import com.wsi.mapsdk.utils.DrawUtils;
import com.wsi.mapsdk.utils.WCameraPosition;
import com.wsi.mapsdk.utils.WLatLng;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class RecyclerMapView extends WSIMapView implements LifecycleObserver, WSIMapDelegate, WSIMapViewDelegate, OnWSIMapViewReadyCallback {

    private static final String TAG = "RecyclerMapViewer";
    private static final String START_NAME = "Andover MA";
    /**
     * Static and reassigned by every commonInit and getLocationChanged, so all instances share the
     * last value; initWSIMap and restoreMapViewState use it for the marker and the camera.
     */
    private static WLatLng START_POS;
    private static final float START_ZOOM = 10;
    /**
     * Keys into the pref file; of these only rasterLayer (a layer name for
     * LayerUtil.findRasterLayer) and overlaysOn (a set of overlay names) are read in this class.
     */
    private static final String PREF_RASTER_LAYER_ID = "rasterLayer";
    private static final String PREF_OVERLAYS_ON = "overlaysOn";
    private static final String PREF_LEGEND_VISIBLE = "legend_visible";
    private static final String PREF_TIME_VISIBLE = "time_visible";
    /**
     * A HashSet, so adding the same callback twice registers it once, and notification order is
     * not defined.
     */
    private final Set<OnWSIMapViewChangedCallback> mapViewChangedCallbacks = new HashSet<>();
    private WSIMarkerView wsiMarkerView;
    private WSIMapType wsiMapType;
    private SharedPreferences pref;
    /**
     * get(0) throws IndexOutOfBoundsException during construction if the application's radar layer
     * list is empty; commonInit reads the same element again.
     */
    private RADARLAYER radarlayer = WeatherAppApplication.getInstance().getRadarLayer().get(0);
    /**
     * Set on every raster layer change so the next loop-times callback moves the frame to now
     * exactly once.
     */
    private boolean newLayer = true;

    public RecyclerMapView(Context context) {
        super(context);
        commonInit(context);
    }

    public RecyclerMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        commonInit(context);
    }

    public RecyclerMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        commonInit(context);
    }

    public RecyclerMapView(Context context, MapboxMapOptions msdOptions) {
        super(context, msdOptions);
        commonInit(context);
    }


    public RecyclerMapView(Context context, WSIMapOptions wsimapOptions) {
        super(context, wsimapOptions);
        commonInit(context);
    }

    /**
     * Drops the old marker, takes the new position from the application, and reruns the full
     * onMapReady setup when the map is ready; otherwise the new START_POS is used when the SDK
     * calls onMapReady itself.
     */
    public void getLocationChanged(){

        if(wsiMarkerView != null)
            getWSIMap().removeMarker(wsiMarkerView);

        START_POS = new WLatLng(WeatherAppApplication.getInstance().getmCurrentSetectedLat(),WeatherAppApplication.getInstance().getmCurrentSetectedLon());

        if(this.isReady())
        onMapReady(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    @SuppressWarnings("unused")
    public void onCreateLifecycleEvent() {
        Log.d(TAG, "onCreateLifecycleEvent");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    @SuppressWarnings("unused")
    public void onStartLifecycleEvent() {
        Log.d(TAG, "onStartLifecycleEvent");
        onStart();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    @SuppressWarnings("unused")
    public void onResumeLifecycleEvent() {
        Log.d(TAG, "onResumeLifecycleEvent");
        onResume();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    @SuppressWarnings("unused")
    public void onPauseLifecycleEvent() {
        Log.d(TAG, "onPauseLifecycleEvent");
        onPause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    @SuppressWarnings("unused")
    public void onStopLifecycleEvent() {
        Log.d(TAG, "onStopLifecycleEvent");
        // Unregisters from the map's event bus before the view's own stop handling runs.
        getWSIMap().getEventBus().unregister(this);
        onStop();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @SuppressWarnings("unused")
    public void onDestroyLifecycleEvent() {
        Log.d(TAG, "onDestroyLifecycleEvent");
        // Undoes the delegate registrations made in commonInit and initWSIMap, and clears the
        // callout presentation, before the view is destroyed.
        getWSIMap().setDelegate(null);
        this.setDelegate(null);
        this.setCalloutPresentation(null);
        onDestroy();
    }

    private void commonInit(Context context) {
        WeatherAppApplication weatherAppApplication = WeatherAppApplication.getInstance();
        START_POS = new WLatLng(weatherAppApplication.getmCurrentSetectedLat(),weatherAppApplication.getmCurrentSetectedLon());
        // A private preferences file named after the package plus the suffix "b"; it is separate
        // from the SharedPrefUtils store that initWSIMap reads for map_type.
        pref = context.getSharedPreferences(context.getPackageName() + "b", Context.MODE_PRIVATE);
        radarlayer = WeatherAppApplication.getInstance().getRadarLayer().get(0);
        // Registration only; the map is not ready yet, so all map setup waits for onMapReady.
        setOnMapReadyCallback(this);
        getWSIMap().setDelegate(this);
        setDelegate(this);
    }


    public void addOnMapChangedCallback(OnWSIMapViewChangedCallback callback) {
        mapViewChangedCallbacks.add(callback);
    }

    public void removeOnMapChangedCallback(OnWSIMapViewChangedCallback callback) {
        mapViewChangedCallbacks.remove(callback);
    }

    public void clearOnMapChangedCallbacks() {
        mapViewChangedCallbacks.clear();
    }

    @Override
    public void onMapReady(final WSIMapView view) {
        // Nothing is posted and no callback hears MAP_STATE_READY unless the map is both ready and
        // authorized.
        if (!isReady() || !isAuthorized()) {
            return;
        }

        // Posting runs the setup on the view's message queue after this call returns; callbacks
        // are told READY only after the layers have been applied.
        post(() -> {
            initWSIMap();
            syncUI();
            changeLayerAndOverlay(radarlayer);

            for (OnWSIMapViewChangedCallback callback : mapViewChangedCallbacks) {
                callback.onMapReady(view, OnWSIMapViewChangedCallback.MAP_STATE_READY);
            }
        });
    }

    private void initWSIMap() {

        try {
            final WSIMap wsiMap = getWSIMap();
            // The stored int map_type indexes mapTypeArray; the label is turned into a WSIMapType
            // and kept in wsiMapType for restoreMapViewState. An index out of range throws and
            // skips the rest of this method; an unknown label gives null.
            wsiMap.setMapType(wsiMapType = getWSIMapType(WeatherAppConstants.mapTypeArray[new SharedPrefUtils(getContext()).getInt("map_type")]));

            // restoreMapViewState also moves the camera to START_POS, and it is called again after
            // the marker is placed, so the camera ends on the same spot either way.
            restoreMapViewState();

            final Icon icon = DrawUtils.getMarkerIconFromDrawableSized(getContext(), R.drawable.ic_maps_indicator_current_position_anim1, null);

            // Removing the earlier marker keeps a single position marker when onMapReady runs
            // again from getLocationChanged.
            if(wsiMarkerView != null)
                getWSIMap().removeMarker(wsiMarkerView);

            wsiMarkerView = wsiMap.addMarker(new WSIMarkerViewOptions().
                    position(START_POS).icon(icon).title(START_NAME));


            // A static call, so the lightning location is set for the WSIMapView class rather than
            // only this view.
            WSIMapView.setLightningLocation(START_POS.getLatitude(), START_POS.getLongitude());


            final WCameraPosition BOSTON_1 = WCameraPosition.newLatLngZoom(START_POS, START_ZOOM);
            wsiMap.moveCamera(BOSTON_1);

            restoreMapViewState();

            // 80 dp in pixels, used as the bottom attribution margin in portrait; for example
            // density 2.0 gives 160 px.
            int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics()));

            // adjust margins for attribution
            int orientation = getResources().getConfiguration().orientation;
            // Any orientation other than portrait or landscape leaves the attribution margins as
            // they were.
            switch (orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    wsiMap.setAttributionGravityMargins(Gravity.END | Gravity.BOTTOM,
                            0, 0, 0, px);
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    wsiMap.setAttributionGravityMargins(Gravity.END | Gravity.TOP,
                            0, 0, 0, 0);
                    break;
            }
            // Registers this as map delegate again, the same call commonInit makes.
            wsiMap.setDelegate(this);


            // set raster layer frame looping speed
            getWSIMapViewController().setRasterLayerFrameLoopingSpeed(TimeUnit.MINUTES.toMillis(5),
                    TimeUnit.SECONDS.toMillis(8),
                    TimeUnit.SECONDS.toMillis(2),
                    TimeUnit.SECONDS.toMillis(2));
        } catch (Exception e) {
            // Any exception ends the remaining steps here, but onMapReady still goes on to syncUI
            // and changeLayerAndOverlay.
            Log.e(TAG, " exception " + e);
        }
    }




    private void setMapViewType(final WSIMapType wsiMapType) {
        final WSIMap wsiMap = getWSIMap();
        wsiMap.setMapType(wsiMapType);
    }

    /**
     * Order matters: the raster layer is chosen first because the overlay and display-mode steps
     * act on whatever layer is then active.
     */
    private void changeLayerAndOverlay(RADARLAYER radarlayer) {
        this.radarlayer = radarlayer;
        setActiveLayers(radarlayer);
        setActiveOverlays(radarlayer);
        setLoopingAndPastFutureMOde(radarlayer);

    }

    @SuppressWarnings("deprecation")
    private void restoreMapViewState() {
        if (!isReady()) {
            return;
        }

        final WSIMap wsiMap = getWSIMap();



        final WCameraPosition BOSTON_1 = WCameraPosition.newLatLngZoom(START_POS, START_ZOOM);
        wsiMap.moveCamera(BOSTON_1);




        // wsiMapType is null here if the stored label matched none of the cases in getWSIMapType.
        wsiMap.setMapType(wsiMapType);

        // Makes sure some raster layer is active before the saved layer name, defaulting to an
        // empty string, is looked up and handed to LayerUtil.
        setDefaultRasterLayer();

        // restore the saved raster layer and overlays
        LayerUtil.setActiveRasterLayer(getContext(), this, LayerUtil.findRasterLayer(this, pref.getString(PREF_RASTER_LAYER_ID, "")));
        // Null when no set was ever saved, in which case no saved overlays are restored.
        Set<String> overlaysOn = pref.getStringSet(PREF_OVERLAYS_ON, null);
        if (overlaysOn != null) {
            for(String overlayName: overlaysOn)
                LayerUtil.setActiveOverlayByName(getContext(), this, overlayName);
        }
    }

    private void setActiveLayers(RADARLAYER radarlayer){

        Map map = radarlayer.getMap();
        String layer = map.getLayer();
        // A missing layer name falls back to the key "wsi_LayerRadar"; either key is mapped
        // through WeatherMappingConstant to the SDK's layer name.
        String layerName = WeatherMappingConstant.getWeatherConfigValue(layer == null ? "wsi_LayerRadar":layer);

        // Null when no available layer has that name; the null is still passed to LayerUtil.
        WSIMapRasterLayer rasterLayer = convertLayerNameToWSIRasterLayer(layerName);

        LayerUtil.setActiveRasterLayer(getContext(),this, rasterLayer);
    }




    private void setActiveOverlays(RADARLAYER radarlayer) {
        Map map = radarlayer.getMap();
        List<String> overlays = map.getOverlays();
        // A null or empty overlay list turns on no overlays; each listed name is mapped before
        // activation.
        if(overlays != null && overlays.size() > 0){
            for(String overlay: overlays){
                String overlayName = WeatherMappingConstant.getWeatherConfigValue(overlay);
                LayerUtil.setActiveOverlayByName(getContext(), this, overlayName);
            }
        }
    }



    /**
     * A linear, case-insensitive scan returning the first match, so "radar" would match a layer
     * named "Radar"; returns null when none match.
     */
    private WSIMapRasterLayer convertLayerNameToWSIRasterLayer(String layerName) {

        WSIMap wsiMap = getWSIMap();
        List<WSIMapRasterLayer> layers = wsiMap.getAvailableRasterLayers();
        for(WSIMapRasterLayer wsiMapRasterLayer : layers){
            String name = wsiMapRasterLayer.getName();
            if(name.equalsIgnoreCase(layerName))
                return wsiMapRasterLayer;
        }
        return null;
    }

    /**
     * loop picks LOOPING or STATIC, but futureLoop overrides it: loop false with futureLoop true
     * ends in LOOPING with FUTURE, while loop true with futureLoop false gives LOOPING with PAST.
     */
    private void setLoopingAndPastFutureMOde(RADARLAYER radarlayer){
        Map map = radarlayer.getMap();
        boolean loop = map.getLoop();
        getWSIMap().setActiveRasterLayerDataDisplayMode(loop ? WSIMapRasterLayerDataDisplayMode.LOOPING : WSIMapRasterLayerDataDisplayMode.STATIC);
        if(map.getFutureLoop()) {
            setPastFutureMode(false, true);
            getWSIMap().setActiveRasterLayerDataDisplayMode(WSIMapRasterLayerDataDisplayMode.LOOPING);

        }
        else
            setPastFutureMode(true, false);
    }

    /**
     * Both true gives PAST_FUTURE, only past gives PAST, and every other pair, including both
     * false, gives FUTURE; callers here pass exactly one true.
     */
    private void setPastFutureMode(boolean isPastMode, boolean isFutureMode) {
        WSIMapRasterLayerTimeDisplayMode timeDisplayMode;
        if(isPastMode && isFutureMode)
            timeDisplayMode = WSIMapRasterLayerTimeDisplayMode.PAST_FUTURE;
        else if(isPastMode)
            timeDisplayMode = WSIMapRasterLayerTimeDisplayMode.PAST;
        else
            timeDisplayMode = WSIMapRasterLayerTimeDisplayMode.FUTURE;

        // The frame is moved to the current time before the time display mode switches.
        setFrameToNowTime();
        setActiveRasterLayerTimeDisplayMode(timeDisplayMode);
    }

    private void setFrameToNowTime() {
        // NEAREST selects the tile frame whose time is closest to the device clock.
        getWSIMap().setActiveRasterLayerTilesTime(System.currentTimeMillis(), WSIMapSelectMode.NEAREST);

    }

    private void setActiveRasterLayerTimeDisplayMode(WSIMapRasterLayerTimeDisplayMode timeDisplayMode) {
        if (isReady()) {
            final WSIMap map = getWSIMap();
            WSIMapRasterLayerTimeDisplayMode currentTimeDisplayMode = map.getActiveRasterLayerTimeDisplayMode();
            // Setting the mode only when it differs avoids a redundant change on the map.
            if (!currentTimeDisplayMode.equals(timeDisplayMode)) {
                map.setActiveRasterLayerTimeDisplayMode(timeDisplayMode);
            }
        }
    }


    @Override
    public void onActiveRasterLayerTimeDisplayModeChanged(WSIMapRasterLayerTimeDisplayMode timeDisplayMode) {

    }

    @Override
    public void onActiveRasterLayerDataDisplayModeChanged(WSIMapRasterLayerDataDisplayMode dataDisplayMode) {

    }

    @Override
    public void onActiveRasterLayerTilesFrameChanged(int frame, int totalFrames, long fromTime, long toTime, WSIRasterLayerLoopTimes loopTimes) {

        // Every frame step, including during looping, reaches each callback with
        // MAP_STATE_TIMES_CHANGED.
        for (OnWSIMapViewChangedCallback callback : mapViewChangedCallbacks) {
            callback.onMapReady(this, OnWSIMapViewChangedCallback.MAP_STATE_TIMES_CHANGED);
        }

    }

    @Override
    public void onActiveRasterLayerTilesUpdateFailed(String message) {
        // Failure messages are logged through updateStatus, which adds network state.
        updateStatus(message);
    }

    @Override
    public void onActveRasterLayerLoopTimesChanged(WSIRasterLayerLoopTimes loopTimes) {


        // Only the first loop-times update after a layer change moves the frame to now; later
        // updates leave the frame alone.
        if (newLayer) {
            setFrameToNowTime();
            newLayer = false;

        }

    }

    @Override
    public void onActiveRasterLayerChanged(WSIMapRasterLayer wsiMapRasterLayer) {
        // Snaps to now at once and arms newLayer so the loop times that follow trigger one more
        // snap.
        setFrameToNowTime();
        newLayer = true;
        syncUI();


    }

    @Override
    public void onGeoOverlayUpdated(WSIMapGeoOverlay wsiMapGeoOverlay) {

    }

    @Override
    public void onGeoOverlayUpdateFailed(WSIMapGeoOverlay wsiMapGeoOverlay) {

    }

    @Override
    public void onTimeChanged(String dateStr, long timeInMillis) {

    }

    @Override
    public View onOpenGeoCalloutView(WSIMapView wsiMapView, WSIMapCalloutInfoList wsiMapCalloutInfoList, Object o) {
        // Returning null supplies no custom callout view from this class.
        return null;
    }

    @Override
    public boolean isGeoCalloutOpen(View view, Object o) {
        return false;
    }

    @Override
    public void onDismissGeoCalloutView(View view, Object o) {

    }

    @Override
    public void onDataStartLoading() {

    }

    @Override
    public void onDataCompleted() {

    }

    @Override
    public void onDataFailed(String s) {

    }

    /**
     * Syncing the UI here consists only of ensuring an active raster layer.
     */
    private void syncUI() {
        setDefaultRasterLayer();
    }

    private void setDefaultRasterLayer() {
        if (!isReady()) {
            return;
        }

        final WSIMap wsiMap = this.getWSIMap();
        WSIMapRasterLayer wsiMapRasterLayer = wsiMap.getActiveRasterLayer();
        // An empty available list leaves the layer null, and that null is still passed to
        // LayerUtil.
        if (wsiMapRasterLayer == null) {
            final List<WSIMapRasterLayer> wsiMapRasterLayerList = wsiMap.getAvailableRasterLayers();
            if (!wsiMapRasterLayerList.isEmpty()) {
                wsiMapRasterLayer = wsiMapRasterLayerList.get(0);
            }
            LayerUtil.setActiveRasterLayer(getContext(), this, wsiMapRasterLayer);
        }

    }

    private WSIMapType getWSIMapType(String wsiMapType) {
        WSIMapType mapType = null;
        // Matching is exact and case-sensitive; a null label throws NullPointerException, which
        // initWSIMap catches.
        switch (wsiMapType) {
            case "Simple": {
                mapType = WSIMapType.LIGHT;
                break;
            }
            case "Simple (Dark)": {
                mapType = WSIMapType.DARK;
                break;
            }
            case "Satellite (Dark)": {
                mapType = WSIMapType.SATELLITE_DARK;
                break;
            }
            case "Satellite": {
                mapType = WSIMapType.SATELLITE_LIGHT;
                break;
            }
        }
        return mapType;
    }


    private void updateStatus(String message) {
        if (!TextUtils.isEmpty(message)) {
            final ConnectivityManager manager = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE));
            final NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
            // With no active connected network the note is appended, so "Tile load failed" becomes
            // "Tile load failed Network not connected"; null or empty messages are not logged.
            if (!(info != null && info.isConnected())) {
                message = message + " Network not connected";
            }
            DLog.w.tagMsg(this, message);
        }
    }

    /**
     * One method serves both events; stateFlag is 1 once the map is set up and 2 on each raster
     * frame change.
     */
    public interface OnWSIMapViewChangedCallback {

        int MAP_STATE_READY = 1;

        int MAP_STATE_TIMES_CHANGED = 2;

        void onMapReady(WSIMapView map, int stateFlag);
    }

}
