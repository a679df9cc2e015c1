/*
 * Shows a weather map screen built on the map SDK view and applies one radar layer configuration
 * to it: the raster layer, overlays, legend, looping mode and camera. onAttach must run first,
 * because it stores the context and map type that onCreateView uses to set up the SDK, inflate the
 * layout and initialise the map view. When the map reports it is ready, onMapReady restores saved
 * state and then applies the current layer. The lifecycle callbacks forward to the map view and
 * save camera, layer, overlay and toggle state to preferences and static fields, which onStart
 * reads back. The map calls delegate methods for frame changes, loading status and callouts, and
 * these update the time label, loop bar, status text and callout holder. A bottom list of radar
 * layers reports the user's choice through onRadarLayerChanged.
 */
package com.belnotra.weather.app.view.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.orhanobut.dialogplus.DialogPlus;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.adapters.RadarLayerAdapter;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.common.WeatherMappingConstant;
import com.belnotra.weather.app.model.layers.RADARLAYER;
import com.belnotra.weather.app.model.menunew.Zoom;
import com.belnotra.weather.app.util.DLog;
import com.belnotra.weather.app.util.LayerUtil;
import com.belnotra.weather.app.util.SharedPrefUtils;
import com.belnotra.weather.app.util.Ui;
import com.belnotra.weather.app.util.WeatherAdUtil;
import com.weather.pangea.event.CameraChangedEvent;
import com.weather.pangea.event.MapLongTouchEvent;
import com.weather.pangea.event.MapTouchEvent;
import com.weather.pangea.geom.LatLng;
import com.weather.pangea.model.overlay.Icon;
import com.wsi.mapcalloutsbasic.WSIMapGeoCalloutView;
import com.wsi.mapsdk.map.OnWSIMapSnapshotReady;
import com.wsi.mapsdk.map.OnWSIMapViewReadyCallback;
import com.wsi.mapsdk.map.WSIMap;
import com.wsi.mapsdk.map.WSIMapCalloutDetailProvider;
import com.wsi.mapsdk.map.WSIMapCalloutInfoList;
import com.wsi.mapsdk.map.WSIMapDelegate;
import com.wsi.mapsdk.map.WSIMapGeoOverlay;
import com.wsi.mapsdk.map.WSIMapRasterLayer;
import com.wsi.mapsdk.map.WSIMapRasterLayerDataDisplayMode;
import com.wsi.mapsdk.map.WSIMapRasterLayerTimeDisplayMode;
import com.wsi.mapsdk.map.WSIMapSelectMode;
import com.wsi.mapsdk.map.WSIMapType;
import com.wsi.mapsdk.map.WSIMapView;
import com.wsi.mapsdk.map.WSIMapViewDelegate;
import com.wsi.mapsdk.map.WSIRasterLayerLoopTimes;
import com.wsi.mapsdk.markers.WSIMarkerViewOptions;
import com.wsi.mapsdk.utils.DrawUtils;
import com.wsi.mapsdk.utils.WCameraPosition;
import com.wsi.mapsdk.utils.WLatLng;

