/*
 * Drives the location step of first launch. It shows a satellite map with a marker at the default
 * location. The button shows a disclosure dialog, then asks for location permission. Once
 * permission is held, setLocationOnMap animates the progress ring, marks the current location and
 * zooms the camera to it; 1200 ms after the camera finishes, it tells the host listener and opens
 * MainActivity. A denied request, an empty result or a missing current location goes straight to
 * the listener and MainActivity. The host activity must implement
 * OnLocationFragmentInteractionListener, and the map view follows the fragment's lifecycle through
 * the forwarding overrides.
 */
package com.belnotra.weather.app.view.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.util.DLog;
import com.belnotra.weather.app.util.Ui;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belnotra.weather.app.view.customViews.Circle;
import com.belnotra.weather.app.view.customViews.CircleAngleAnimation;
import com.weather.pangea.map.camera.CancelableCallback;
import com.weather.pangea.model.overlay.Icon;
import com.wsi.mapsdk.map.OnWSIMapViewReadyCallback;
import com.wsi.mapsdk.map.WSIMap;
import com.wsi.mapsdk.map.WSIMapCalloutInfoList;
import com.wsi.mapsdk.map.WSIMapType;
import com.wsi.mapsdk.map.WSIMapView;
import com.wsi.mapsdk.map.WSIMapViewDelegate;
import com.wsi.mapsdk.markers.WSIMarkerViewOptions;
import com.wsi.mapsdk.utils.DrawUtils;
import com.wsi.mapsdk.utils.WCameraPosition;
import com.wsi.mapsdk.utils.WLatLng;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class LocationFragment extends Fragment implements WSIMapViewDelegate, OnWSIMapViewReadyCallback {
    /**
     * Passed with each request; onRequestPermissionsResult does not compare it, so any result
     * reaching this fragment is handled as the location answer.
     */
    private static final int PERMISSION_REQUEST_CODE = 1234;
    /**
     * Progress ring, set to 0 degrees in onCreateView and animated to 360 over 1200 ms once a
     * current location exists.
     */
    private Circle circle;
    // "#.##" keeps at most two decimals, e.g. 40.71278 formats as "40.71" and parses back to 40.71,
    // whatever the device's locale. onMapReady and setLocationOnMap use it.
    private DecimalFormat df2 = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Set in onAttach and cleared in onDetach; each use checks for null, so callbacks that arrive
     * after detach do nothing.
     */
    OnLocationFragmentInteractionListener mListener;
    private WSIMapView mMapView;

    public static LocationFragment newInstance() {
        LocationFragment fragment = new LocationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The API key and SDK setup run before inflation, so they are in place when the layout's
        // map view is created.
        WSIMapView.setApiKey(requireContext(), requireContext().getString(R.string.twc_sdk_api_key_1));
        WSIMapView.initBeforeCreate(requireContext());
        View rootView = inflater.inflate(R.layout.fragment_location, container, false);

        initWSIMapView(savedInstanceState, rootView);

        Button b = rootView.findViewById(R.id.buttonEnableLocation);
        b.setOnClickListener(v -> {
            Context context = requireContext();
            // Permission is asked for only after the disclosure dialog's positive button;
            // onNegative does nothing, so the user stays on this screen.
            WeatherUtility.showDialog(context,
                    null,
                    context.getResources().getString(R.string.prominent_location_disclosure_text),
                    context.getResources().getString(R.string.Ok),
                    null, new WeatherUtility.LocalDialogListener() {
                        @Override
                        public void onPositive() {
                            if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                // request permission
                                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                                    // Background location is requested along with fine location
                                    // only on API level 29 (Q); every other level asks for fine
                                    // location alone.
                                    requestPermissions(new String[]{
                                            Manifest.permission.ACCESS_FINE_LOCATION,
                                            Manifest.permission.ACCESS_BACKGROUND_LOCATION
                                    }, PERMISSION_REQUEST_CODE);
                                } else {
                                    requestPermissions(new String[]{
                                            Manifest.permission.ACCESS_FINE_LOCATION,
                                    }, PERMISSION_REQUEST_CODE);
                                }
                            } else {
                                // Permission is already held, so no request is made and the flow
                                // moves straight on.
                                setLocationOnMap();
                            }
                        }

                        @Override
                        public void onNegative() {

                        }


                    }
            );

        });

        circle = rootView.findViewById(R.id.circle);
        circle.setAngle(0f);

        return rootView;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnLocationFragmentInteractionListener) {
            mListener = (OnLocationFragmentInteractionListener) context;
        } else {
            // Attaching to a host that doesn't implement the listener fails at once.
            throw new RuntimeException(context.toString()
                    + " must implement OnLocationFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onMapReady(WSIMapView wsiMapView) {

        try {
            // If this returns null, the NullPointerException from getLatitude is caught below and
            // no marker is placed.
            Location location = CustomLocationManager.getInstance().getDefaultLocation();
            // Both coordinates are rounded to two decimals through df2; for example, 51.50735
            // becomes 51.51.
            WLatLng defaultLatLng = new WLatLng(Double.parseDouble(df2.format(location.getLatitude())), Double.parseDouble(df2.format(location.getLongitude())));
            // mMapView is null after onDestroyView, so a late ready callback does nothing.
            if (wsiMapView.isReady() && mMapView !=null) {
                // Marker and camera work is posted to the UI thread, whichever thread the callback
                // came on; the camera jumps without animation to zoom 4.
                requireActivity().runOnUiThread(() -> {
                    final WSIMap wsiMap = mMapView.getWSIMap();
                    Icon icon = DrawUtils.getMarkerIconFromDrawableSized(requireContext(), R.drawable.ic_maps_indicator_current_position_anim1, null);
                    wsiMap.addMarker(new WSIMarkerViewOptions().position(defaultLatLng).icon(icon).title("Default"));
                    wsiMap.moveCamera(WCameraPosition.newLatLngZoom(defaultLatLng, 4d));
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, which occurs when the request is interrupted, counts as a
        // denial. Only the first result is read, so on API 29 the fine location answer alone
        // decides.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setLocationOnMap();
            } else {
                if(mListener!=null) {
                    mListener.onLocationInteraction();
                    launchMainActivity();
                }
            }
        }else{
            if(mListener!=null) {
                mListener.onLocationInteraction();
                launchMainActivity();
            }
        }

    }

    final void setLocationOnMap() {
        // A null current location skips the map and goes straight to the listener and
        // MainActivity.
        Location location = CustomLocationManager.getInstance().getCurrentLocation();
        if (location != null) {
            // new Handler() binds to the calling thread's looper, so this method must be called on
            // a looper thread. The 1200 ms ring animation runs alongside the camera move.
            new Handler().post(() -> {
                if (circle != null) {
                    CircleAngleAnimation animation = new CircleAngleAnimation(circle, 360);
                    animation.setDuration(1200);
                    circle.startAnimation(animation);
                }
            });
            if (mMapView != null) {
                final WSIMap wsiMap = mMapView.getWSIMap();
                try {
                    // A parse failure of the formatted coordinates is caught below. No marker is
                    // added in that case.
                    WLatLng locationLatLng = new WLatLng(Double.parseDouble(df2.format(location.getLatitude())), Double.parseDouble(df2.format(location.getLongitude())));
                    // If the map is not ready, or mMapView was null above, nothing more happens
                    // here: no marker and no navigation.
                    if (wsiMap.isReady()) {
                        requireActivity().runOnUiThread(() -> {
                            Icon icon = DrawUtils.getMarkerIconFromDrawableSized(requireContext(), R.drawable.ic_maps_indicator_current_position_anim1, null);
                            wsiMap.addMarker(new WSIMarkerViewOptions().position(locationLatLng).icon(icon).title("Current"));
                            // Zooms to 10 around the current location. Only a finished animation
                            // moves on; a cancelled one leaves the user on this screen.
                            wsiMap.animateCamera(WCameraPosition.newLatLngZoom(locationLatLng, 10d), 1, new CancelableCallback() {
                                @Override
                                public void onFinish() {
                                    // Waits 1200 ms after the camera stops, the same length as the
                                    // ring animation, before leaving.
                                    new Handler().postDelayed(() -> {
                                        if (mListener != null) {
                                            mListener.onLocationInteraction();
                                            launchMainActivity();
                                        }
                                    }, 1200);
                                }

                                @Override
                                public void onCancel() {
                                    // nothing
                                }
                            });
                        });
                    }
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
            }
            } else {
                if (mListener != null) {
                    mListener.onLocationInteraction();
                    launchMainActivity();
                }
            }
    }
    final void launchMainActivity() {
        // Writes FirstRun=false to preferences named after the package, then starts MainActivity
        // and finishes the host, so back doesn't return here.
        SharedPreferences mPrefs = requireActivity().getSharedPreferences(requireActivity().getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean("FirstRun", false);
        editor.apply();
        startActivity(new Intent(getActivity(), MainActivity.class));
        requireActivity().finish();
    }
    private void initWSIMapView(Bundle savedInstanceState, View rootView) {
        mMapView = (WSIMapView) Ui.viewById(rootView, R.id.map_view);
        mMapView.getWSIMap().setMapType(WSIMapType.SATELLITE_LIGHT);


        if (mMapView == null) {
            // Sanity check for valid WSIMapView
            throw new IllegalStateException("initWSIMapView null WSIMapView");
        }
        // Setup failures are logged rather than thrown; if onCreate throws, the delegate and ready
        // callback are not set, so onMapReady never fires.
        try{
        mMapView.onCreate(savedInstanceState);           // MUST HAVE for correct lifecycle events
        mMapView.setDelegate(this);
        mMapView.setOnMapReadyCallback(this);
        } catch (Exception e) {
            DLog.e.tagMsg(this, "Demo startup ", e);
        }
    }
    /**
     * No callout views are used: dismissal is ignored and opening returns no view.
     */
    @Override
    public void onDismissGeoCalloutView(View view, Object tag) {

    }

    @Override
    public View onOpenGeoCalloutView(WSIMapView wsiMapView, WSIMapCalloutInfoList wsiMapCalloutInfoList, Object tag) {
        return null;
    }
    /**
     * These overrides forward each fragment lifecycle step to the map view; the null checks cover
     * the time after onDestroyView.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mMapView != null) {
            mMapView.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mMapView != null) {
            mMapView.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (mMapView != null) {
                // The delegate and callout are cleared before destroy, and the field is nulled
                // after it, so later callbacks and lifecycle forwards skip the map.
                mMapView.setDelegate(null);
                mMapView.setCalloutPresentation(null);
                mMapView.onDestroy();
                mMapView = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }
    public interface OnLocationFragmentInteractionListener {
        /**
         * Called just before launchMainActivity on each path that leaves this screen.
         */
        void onLocationInteraction();
    }

}