import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FDMapFragment extends Fragment implements WSIMapDelegate,
		WSIMapViewDelegate, SeekBar.OnSeekBarChangeListener,
		OnWSIMapViewReadyCallback,
		WSIMapCalloutDetailProvider.ChangeListener, RadarLayerAdapter.OnRadarLayerChangedListener {
	/**
	 * Sentinel that updateLegend compares against the drawable id returned by getLegend.
	 */
	private static final int NO_RES_ID = -1;
	/**
	 * Title of the position marker that initWSIMap places at START_POS.
	 */
	private static final String START_NAME = "Andover MA";
	/**
	 * Static, so it is shared by every instance; the constructor and each onCreateView fill it
	 * from the application's selected latitude and longitude. It is used for the marker, the
	 * lightning location and camera resets.
	 */
	private static WLatLng START_POS;
	/**
	 * Static camera centre written by saveMapViewState and read by restoreMapViewState; while it
	 * is still null and no reset applies, the camera is not moved on restore.
	 */
	private static WLatLng LAST_POS;
	/**
	 * Shared zoom level updated from the camera on each qualifying save; restoreMapViewState
	 * applies the START_POS reset only while it is at least 10.5.
	 */
	public static double MAP_ZOOM =10.5;
	/**
	 * Keys in the "Demob" preferences file that saveMapViewState writes and restoreMapViewState
	 * reads.
	 */
	private static final String PREF_CAMERA_LAT = "cameraLat";
	private static final String PREF_CAMERA_LNG = "cameraLng";
	private static final String PREF_CAMERA_ZOOM = "cameraZoom";
    private static final String PREF_MAP_TYPE = "mapType";
    /**
     * Stores a string set of the names of the overlays that were turned on.
     */
    private static final String PREF_OVERLAYS_ON = "overlaysOn";
    private static final String PREF_RASTER_LAYER_ID = "rasterLayer";
    /**
     * These four hold the label and legend visibility flags and the past and future loop toggles;
     * each defaults to true when absent.
     */
    private static final String PREF_TIME_VISIBLE = "time_visible";
    private static final String PREF_LEGEND_VISIBLE = "legend_visible";
    private static final String PREF_TIME_PAST = "time_past";
    private static final String PREF_TIME_FUTURE = "time_future";
    /**
     * Opened in onCreateView, so it is null if a save runs before that; saveMapViewState catches
     * the resulting exception.
     */
    private SharedPreferences pref;
    private TextView currentLayerText = null;
    private TextView currentLayerTime = null;
    private ImageView currentLayerLegend = null;
    private TextView statusText = null;
    private FrameLayout calloutHolder = null;
    private WSIMapGeoCalloutView calloutView;
    private WSIMapCalloutDetailProvider detailProvider;
    private WSIMapCalloutInfoList calloutInfoList;
    private TimeZone timeZone;
    private TextView infoDlg = null;
	private WSIMapView mMapView;
    private ProgressBar mMapProgress;
    private Context context;
    /**
     * Total frames last reported by the map; onProgressChanged uses it to turn seek bar progress
     * into a frame index.
     */
    private int mFrameCount = 0;
    private RelativeLayout mapLoopLayout;
    private LinearLayout legendLayout;
    private SeekBar mapLoopBar;
    private WSIMapType wsiMapType;
    /**
     * Persisted through PREF_TIME_VISIBLE and PREF_LEGEND_VISIBLE and reloaded in
     * restoreMapViewState.
     */
    private boolean isLayerTimeShown = true;
    private boolean isLayerLegendShown = true;
    private   FloatingActionButton floatingActionButton;
    private CompoundButton loopPlayTb;
    private ToggleButton loopPastTb;
    private ToggleButton loopFutureTb;
    private static final String TRANSPARENCY_TAG = "transparency";
    private DialogPlus dialogPlus;
    /**
     * The layer configuration being shown. The constructor, setRadarLayer and
     * changeLayerAndOverlay set it; startLooping reads its title for the loop limits and
     * showLayerControls checks it for null.
     */
    private RADARLAYER radarlayer;
    /**
     * Latest loop window reported by the map; it is set to null whenever the time display mode
     * actually changes.
     */
    private WSIRasterLayerLoopTimes loopTimes;
    private String TAG="FDMapFragment";
    private WeatherAppApplication weatherAppApplication;
    private TextView header;

    /**
     * Framework recreation uses this constructor, so radarlayer stays null until setRadarLayer or
     * changeLayerAndOverlay supplies one.
     */
    public FDMapFragment() {
    }

    /**
     * Stores the layer to show and fills START_POS from the application's current selection before
     * any view exists.
     */
    public FDMapFragment(RADARLAYER mRadarlayer) {
       this.radarlayer=mRadarlayer;
       WeatherAppApplication application = WeatherAppApplication.getInstance();
       START_POS = new WLatLng(application.getmCurrentSetectedLat(),application.getmCurrentSetectedLon());

    }

    /**
     * Keeps the context for later use, colours the status bar and resolves the map type before
     * onCreateView runs, since both are needed there.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;


        Window window = Objects.requireNonNull(requireActivity().getWindow());
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.nav_bar_bg_color));

        weatherAppApplication = WeatherAppApplication.getInstance();
        SharedPrefUtils sPrefUtils=new SharedPrefUtils(context);
        // The stored "map_type" integer indexes WeatherAppConstants.mapTypeArray, and the label
        // found there is turned into a map type.
        String currentMapType= WeatherAppConstants.mapTypeArray[sPrefUtils.getInt("map_type")];
        wsiMapType=getWSIMapType(currentMapType);
    }

    /**
     * Maps the four known labels to map types; for example "Simple (Dark)" gives DARK. Any other
     * label returns null, which is then handed to setMapType unchanged.
     */
    private WSIMapType getWSIMapType(String mapType) {
        switch (mapType) {
            case "Satellite (Dark)":
                return WSIMapType.SATELLITE_DARK;
            case "Simple":
                return WSIMapType.LIGHT;
            case "Simple (Dark)":
                return WSIMapType.DARK;
            case "Satellite":
                return WSIMapType.SATELLITE_LIGHT;

        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        WeatherAppApplication weatherAppApplication = WeatherAppApplication.getInstance();
        // START_POS is refreshed on every view creation so that the marker and resets follow the
        // most recently selected location.
        START_POS = new WLatLng(weatherAppApplication.getmCurrentSetectedLat(),weatherAppApplication.getmCurrentSetectedLon());


        Window window = Objects.requireNonNull(requireActivity().getWindow());
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.nav_bar_bg_color));


        pref = context.getSharedPreferences("Demob", Context.MODE_PRIVATE);
        // The API key and SDK setup are done before fragment_map_2, which contains the map view,
        // is inflated.
        WSIMapView.setApiKey(context, context.getString(R.string.twc_sdk_api_key_1));
        WSIMapView.initBeforeCreate(context);

        View view = inflater.inflate(R.layout.fragment_map_2, container, false);
        // Detaches the view if it already has a parent, so the fragment can return it as its root.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        // Any failure during map or UI setup is swallowed and the view is still returned; later
        // methods guard mMapView with null checks for that case.
        try {
            initWSIMapView(savedInstanceState,view);
            initUI(view);
            onRestoreInstanceState(savedInstanceState);
        }catch (Exception e){
        }
        return view;
    }

    /**
     * Logs the exception with its stack trace, greys the root view and puts a large red message
     * into the geo callout holder.
     */
    private void showExceptionInDialog(final Exception e, View view) {
        String stackTrace = Log.getStackTraceString(e);
        DLog.e.tagMsg("UncaughtException",e.getLocalizedMessage(), stackTrace);
        view.setBackgroundColor(0xFF606060);

        ViewGroup calloutContentHolder = Ui.viewById(view, R.id.map_fragment_geo_callout_holder);

        TextView infoDlg2 = new TextView(context);
        infoDlg2.setText(e.getLocalizedMessage()+"\n\nPress to exit app.");
        infoDlg2.setTextSize(30);
        infoDlg2.setTextColor(Color.RED);
        infoDlg2.setBackgroundResource(R.drawable.geo_callout_content_background);
        calloutContentHolder.addView(infoDlg2);
        infoDlg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Registers with the global event bus, which onStop unregisters; with a map view present it
     * starts the map and then restores and resyncs its state.
     */
    @Override
    public void onStart() {
        super.onStart();
       EventBus.getDefault().register(this);
        if (mMapView != null) {
            mMapView.onStart();
            restoreMapViewState();
            syncUI();

        }
    }


    /**
     * Each resume also loads a native ad of the radar kind into the fragment's view.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
            WeatherAdUtil weatherAdUtil = new WeatherAdUtil();
            View view = getView();
            weatherAdUtil.loadCustomNativeAds2(context, WeatherAdUtil.NATIVE_RADAR, view);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    /**
     * Lets the map view write its own state to the bundle, then saves this fragment's state to
     * preferences as well.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
        saveMapViewState();
    }

    /**
     * State is saved before the map stops, while the camera can still be read. The fragment then
     * leaves both the map's event bus (joined in initWSIMapView) and the global bus (joined in
     * onStart).
     */
    @Override
    public void onStop() {
        super.onStop();
       saveMapViewState();
        if (mMapView != null) {
            mMapView.getWSIMap().getEventBus().unregister(this);
            mMapView.onStop();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delegate and callout presentation are cleared before the map view is destroyed, so later map
     * callbacks no longer reach this fragment. calloutHolder is set to null so callout runnables
     * that are still pending skip their work.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {
            if (mMapView != null) {
                mMapView.setDelegate(null);
                mMapView.setCalloutPresentation(null);
                mMapView.onDestroy();
                calloutHolder = null;
            }
            Log.e("FDRadar","onDestroy called");
        }catch (Exception ignored){}
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) { mMapView.onLowMemory(); }
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {
    }



	/**
	 * Runs only when the map is ready and the SDK is authorised. Saved state is restored inside
	 * initWSIMap, and changeLayerAndOverlay runs last so the chosen layer's layer, overlays and
	 * camera replace the restored ones.
	 */
	@Override
	public void onMapReady(WSIMapView mapView) {
		if (mapView.isReady() && WSIMapView.isAuthorized()) {
			this.requireActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					initWSIMap();
					setupUIWidgets();
					syncUI();
					changeLayerAndOverlay(radarlayer);
				}
			});
		}
	}

	/**
	 * Clears the map data cache only once: after clearing it sets CLEAR_MAP_CACHE, and every later
	 * call then sees the flag and skips the clear.
	 */
	private void clearMapCache(WSIMapView mMapView) {
		SharedPrefUtils sharedPrefUtils = new SharedPrefUtils(context);
		if(!sharedPrefUtils.getBoolean(WeatherAppConstants.CLEAR_MAP_CACHE)){
			mMapView.getDataManager().clear();
			sharedPrefUtils.putBoolean(WeatherAppConstants.CLEAR_MAP_CACHE,true);
		}
	}

    /**
     * Camera, map type, raster layer and overlays are saved only while the map is ready and the
     * layers button is visible. setInitialCords hides the button for layers that have a fixed
     * zoom, so those preset views are never persisted. The four toggle flags below are saved in
     * every case.
     */
    private void saveMapViewState() {
        try {
            if(null!=mMapView && mMapView.isReady() && floatingActionButton.getVisibility()==View.VISIBLE){
                LatLng centerPos = mMapView.getWSIMap().getCameraPosition().getTarget();
                double zoom =  mMapView.getWSIMap().getCameraPosition().getZoom();
                 // Also copies the zoom and centre into the static fields, so a new fragment
                 // instance in the same process can return to them without reading preferences.
                 MAP_ZOOM= mMapView.getWSIMap().getCameraPosition().getZoom();
                LAST_POS= new WLatLng(mMapView.getWSIMap().getCameraPosition().getTarget().getLatitude(), mMapView.getWSIMap().getCameraPosition().getTarget().getLongitude());

                WSIMapRasterLayer activeLayer = mMapView.getWSIMap().getActiveRasterLayer();
                // With no active layer, an empty id is saved; on restore findRasterLayer is then
                // given "".
                String activeLayerId = "";
                if(activeLayer!=null){
                    activeLayerId = activeLayer.getLayerIdentifier();
                }


                pref.edit()
                        .putFloat(PREF_CAMERA_LAT, (float)centerPos.getLatitude())
                        .putFloat(PREF_CAMERA_LNG, (float)centerPos.getLongitude())
                        .putFloat(PREF_CAMERA_ZOOM, (float)zoom)
                        .putString(PREF_MAP_TYPE, mMapView.getWSIMap().getMapType().name())
                        .putString(PREF_RASTER_LAYER_ID, activeLayerId)
                        .apply();


                List<WSIMapGeoOverlay> overlays =   mMapView.getWSIMap().getAllGeoOverlays();
                Set<String> onOverlays = new HashSet<String>();
                for(WSIMapGeoOverlay overlay : overlays){
                    if (overlay.isTurnedOn(mMapView)) {
                        onOverlays.add(overlay.getName());
                    }
                }
                // The overlay set is written in a second edit after the camera values.
                pref.edit().putStringSet(PREF_OVERLAYS_ON, onOverlays).apply();

            }
            pref.edit()
                    .putBoolean(PREF_TIME_VISIBLE, isLayerTimeShown)
                    .putBoolean(PREF_LEGEND_VISIBLE, isLayerLegendShown)
                    .putBoolean(PREF_TIME_FUTURE, loopFutureTb==null|| loopFutureTb.isChecked())
                    .putBoolean(PREF_TIME_PAST, loopPastTb==null|| loopPastTb.isChecked())
                    .apply();
        }catch (Exception ignored){
            Log.d(TAG,"saveMapViewState: Error while caching map state");
        }

    }

    /**
     * Restores in this order: camera, map type, a default raster layer, the saved layer, then
     * saved overlays. The label and legend flags and the loop toggles are restored even when the
     * map is not ready.
     */
    private void restoreMapViewState() {
        try {
            if(null!=mMapView &&mMapView.isReady()){
                WSIMap wsiMap = mMapView.getWSIMap();
                // A pending reset is only applied while MAP_ZOOM is at least 10.5. For example,
                // with the reset flag set and MAP_ZOOM 8, the camera goes to LAST_POS at zoom 8
                // and the flag stays set.
                if(weatherAppApplication.isMapReset() && MAP_ZOOM>=10.5){
                    wsiMap.moveCamera(WCameraPosition.newLatLngZoom(START_POS,10.5));
                    weatherAppApplication.setMapReset(false);

                }else if(null!=LAST_POS) {
                    wsiMap.moveCamera(WCameraPosition.newLatLngZoom(LAST_POS, MAP_ZOOM));
                }

               // The map type is read again from preferences here, so a change made since onAttach
               // takes effect.
               setMapViewType(getWSIMapType(WeatherAppConstants.mapTypeArray[new SharedPrefUtils(context).getInt("map_type")]));
                // setDefaultRasterLayer first makes sure some layer is active, then the saved
                // layer id is looked up and activated.
                setDefaultRasterLayer();

                LayerUtil.setActiveRasterLayer(context, mMapView, LayerUtil.findRasterLayer(mMapView, pref.getString(PREF_RASTER_LAYER_ID, "")));

                Set<String> onOverlays = pref.getStringSet(PREF_OVERLAYS_ON, null);
                if (onOverlays != null) {
                    // Overlays are only turned on here; overlays that are on but were not saved
                    // are left as they are.
                    for (String overlayName : onOverlays) {
                        LayerUtil.setActiveOverlayByName(context,mMapView, overlayName);
                    }
                }
            }

            isLayerLegendShown=pref.getBoolean(PREF_LEGEND_VISIBLE,true);
            isLayerTimeShown=pref.getBoolean(PREF_TIME_VISIBLE,true);
            Ui.setCheckIf(loopFutureTb, pref.getBoolean(PREF_TIME_FUTURE,true));
            Ui.setCheckIf(loopPastTb, pref.getBoolean(PREF_TIME_PAST,true));

        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Saves a bitmap as a JPEG through MediaStore on a background thread. On the main thread it
     * then reports the result with a toast and opens the image with an ACTION_VIEW intent.
     */
    private static class ThumbnailSaverTask extends AsyncTask<Bitmap, Void, Uri> {

        final WeakReference<Context> contextRef;

        ThumbnailSaverTask(@NonNull Context hostContext) {
            // Held weakly so the task does not keep the context alive
            this.contextRef = new WeakReference<>(hostContext);
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Uri doInBackground(Bitmap... bitmaps) {
            // Only the first bitmap passed to execute is saved.
            final Bitmap bmp = bitmaps[0];
            Uri savedUri = null;
            if (!isCancelled()) {
                try {
                    // Inserts a new image row that carries only a MIME type; the resolver returns
                    // the uri to write the bytes to.
                    ContentValues values = new ContentValues(1);
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
                    savedUri = contextRef.get().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    if (savedUri != null) {
                        OutputStream outputStream = contextRef.get().getContentResolver().openOutputStream(savedUri);
                        if (outputStream != null) {
                            // Compresses at JPEG quality 80 directly into the row's output stream.
                            bmp.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                            outputStream.flush();
                            outputStream.close();
                            return savedUri;
                        }
                    }
                } catch (Exception e) {
                    DLog.e.tagMsg(this, "Save bitmap to cache dir failed ", e);
                }
            }
            return savedUri;
        }

        @Override
        protected void onCancelled() {

        }

        @Override
        protected void onCancelled(final Uri uri) {

        }

        @Override
        protected void onPostExecute(Uri savedUri) {
            // Does nothing if the context has been garbage collected while the task ran.
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            if (savedUri != null) {
                Toast.makeText(context, "Saved image to\n" + savedUri, Toast.LENGTH_LONG).show();

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(savedUri, "image/jpeg");
                context.startActivity(intent);

            } else {
                DLog.e.tagMsg(this, "Failed to make thumbnail");
                Toast.makeText(context, "Failed to make thumbnail", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * When storage permission is missing it only requests it, with request code 0, and takes no
     * snapshot; a later call must be made once permission is granted.
     */
    private void makeMapThumbnail() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requireActivity().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        } else {
            mMapView.snapshot(new OnWSIMapSnapshotReady() {
                @Override
                public void onSnapshotReady(Bitmap bitmap) {
                    // A null snapshot shows an error toast instead of starting the save task.
                    if (bitmap != null) {
                        new ThumbnailSaverTask(context).execute(bitmap);
                    } else {
                        Toast.makeText(getActivity(), R.string.thumbnail_message_generate_error, Toast.LENGTH_LONG).show();
                    }
                }
            }, null);
        }

    }

    private void setMapViewType(WSIMapType type) {
        mMapView.getWSIMap().setMapType(type);
    }

    /**
     * Layers that cannot show future frames are forced into past-only mode with the past toggle
     * checked. Each toggle is then enabled only if the layer supports that mode, and the layer's
     * name is shown.
     */
    private void setCurrentLayerTitle(@Nullable final WSIMapRasterLayer activeRaterLayer) {
        if (activeRaterLayer != null) {
            if (!activeRaterLayer.supportsTimeDisplayMode(WSIMapRasterLayerTimeDisplayMode.FUTURE)) {
                final WSIMapRasterLayerTimeDisplayMode activeRaterLayerTimeDisplayMode =
                        WSIMapRasterLayerTimeDisplayMode.PAST;

                setActiveRasterLayerTimeDisplayMode(activeRaterLayerTimeDisplayMode);
                Ui.setCheckIf(loopPastTb, true);
            }
            Ui.setEnableIf(loopPastTb, activeRaterLayer.supportsTimeDisplayMode(WSIMapRasterLayerTimeDisplayMode.PAST));
            Ui.setEnableIf(loopFutureTb, activeRaterLayer.supportsTimeDisplayMode(WSIMapRasterLayerTimeDisplayMode.FUTURE));

            final String name = LayerUtil.getLayerName(mMapView,activeRaterLayer, true);
            currentLayerText.setText(name);
        }
    }

    /**
     * Looks up the legend name for the current time display mode and resolves it to a drawable id
     * by name. getIdentifier returns 0 when no drawable matches, and 0 is also returned when there
     * is no layer or map view.
     */
    private int getLegend(WSIMapRasterLayer activeRaterLayer) {
        if (activeRaterLayer != null && mMapView != null) {
            String layerLegend = activeRaterLayer.getLegendName(mMapView.getWSIMap().getActiveRasterLayerTimeDisplayMode(), true);
            if (!TextUtils.isEmpty(layerLegend)) {
                String package_name = context.getPackageName();
                return getResources().getIdentifier(layerLegend, "drawable", package_name);
            }
        }
        return 0;
    }


    /**
     * With no layer it returns the requested flag unchanged. Otherwise it shows the legend only
     * when asked to and the id differs from NO_RES_ID, and returns whether the legend ended up
     * visible.
     */
    private boolean updateLegend(final boolean show, @Nullable final WSIMapRasterLayer activeLayer) {
        if (activeLayer == null) {
            return show;
        }
        int resid = getLegend(activeLayer);
        boolean legendVisible = false;
        if (legendLayout != null) {
            if (show && resid != NO_RES_ID) {
                legendLayout.setVisibility(View.VISIBLE);
                legendVisible = true;
                currentLayerLegend.setImageResource(resid);
            } else {
                legendLayout.setVisibility(View.GONE);
            }
        }

        return legendVisible;

    }

    /**
     * Uses the legend name from the layer configuration, not from the SDK; a null name hides both
     * the legend row and its image.
     */
    private void showActiveLegend(RADARLAYER radarlayer){
        if(null!=radarlayer){
            String legendName = radarlayer.getMap().getLegendName();
            if(null!=legendName){
                Log.d(TAG,"showActiveLegend: "+legendName);
                legendLayout.setVisibility(View.VISIBLE);
                currentLayerLegend.setVisibility(View.VISIBLE);
                currentLayerLegend.setBackgroundResource(getImageID(legendName));
            }else{
                legendLayout.setVisibility(View.GONE);
                currentLayerLegend.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Drops everything from the first dot onward before the lookup, so "legend_snow.png" becomes
     * "legend_snow" and maps to R.drawable.legend_snow. A key that is not in the map makes get
     * return null, unboxing that null throws, and the catch then returns legend_radar.
     */
    private int getImageID(String legendName) {
        try{
            Map<String,Integer> legendNames = new HashMap<>();
            legendNames.put("legend_radar", R.drawable.legend_radar);
            legendNames.put("legend_lightning", R.drawable.legend_lightning);
            legendNames.put("legend_snow", R.drawable.legend_snow);
            legendNames.put("legend_temperature", R.drawable.legend_temperature);
            legendNames.put("legend_roadWeather", R.drawable.legend_roadweather);
            legendNames.put("legend_windSpeed", R.drawable.legend_windspeed);
            legendNames.put("legend_traffic", R.drawable.legend_traffic);

            String[] legend = legendName.split(Pattern.quote("."));
            return legendNames.get(legend[0]);
        }catch (Exception e){
            e.printStackTrace();
        }
        return  R.drawable.legend_radar;

    }

    private void initWSIMapView(@Nullable Bundle savedInstanceState, View view) {
        // create the MapView
        mMapView = Ui.viewById(view, R.id.map_view);
        setMapViewType(wsiMapType);

        if (mMapView == null) {
            throw new IllegalStateException("initWSIMapView null WSIMapView");
        }

        // The progress indicator starts hidden; onDataStartLoading shows it and the completion and
        // failure callbacks hide it again.
        mMapProgress = Ui.viewById(view, R.id.map_progress);
         floatingActionButton = Ui.viewById(view, R.id.floatingActionButton);
        // The floating button opens the radar layer list; its visibility also decides whether
        // saveMapViewState saves the camera.
        floatingActionButton.setOnClickListener(v -> showLayerControls());
        mMapProgress.setVisibility(View.GONE);

        try {
            // Forwards the saved bundle to the map view and joins its event bus, which onMapTouch,
            // onCameraChanged and onMapLongTouch depend on. A failure is logged and the rest of
            // the setup continues.
            mMapView.onCreate(savedInstanceState);

            mMapView.setDelegate(this);
            mMapView.setOnMapReadyCallback(this);
            LayerUtil.addRadars(mMapView);
            mMapView.getWSIMap().getEventBus().register(this);
        } catch (Exception e) {
            DLog.e.tagMsg(this, "Demo startup ", e);
        }
    }

    /**
     * Runs from onMapReady once the map is usable. It adds the position marker, sets the map type
     * and lightning location, restores saved state, places the attribution and sets up looping
     * speeds.
     */
    private void initWSIMap() {

        WSIMap wsiMap = mMapView.getWSIMap();
        final Icon markerIcon = DrawUtils.getMarkerIconFromDrawableSized(context,R.drawable.ic_maps_indicator_current_position_anim1,null);

        wsiMap.addMarker(new WSIMarkerViewOptions().position(START_POS).icon(markerIcon).title(START_NAME));
        setMapViewType(wsiMapType);
        // The lightning location follows the same selected position as the marker.
        WSIMapView.setLightningLocation(START_POS.getLatitude(), START_POS.getLongitude());

        restoreMapViewState();
        // Place the map attribution depending on the orientation.
        final int LEFT_MARGIN = 80;
        final int leftMarginPixel =
                Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LEFT_MARGIN, getResources().getDisplayMetrics()));
        // Orientation values other than landscape and portrait leave the attribution where the SDK
        // puts it.
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE : {
                wsiMap.setAttributionGravityMargins(Gravity.TOP | Gravity.RIGHT, 0, 0, 0, 0);
                break;
            }
            case Configuration.ORIENTATION_PORTRAIT : {
                wsiMap.setAttributionGravityMargins(Gravity.BOTTOM | Gravity.LEFT, 0, 0, 0, 0);
                break;
            }
        }
        wsiMap.setDelegate(this);
        mMapView.getWSIMapViewController().setRasterLayerFrameLoopingSpeed(
                TimeUnit.MINUTES.toMillis(5),
                TimeUnit.SECONDS.toMillis(8),
                TimeUnit.SECONDS.toMillis(2),
                TimeUnit.SECONDS.toMillis(2));

    }

    /**
     * Makes sure a raster layer is active, binds the views again from the current root view and
     * refreshes the layer title.
     */
    private void syncUI() {
        setDefaultRasterLayer();
       getUiComponents(getView());
        updateTitle();
    }

    /**
     * Binds views and enables the options menu once the view has been inflated.
     */
    private void initUI(View view) {
        getUiComponents(view);
        setHasOptionsMenu(true);
    }

    /**
     * Each call looks up the views again and attaches new listeners, replacing the ones set
     * before.
     */
    private void getUiComponents(View view) {
        legendLayout = Ui.viewById(view, R.id.legend_layout);
        mapLoopLayout = Ui.viewById(view, R.id.map_loop_layout);
        currentLayerTime = Ui.viewById(view, R.id.current_layer_time);
        currentLayerLegend = Ui.viewById(view, R.id.legend_image);
        currentLayerText = Ui.viewById(view, R.id.current_layer_name);
        statusText = Ui.viewById(view, R.id.status);
        calloutHolder = Ui.viewById(view, R.id.callout_content_container);
        loopPastTb = Ui.viewById(view, R.id.map_mode_past_tb);
        loopFutureTb = Ui.viewById(view, R.id.map_mode_future_tb);
        header = Ui.viewById(view, R.id.header_title);

        // Returning true consumes the touch, so the past toggle cannot be unchecked while it is
        // the only mode selected. This keeps at least one of past or future selected.
        loopPastTb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !loopFutureTb.isChecked() && loopPastTb.isChecked();
            }
        });
        // The now button moves the layer to the frame closest to the current time.
        Ui.viewById(view, R.id.map_mode_now_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFrameToNowTime();
            }
        });


    }

    /**
     * Updates the layer title and toggle states from whatever raster layer the map reports as
     * active.
     */
    private void setupUIWidgets(){
        WSIMapRasterLayer activeRaterLayer = mMapView.getWSIMap().getActiveRasterLayer();
        setCurrentLayerTitle(activeRaterLayer);

    }


    /**
     * A null or empty message is written as is and clears the status line. A non-empty message
     * gets " Network not connected" added when there is no connected network, so "Loading..."
     * offline becomes "Loading... Network not connected"; it is also logged as a warning.
     */
    private void updateStatus(@Nullable final String message) {
        String statusMsg = message;
        if (!TextUtils.isEmpty(statusMsg)) {
            final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = null;
            if (connMgr != null) {
                networkInfo = connMgr.getActiveNetworkInfo();
            }

            boolean isConnected = (networkInfo != null && networkInfo.isConnected());
            if (!isConnected) {
                statusMsg = statusMsg + " Network not connected";
            }
            DLog.w.tagMsg(this, statusMsg);
        }

        if (statusText != null) {
            statusText.setText(statusMsg);
        }
    }

    /**
     * Receives touch events from the map's own event bus on the main thread and only logs the
     * touch position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMapTouch(final MapTouchEvent touchEvent) {
        DLog.d.tagMsg(this, "onMapTouch at ", touchEvent.getCenterScreen());
    }

    /**
     * Any camera movement removes a visible info popup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraChanged(final CameraChangedEvent changeEvent) {
        removeInfoDialog();
    }

    /**
     * Without a thread mode, EventBus delivers this on the thread that posts the event.
     */
    @Subscribe
    public void onMapLongTouch(final MapLongTouchEvent event) {
        DLog.d.tagMsg(this, "onMapLongTouch");
    }

    /**
     * Adds a popup only when the callout holder is empty and the map is visible, then removes it
     * after 2000 ms.
     */
    private void showInfoDialog() {
        removeInfoDialog();

        if (mMapView == null || mMapView.getVisibility() != View.VISIBLE) {
            return;
        }

        if (calloutHolder != null && calloutHolder.getChildCount() == 0) {
            infoDlg = new TextView(context);
            infoDlg.setTextSize(30);
            infoDlg.setTextColor(Color.WHITE);
            infoDlg.setBackgroundResource(R.drawable.geo_callout_content_background);
            final FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lParams.gravity = Gravity.CENTER;
            calloutHolder.addView(infoDlg, lParams);
            infoDlg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    calloutHolder.removeView(infoDlg);
                    infoDlg = null;
                }
            }, 2000);
        }
    }

    /**
     * Removes the popup from whichever parent holds it and clears the field, so a second call does
     * nothing.
     */
    private void removeInfoDialog() {
        if (infoDlg != null && infoDlg.getParent() != null) {
            ((ViewGroup) infoDlg.getParent()).removeView(infoDlg);
            infoDlg = null;
        }
    }

    /**
     * Both selected gives PAST_FUTURE and past alone gives PAST. Every other case, including both
     * unselected, gives FUTURE.
     */
    private void setPastFutureMode(boolean pastChecked, boolean futureChecked) {
        WSIMapRasterLayerTimeDisplayMode rasterLayerTimeDisplayMode;
        if (pastChecked && futureChecked) {
            rasterLayerTimeDisplayMode = WSIMapRasterLayerTimeDisplayMode.PAST_FUTURE;
        } else if (pastChecked) {
            rasterLayerTimeDisplayMode = WSIMapRasterLayerTimeDisplayMode.PAST;
        } else {
            rasterLayerTimeDisplayMode = WSIMapRasterLayerTimeDisplayMode.FUTURE;
        }

        setActiveRasterLayerTimeDisplayMode(rasterLayerTimeDisplayMode);
    }

    private void updateLoopBarThumb() {
    }



    /**
     * Dismisses any dialog already shown under the same tag, adds the new one to the back stack
     * and runs the pending transactions, so the dialog is attached before this method returns.
     */
    private void showDialog(final String tag, final DialogFragment dialog) {
        FragmentManager fm = this.requireFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            DialogFragment df = (DialogFragment) prev;
            df.dismiss();
        }
        ft.addToBackStack(null);
        dialog.show(ft, tag);
        getFragmentManager().executePendingTransactions();
    }

    /**
     * The dialog gets the map view and the currently active raster layer at creation time;
     * switching layers later does not change which layer it adjusts.
     */
    private void showLayerTransparencyDialog() {
        TransparencyDialogFragment transparencyDialog = new TransparencyDialogFragment();
        transparencyDialog.setRequiredComponents(mMapView, mMapView.getWSIMap().getActiveRasterLayer());
        showDialog(TRANSPARENCY_TAG, transparencyDialog);
    }

    /**
     * Dialog with a seek bar whose progress is the layer's transparency as a percentage. It locks
     * the screen orientation while open and restores user orientation when its close button is
     * pressed.
     */
    public static class TransparencyDialogFragment extends DialogFragment {
        private WSIMapView mWsiMapView;
        private WSIMapRasterLayer mRasterLayer;
        private SeekBar mLayerTransparencySetter;

        /**
         * Must be called before the dialog is shown, because onCreateDialog reads both fields
         * right away.
         */
        private void setRequiredComponents(WSIMapView wsiMapView, WSIMapRasterLayer rasterLayer) {
            mWsiMapView = wsiMapView;
            mRasterLayer = rasterLayer;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();

            // References to the map view and layer are dropped with the view.
            mLayerTransparencySetter = null;
            mWsiMapView = null;
            mRasterLayer = null;
        }

        /**
         * Throws instead of returning null, so a detached dialog fails right away rather than
         * later.
         */
        private FragmentActivity getSafeActivity() {
            if (null == getActivity()) {
                throw new IllegalStateException("Null activity");
            }
            return getActivity();
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getSafeActivity());
            // The map view is given as parent only for layout parameters; the inflated view is not
            // attached to it.
            final View dialogView = getSafeActivity().getLayoutInflater().inflate(R.layout.transparency_settings_dialog, mWsiMapView, false);
            builder.setTitle(R.string.layer_transparency_dialog_title);

            final TextView transparencyValueText = Ui.viewById(dialogView, R.id.current_layer_transparency_value);
            // Starts at 0%; setting the progress below triggers onProgressChanged, which shows the
            // real value whenever it is not 0.
            transparencyValueText.setText(String.format(Locale.US, "%d%%", 0));

            mLayerTransparencySetter = Ui.viewById(dialogView, R.id.current_layer_transparency_setter);
            mLayerTransparencySetter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                // Last progress value reported by the seek bar.
                private int transparency = -1;

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
                    transparency = progress;
                    transparencyValueText.setText(String.format(Locale.US, "%d%%", transparency));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Transparency is applied only when the user releases the thumb, and only if
                    // it differs from the layer's current value.
                    if (mWsiMapView.getWSIMap().getActiveRasterLayerTransparency(mRasterLayer) != transparency) {
                        mWsiMapView.getWSIMap().setActiveRasterLayerTransparency(mRasterLayer, transparency);
                    }

                }
            });
            mLayerTransparencySetter.setProgress(mWsiMapView.getWSIMap().getActiveRasterLayerTransparency(mRasterLayer));

            Button closeDialog = Ui.viewById(dialogView, R.id.close_layer_transparency_dialog_btn);
            closeDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getSafeActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    dismiss();
                }
            });

            builder.setView(dialogView);
            // Locking orientation keeps the activity from being recreated while the dialog holds
            // direct references to the map view.
            getSafeActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            return builder.create();
        }
    }

    /**
     * Activates the first available raster layer when none is active.
     */
    private void setDefaultRasterLayer() {
        // Does nothing until the map is ready.
        if (mMapView.isReady()) {
            final WSIMap mapView = mMapView.getWSIMap();

            WSIMapRasterLayer activeRaterLayer = mapView.getActiveRasterLayer();

            if (activeRaterLayer == null) {
                // Determine radar layer to set
                WSIMapRasterLayer newActiveRaterLayer;
                final List<WSIMapRasterLayer> availableRasterLayers = mapView.getAvailableRasterLayers();
                // When no layers are available, the null active layer is passed on unchanged.
                if (!availableRasterLayers.isEmpty()) {
                    newActiveRaterLayer = availableRasterLayers.get(0);
                } else {
                    newActiveRaterLayer = activeRaterLayer;
                }
                LayerUtil.setActiveRasterLayer(getContext(), mMapView, newActiveRaterLayer);
            }

        }
    }

    private void updateTitle() {
        // Refreshes the title and toggles only when the map is ready and has an active layer.
        if (mMapView.isReady()) {
            WSIMapRasterLayer activeRaterLayer = mMapView.getWSIMap().getActiveRasterLayer();
            if (activeRaterLayer != null) {
                setCurrentLayerTitle(activeRaterLayer);
            }
        }
    }

    /**
     * NEAREST picks the frame whose time is closest to the current clock.
     */
    private void setFrameToNowTime() {
        if (mMapView != null) {
            mMapView.getWSIMap().setActiveRasterLayerTilesTime(System.currentTimeMillis(), WSIMapSelectMode.NEAREST);
        }
    }
    /**
     * The map is only updated when the mode actually changes. loopTimes is cleared so a window
     * from the previous mode is not reused.
     */
    private void setActiveRasterLayerTimeDisplayMode(WSIMapRasterLayerTimeDisplayMode raterLayerTimeDisplayMode) {
        if (mMapView.isReady()) {
            if (!mMapView.getWSIMap().getActiveRasterLayerTimeDisplayMode().equals(raterLayerTimeDisplayMode)) {
                loopTimes = null;
                mMapView.getWSIMap().setActiveRasterLayerTimeDisplayMode(raterLayerTimeDisplayMode);
            }
        }
    }

    /**
     * Sets the frame and time limits and the data display mode, then brings the play toggle into
     * line with the request. radarlayer must not be null, since its title selects the looping
     * limits.
     */
    private void startLooping(final boolean loopOn) {
        if (mMapView.isReady()) {
            WSIMap map = mMapView.getWSIMap();
            boolean isWifi = LayerUtil.isWifi(context);
            // Passes 0 on Wi-Fi and 20 on any other connection as the looping frame limit.
            map.setFrameLimitForLooping(isWifi ? 0 : 20);
            long[] limits = LayerUtil.getLoopingLimit(radarlayer.getTitle());
            map.setTimeLimitsForLooping(limits[0], limits[1]);
            map.setActiveRasterLayerDataDisplayMode(loopOn ? WSIMapRasterLayerDataDisplayMode.LOOPING : WSIMapRasterLayerDataDisplayMode.STATIC);
        }
        if (loopPlayTb != null && loopPlayTb.isChecked() != loopOn) {
            loopPlayTb.setChecked(loopOn);
        }
    }

    /**
     * Treats the layer as playing only while its data display mode is LOOPING.
     */
    private boolean isPlaying() {
        return mMapView.getWSIMap().getActiveRasterLayerDataDisplayMode() == WSIMapRasterLayerDataDisplayMode.LOOPING;
    }

    /**
     * Dragging the loop bar stops looping, because onProgressChanged only selects frames while the
     * layer is not playing.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // disable looping
        startLooping(false);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        if (!isPlaying()) {
            // Scales progress 0 to 100 onto frames 0 to mFrameCount minus 1; for example progress
            // 50 with 9 frames gives round(50 * 8 / 100) = frame 4.
            int frameIndex = Math.round(seekBar.getProgress() * (mFrameCount - 1) / 100.0F);
            mMapView.getWSIMap().setActiveRasterLayerTilesFrame(frameIndex);
        }
        updateLoopBarThumb();
    }

    /**
     * Reverse of onProgressChanged's mapping: frame 4 of 9 gives progress 4 * 100 / 8 = 50. With
     * one frame or none the bar goes to 0, which avoids dividing by zero.
     */
    private void setFrameLoopBar(final int frameIndex, final int totalFrames) {
        mFrameCount = totalFrames;
        if (mapLoopBar != null) {
            if (totalFrames > 1) {
                mapLoopBar.setProgress(frameIndex * 100 / (totalFrames - 1));
            } else {
                mapLoopBar.setProgress(0);
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onTimeChanged(String time, long milli) {

    }

    @Override
    public void onActiveRasterLayerTilesFrameChanged(int frame, int frames, long milli, long displayMilli, final WSIRasterLayerLoopTimes loopTimes) {
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", Locale.US);
        // Shows the time as h:mm a in US format, using displayMilli when it is non-zero and milli
        // otherwise. A milli of 0 shows the "undefined" string instead.
        currentLayerTime.setText(milli != 0 ? sdf.format(new Date(displayMilli != 0 ? displayMilli : milli)) : getString(R.string.current_layer_time_undefined));

        setFrameLoopBar(frame, frames);
        if (mapLoopBar != null && loopTimes != null) {
            // Mark the current time on the loop bar.
            final double loopTimeMilli = loopTimes.endMilli - loopTimes.startMilli;
            final int max = mapLoopBar.getMax();
            // Marks now within the loop window; for example with start 0, end 3,600,000 ms, a bar
            // maximum of 100 and now at 1,800,000 ms, the secondary progress becomes 50.
            int curPos = (int) ((System.currentTimeMillis() - loopTimes.startMilli) * max / loopTimeMilli);
            mapLoopBar.setSecondaryProgress(curPos);
            updateLoopBarThumb();
        }
        // Overlay visibility is recomputed on every frame change.
        mMapView.getWSIMap().updateMapOverlaysVisibility(mMapView);
    }

    @Override
    public void onActiveRasterLayerDataDisplayModeChanged(WSIMapRasterLayerDataDisplayMode dataDisplayMode) {
        mMapView.getWSIMap().updateMapOverlaysVisibility(mMapView);
    }

    @Override
    public void onActiveRasterLayerTimeDisplayModeChanged(WSIMapRasterLayerTimeDisplayMode timeDisplayMode) {
        // Only resets the frame while the loop bar is visible.
        if (Ui.isVisible(mapLoopBar)) {
            mMapView.getWSIMap().setActiveRasterLayerTilesFrame(-1);
        }
    }

    @Override
    public void onActiveRasterLayerTilesUpdateFailed(String message) {
        updateStatus(message);
    }

    /**
     * Keeps the new loop window. If a layer change set newLayer, it also jumps once to the current
     * time and clears the flag.
     */
    @Override
    public void onActveRasterLayerLoopTimesChanged(final WSIRasterLayerLoopTimes loopTimes) {
        this.loopTimes = loopTimes;

        if (newLayer) {
            setFrameToNowTime();
            newLayer = false;
        }
    }
    /**
     * Starts true, so the first loop-times report after creation also jumps to the current time.
     */
    private boolean newLayer = true;


    @Override
    public void onActiveRasterLayerChanged(final WSIMapRasterLayer selectedRaterLayer) {

        // Jumps to now right away and sets the flag, so the next loop-times report jumps to now
        // again with the new layer's window.
        setFrameToNowTime();
        newLayer = true;

        syncUI();
        setupUIWidgets();
    }

    @Override
    public void onGeoOverlayUpdated(WSIMapGeoOverlay overlay) {
        // A successful overlay update clears the status line.
        updateStatus("");
    }

    @Override
    public void onGeoOverlayUpdateFailed(WSIMapGeoOverlay overlay) {
        updateStatus("Failed to load overlay(s)");
    }

    @Override
    public void onDataStartLoading() {

        // Shows the progress indicator and a loading status until onDataCompleted or onDataFailed
        // hides it.
        mMapProgress.setVisibility(View.VISIBLE);
        updateStatus("Loading...");
    }

    @Override
    public void onDataCompleted() {
        mMapProgress.setVisibility(View.GONE);
        updateStatus("");
    }

    @Override
    public void onDataFailed(String message) {
        mMapProgress.setVisibility(View.GONE);
        updateStatus("Failed to load " + message);
    }

    @Override
    public void onDismissGeoCalloutView(View calloutView, Object o) {
        // Closing a callout empties the holder completely.
        if (calloutHolder != null) {

            calloutHolder.removeAllViews();
        }
    }

    @Override
    public View onOpenGeoCalloutView(WSIMapView wsiMapView, @Nullable WSIMapCalloutInfoList calloutInfoList, @Nullable Object o) {
        mMapProgress.setVisibility(View.GONE);
        // Nothing is shown when there is no callout info.
        if (calloutInfoList == null || calloutInfoList.isEmpty()) {
            DLog.w.tagMsg(this, "No callout info");
            return null;
        }

        WSIMapGeoCalloutView openedView = null;
        if (calloutHolder != null) {

            this.calloutInfoList = calloutInfoList;
            // Any detail fetch still running for an earlier callout is cancelled, so only the
            // latest one can call detailsUpdated.
            if (detailProvider != null) {
                detailProvider.cancel();
            }
            detailProvider = new WSIMapCalloutDetailProvider();
            detailProvider.fetchDetailsFor(calloutInfoList, this);


            // The time zone is kept so detailsUpdated can rebuild the callout with the same zone.
            timeZone = TimeZone.getDefault();
            calloutView = new WSIMapGeoCalloutView(mMapView, calloutInfoList, timeZone);
            if (calloutView.getChildCount() != 0) {
                if (calloutHolder != null) {

                    calloutHolder.addView(calloutView);
                    calloutView = null;
                }
                openedView = calloutView;
            }

        }
        return openedView;
    }

    /**
     * Rebuilds the callout from the stored info list once details arrive, and swaps it into the
     * holder on the holder's UI thread. The holder is checked again inside the runnable because
     * onDestroyView may set it to null in between.
     */
    @Override
    public void detailsUpdated() {
        try {

            final WSIMapGeoCalloutView detailCalloutView = new WSIMapGeoCalloutView(mMapView, calloutInfoList, timeZone);
            if (detailCalloutView.getChildCount() != 0) {
                if (calloutHolder != null) {
                    calloutView = detailCalloutView;
                    calloutHolder.post(new Runnable() {
                        @Override
                        public void run() {

                            if (calloutHolder != null) {
                                calloutHolder.removeAllViews();
                                calloutHolder.addView(detailCalloutView);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCurrentMapLocation(Location anchor, boolean center)
    {

    }

    public void setMapLocation()
    {
    }

    public void setMapConfiguration(RADARLAYER radarlayer,boolean center)
    {
        // Only updates the header text; header is null until the view has been created.
        header.setText(radarlayer.getTitle());
    }


    public void setRadarLayer(RADARLAYER radarlayer)
    {
        this.radarlayer = radarlayer;
    }

    /**
     * Returns the first available layer whose name matches ignoring case, or null when none does.
     * ResetMapConfiguration relies on this with "None".
     */
    private WSIMapRasterLayer convertLayerNameToWSIRasterLayer(String layerId) {
        WSIMapRasterLayer wsiRasterLayer = null;

        final List<WSIMapRasterLayer> availableRasterLayers = mMapView.getWSIMap().getAvailableRasterLayers();
        for(WSIMapRasterLayer rl : availableRasterLayers){
            if(rl.getName().equalsIgnoreCase(layerId)){
                wsiRasterLayer = rl;
                break;
            }

        }
        return wsiRasterLayer;
    }

    public void turnOnLocationMarker()
    {
    }


    /**
     * Opens the layer list only when a layer configuration is set; otherwise it shows a short
     * toast.
     */
    private void showLayerControls(){
          if (radarlayer!=null){
              showRadarLayers();
          }else {
              Toast.makeText(context, "No Radar Layer available", Toast.LENGTH_SHORT).show();
          }
    }

    /**
     * Applies a layer configuration in order: clear the map, set the raster layer, turn on
     * overlays, show the legend, set looping and time mode, then move the camera. A title
     * containing "Default" is cut at its first space, so "Radar Default view" becomes "Radar".
     */
    public void changeLayerAndOverlay(RADARLAYER toBeShownLayer) {
        try {
            this.radarlayer = toBeShownLayer;
            String title=toBeShownLayer.getTitle();

            if (title.contains("Default")){
                int firstIndex = title.indexOf(" ");
                title=title.substring(0,firstIndex);
            }
            if (header!=null){
                header.setText(title);
            }
            // Stays until the first frame callback replaces it with a time.
            currentLayerTime.setText("Loading...");
            // Clearing first turns off overlays left over from the previous layer before the new
            // ones are turned on.
            ResetMapConfiguration();
            setActiveLayers(toBeShownLayer);
            setActiveOverlays(toBeShownLayer);
            showActiveLegend(toBeShownLayer);
            setLoopingAndPastFutureMOde(toBeShownLayer);
            setInitialCords(toBeShownLayer);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The layers button is shown by default and hidden for layers with a zoom, which also stops
     * saveMapViewState from saving the camera. Layers with a zoom move the camera to their initial
     * coordinates at that zoom.
     */
    private void setInitialCords(RADARLAYER layer) {
        com.belnotra.weather.app.model.layers.Map layerMap = layer.getMap();
        Zoom layerZoom = layerMap.getZoom();
        floatingActionButton.setVisibility(View.VISIBLE);
        if (layerZoom != null) {
            floatingActionButton.setVisibility(View.INVISIBLE);
            String zoomlevel = String.valueOf(layerZoom.getZoomLevel());
            if(!zoomlevel.equalsIgnoreCase("")){
                WLatLng centerPos = new WLatLng(layerMap.getInitialCoords().getLat(),layerMap.getInitialCoords().getLon());
                mMapView.getWSIMap().moveCamera(WCameraPosition.newLatLngZoom(centerPos, Double.parseDouble(zoomlevel)));
            }
        }
    }

    /**
     * A future-loop layer gets future-only mode, a visible loop bar and looping. Any other layer
     * gets past mode, or past plus future when its title starts with "Precipitation". Its bar is
     * hidden when both limits are 0 and otherwise follows its loop flag, and it is set to looping
     * or static from that flag.
     */
    private void setLoopingAndPastFutureMOde(RADARLAYER layer) {
        com.belnotra.weather.app.model.layers.Map layerMap = layer.getMap();
        Boolean loop = layerMap.getLoop();
        long[] limits = LayerUtil.getLoopingLimit(layer.getTitle());
        Boolean futureLoop = layerMap.getFutureLoop();
        // getFutureLoop() and getLoop() are Boolean and unboxed here, so every layer sets both (the
        // config's layers and the lightning layer MainActivity builds).
        if (futureLoop) {
            // startLooping reads the limits from radarlayer, which changeLayerAndOverlay has
            // already set to this layer.
            startLooping(false);
            setPastFutureMode(false, futureLoop);
            mapLoopLayout.setVisibility(View.VISIBLE);
            mMapView.getWSIMap().setTimeLimitsForLooping(limits[0], limits[1]);
            mMapView.getWSIMap().setActiveRasterLayerDataDisplayMode( WSIMapRasterLayerDataDisplayMode.LOOPING);
        } else {
            if (layer.getMap().getLoop()) {
                startLooping(false);
            }
            // Limits of 0 and 0 hide the loop bar whatever the loop flag says.
            if(limits[0]==0 && limits[1]==0){
                mapLoopLayout.setVisibility(View.GONE);
            }else {
                mapLoopLayout.setVisibility(layer.getMap().getLoop() ? View.VISIBLE : View.GONE);
            }
            setPastFutureMode(false, futureLoop);
            // Precipitation titles show both past and future frames; every other title shows past
            // frames only.
            if (layer.getTitle().startsWith("Precipitation")) {
                setPastFutureMode(true, true);
            } else {
                setPastFutureMode(true, false);
            }

            mMapView.getWSIMap().setTimeLimitsForLooping(limits[0], limits[1]);
            mMapView.getWSIMap().setActiveRasterLayerDataDisplayMode( loop ? WSIMapRasterLayerDataDisplayMode.LOOPING : WSIMapRasterLayerDataDisplayMode.STATIC);
        }
    }

    /**
     * A missing layer key falls back to "wsi_LayerRadar". The key is mapped through
     * WeatherMappingConstant and matched by name, and a failed match passes null to both
     * setActiveRasterLayer and setTransparencyOnMap.
     */
    private void setActiveLayers(RADARLAYER layer) {
        String wsiLayerName = layer.getMap().getLayer();
        if (null == wsiLayerName) {
            wsiLayerName = "wsi_LayerRadar";
        }
        wsiLayerName = WeatherMappingConstant.getWeatherConfigValue(wsiLayerName);
        WSIMapRasterLayer rasterLayer = convertLayerNameToWSIRasterLayer(wsiLayerName);
        LayerUtil.setActiveRasterLayer(context, mMapView,rasterLayer );
        setTransparencyOnMap(layer, rasterLayer);
        Log.d(TAG,"changeLayerAndOverlay: drawing layer: "+rasterLayer);
    }

    /**
     * Each configured overlay key is mapped to its map name and turned on one at a time.
     */
    private void setActiveOverlays(RADARLAYER layer) {
        List<String> overlays = layer.getMap().getOverlays();
        if(null!=overlays && overlays.size()>0){
            for(String overlay : overlays){
                String ovrlayStr = WeatherMappingConstant.getWeatherConfigValue(overlay);
                    LayerUtil.setActiveOverlayByName(context,mMapView, ovrlayStr);
                Log.d(TAG,"changeLayerAndOverlay: drawing overlay: "+ovrlayStr);
            }
        }
    }

    /**
     * Sets the active layer to the one named "None" (null if there is none), switches to static
     * display and turns off every overlay. Failures are only logged.
     */
    private void ResetMapConfiguration() {
        try {
            if(null!=mMapView){
                WSIMap wsiMap = mMapView.getWSIMap();
                wsiMap.setActiveRasterLayer(convertLayerNameToWSIRasterLayer("None"),mMapView);
                wsiMap.setActiveRasterLayerDataDisplayMode( WSIMapRasterLayerDataDisplayMode.STATIC);

                List<WSIMapGeoOverlay> overlays =   wsiMap.getAllGeoOverlays();
                for(WSIMapGeoOverlay overlay : overlays){
                    overlay.turnOffOverlay(mMapView);
                }

            }



        }catch (Exception e){
            Log.d(TAG,e.toString());
        }


    }

    /**
     * The transparency value comes straight from the layer configuration.
     */
    private void setTransparencyOnMap(RADARLAYER layer, WSIMapRasterLayer rasterLayer) {
        if (layer != null) {
            int transparency = layer.getMap().getTransparency();
            mMapView.getWSIMap().setActiveRasterLayerTransparency(rasterLayer, transparency);
        }
    }

    /**
     * Pressing again while the dialog shows closes it; otherwise it builds a bottom list with
     * pixel margins of 170 on the left and right. The adapter handles item clicks, and the chosen
     * layer comes back through onRadarLayerChanged.
     */
    private void showRadarLayers() {
        if(null!=dialogPlus && dialogPlus.isShowing()){
            dialogPlus.dismiss();
            dialogPlus=null;
        }else{
            RadarLayerAdapter radarLayerAdapter = new RadarLayerAdapter(context, SharedResources.newInstance().getSelectedRadarPos(),this);
            DialogPlus.newDialog(requireContext())
                    .setAdapter(radarLayerAdapter)
                    .setExpanded(false)
                    .setCancelable(true)
                    .setGravity(Gravity.BOTTOM)
                    .setMargin(170,0,170,0)
                    .setOnItemClickListener(radarLayerAdapter)
                    .setOnClickListener(radarLayerAdapter)
                    .setHeader(R.layout.radar_list_header)
                    .create()
                    .show();

        }
    }

    @Override
    public void onRadarLayerChanged(RADARLAYER radarLayer) {
        // Applies the layer picked in the list in the same way as the initial layer.
        changeLayerAndOverlay(radarLayer);
    }
}
