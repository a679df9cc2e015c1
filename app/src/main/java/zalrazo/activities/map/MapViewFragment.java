/*
 * Shows a hybrid Google map with pins for the visible region, plus the controls for filtering
 * those pins and for dropping new ones. A child PanMapSupportFragment delivers the map through
 * onMapReady, which configures it, moves the camera to a passed-in or default location and
 * registers camera listeners and NotificationCenter handlers. From then on every camera change,
 * channel change or sort change calls loadPinsAtCurrentLocation. That method reads the visible
 * bounds, the selected categories and minOffset, cancels any running LoadMapPinAdapter and starts
 * a new one. Its callback hands the result to processMapPins, which keeps a copy in mapPins and
 * passes the list to GoogleMapAnnotationProcessor. The drop-pin buttons need a logged-in user and
 * otherwise offer login or registration.
 */
package zalrazo.activities.map;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.orhanobut.dialogplus.DialogPlus;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.view.fragments.ChannelListFragment2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import zalrazo.activities.forms.pin.DropPinFormActivity;
import zalrazo.activities.loginRegister.LoginRegisterActivity;
import zalrazo.activities.map.support.PanMapSupportFragment;
import zalrazo.adapters.channel.ChannelExpandableListAdapter;
import zalrazo.adapters.mapPin.LoadMapPinAdapter;
import zalrazo.events.NotificationCenter;
import zalrazo.filter.FilterListAdapter;
import zalrazo.managers.UserManager;
import zalrazo.map.GoogleMapAnnotationProcessor;
import zalrazo.media.MediaInfo;
import zalrazo.media.MediaPickerActivity;
import zalrazo.pha.model.pins.MapPin;
import zalrazo.util.AlertUtils;
import zalrazo.util.LocationPassingUtil;
import zalrazo.util.MapRegionUtil;
import zalrazo.util.SelectedCategoryUtil;
import zalrazo.util.SortSettingsUtil;
import zalrazo.util.UserAnalyticsWrapper;
import zalrazo.views.DropPinRadialButton;

public class MapViewFragment extends Fragment implements
        OnMapReadyCallback, PanMapSupportFragment.Wrapper.UpdateMapAfterUserInteraction, DropPinRadialButton.DropPinHandler {

    /**
     * Log tag shared by the pin loading and processing messages.
     */
    public static final String MAP_PIN_LOG_TAG = "map pin";

    /**
     * Set in onAttach and cleared in onDetach; used for the location permission check and for
     * reloading channels.
     */
    private Context context;

    /**
     * Time filter offset sent with each pin request. It is read at construction and again on each
     * sort change, and compared with the all-time value to choose the zoom level and the region
     * limit.
     */
    private int minOffset;

    /**
     * Null until onMapReady runs; onMapReady, onPause and loadPinsAtCurrentLocation test for null
     * to tell whether map setup has happened.
     */
    public GoogleMap map;

    private GoogleMapAnnotationProcessor mapAnnotationProcessor;

    /**
     * The request most recently started, kept so the next load can cancel it.
     */
    private LoadMapPinAdapter loadMapPinAdapter;

    private View loadingView;

    /**
     * Notice shown in place of pins when the all-time filter is active and the visible region is
     * too wide.
     */
    private View overZoomView;

    private long lastRefreshTime;

    /**
     * The inflated root, cached so a later onCreateView returns the same view, keeping the map
     * fragment and listeners already attached to it.
     */
    private View view;

    private FloatingActionMenu floatingActionMenu;

    /**
     * The time filter dialog, kept so a second tap on its button dismisses it.
     */
    private DialogPlus dialogPlus;

    /**
     * Copy of the last processed pin list; cleared when the sort settings change.
     */
    private List<MapPin> mapPins;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public MapViewFragment() {
        // Reads the current time filter once at construction, before any map exists.
        minOffset =  SortSettingsUtil.selectedTimeFilterOffset();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserAnalyticsWrapper.logScreenView(UserAnalyticsWrapper.Screen.MAP);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Returning the cached view keeps the existing map fragment and listeners instead of
        // inflating a second layout.
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment_map_view, container, false);
        loadingView = view.findViewById(R.id.loadingContainerView);
        overZoomView = view.findViewById(R.id.overZoomLayout);

        // if we click on one of the channel filter options
        view.findViewById(R.id.fabChannel).setOnClickListener(view -> showChannelFilterOptions());
        // if we click on one of the time filter options
        view.findViewById(R.id.fabTimeFilter).setOnClickListener(view -> showTimeFilterOptions());

        // The fab drop pin button and it's children
        floatingActionMenu = view.findViewById(R.id.fabDroPin);
        // Hidden until a load finds the region too wide.
        overZoomView.setVisibility(View.GONE);
        view.findViewById(R.id.fabTextPin).setOnClickListener(view1 -> didSelectTextPin());
        view.findViewById(R.id.fabMediaPin).setOnClickListener(view -> didSelectNewMediaPin());

        // Load the pan map fragment once; it reports map readiness and user interaction back here
        if(map == null) {
            // getInstance receives this fragment, which implements the map-ready and interaction
            // callbacks that PanMapSupportFragment uses.
            PanMapSupportFragment _mapFragment = PanMapSupportFragment.getInstance(this);
            // replace swaps out anything already in mapContainer, so the container holds a single
            // map fragment.
            getChildFragmentManager().beginTransaction().replace(R.id.mapContainer, _mapFragment).commit();
        }

        return view;
    }

    /*
    Map preparation
     */

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if(this.map != null) {
            // we've already processed this
            return;
        }
        this.map = googleMap;

        // Density converts dp to pixels: at a density of 2.0 the top padding is (int)(2.0 * 58) =
        // 116 px.
        float scale = getResources().getDisplayMetrics().density;
        int topPadding = (int) (scale * 58.0f);

        // Moves the scale and copyright mark up so they aren't covered up by the map channel filter button.
        this.map.setPadding(0, topPadding, 0, 500);
        this.map.getUiSettings().setMapToolbarEnabled(false);
        // Without fine location permission, the permission is requested with request code 2 and
        // the my-location layer is not enabled here.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(Objects.requireNonNull(getActivity()), new String[]
                    {Manifest.permission.ACCESS_FINE_LOCATION}, 2);
        } else {
            this.map.setMyLocationEnabled(true);
        }
        this.map.getUiSettings().setZoomControlsEnabled(false);
        this.map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        // Created only after the map is configured; processMapPins draws pins through it.
        this.mapAnnotationProcessor = new GoogleMapAnnotationProcessor(getContext(), this.map);

        // Register map listeners
        this.map.setOnCameraChangeListener(cameraPosition -> {
            // Each camera change reloads pins, and each reload cancels the request still running,
            // so rapid panning only processes the latest region.
            mapLocationUpdated();
        });
        // Set the Map Click Listener to close the drop pin FAB.
        this.map.setOnMapClickListener(latLng -> {
            if (floatingActionMenu.isOpened()) {
                floatingActionMenu.close(false);
            }
        });

        // Set the Map Scroll Listener to close the drop pin FAB.
        this.map.setOnCameraMoveStartedListener(i -> {
            if (floatingActionMenu.isOpened()) {
                floatingActionMenu.close(false);
            }
        });
        // if we've passed a location as an argument, use it
        if(LocationPassingUtil.getInstance().hasLocation()) {
            this.setLocation(LocationPassingUtil.getInstance().getLocation());
        }
        else {
            // Otherwise the camera centres on the default coordinate from SharedResources;
            // setLocation ignores a null coordinate.
            this.setLocation(SharedResources.newInstance().getLatLngForStormPins());
        }
        // An explicit first load for the starting region that does not depend on the camera
        // listener firing.
        loadPinsAtCurrentLocation();
        // These handlers are registered only on the first onMapReady, because the early return
        // above stops repeat calls; onDestroy unregisters them.
        NotificationCenter.register("com.zalrazo.pha.channel.selection.change", channelListUpdatedEvent -> loadPinsAtCurrentLocation());
        NotificationCenter.register("com.zalrazo.pha.sort.selection.change", sortSettingsChangeEvent -> {
            if(mapPins != null){
                // Drops the previous result; processMapPins replaces the list once the reload
                // completes.
                mapPins.clear();
            }
            // The new offset has to be read before reloading so that both the request and the
            // region limit use it.
            minOffset =  SortSettingsUtil.selectedTimeFilterOffset();
            loadPinsAtCurrentLocation();
        });
        // A dropped pin, "go to location" or a map notification moves the camera, which reloads
        // the pins there.
        NotificationCenter.register("com.zalrazo.pha.recenter.map", (LatLng location) -> setLocation(location));
        // Changed channels are fetched again for the filter; the new list reloads the pins.
        NotificationCenter.register("com.zalrazo.pha.channel.reload", o -> new ChannelExpandableListAdapter(context).loadChannelList(() -> { }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the class rather than the instance to NotificationCenter.unregister.
        NotificationCenter.unregister(this.getClass());
    }

    @Override
    public void onPause() {
        super.onPause();
        // if map is null our map fragment hasn't even loaded or been initialized yet, so skip
        if(map == null) {
            return;
        }
        // Saves the visible bounds through MapRegionUtil each time the fragment pauses.
        MapRegionUtil.saveLastLocation(map.getProjection().getVisibleRegion().latLngBounds);
        if (floatingActionMenu.isOpened()) {
            floatingActionMenu.close(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /*
     Handling Location Changes
     */

    // The all-time filter zooms in closer than the other time filters
    public void setLocation(LatLng coordinate) {
        if (coordinate != null) {
            if (minOffset == 5256000) {
                // Zoom 15 is closer than 10, which keeps the all-time view inside the 20 km region
                // limit that loadPinsAtCurrentLocation applies.
                map.moveCamera(CameraUpdateFactory
                        .newLatLngZoom(coordinate, 15));
            } else {
                map.moveCamera(CameraUpdateFactory
                        .newLatLngZoom(coordinate, 10));
            }
        }

    }

    @Override
    public void mapLocationUpdated() {
        loadPinsAtCurrentLocation();
    }

    public void loadPinsAtCurrentLocation() {
        if(map == null) {
            // not initialized yet
            return;
        }

        // The bounds come from the camera at call time, so a reload always targets what is on
        // screen now.
        LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;

        // hide the over-zoom notice by default
        overZoomView.setVisibility(View.GONE);

        // Copies the selection so later changes to it do not alter the list sent with this
        // request.
        List<String> currentFilter = new ArrayList<>(SelectedCategoryUtil.selectedCategories());


        // With no categories selected, all pins are cleared and no request is made.
        if (currentFilter.isEmpty()) {
            processMapPins(new ArrayList<>());
            return;
        }

        // cancel a request that is still running before loading again
        if (loadMapPinAdapter != null) {
            loadMapPinAdapter.cancel(true);
        }

        // the all-time filter only loads pins for a region no wider than 20 km
        if (minOffset == 5256000) {
            Location topRightLoc = new Location("topRight");
            topRightLoc.setLatitude(bounds.northeast.latitude);
            topRightLoc.setLongitude(bounds.northeast.longitude);

            Location bottomLeftLoc = new Location("bottomLeft");
            bottomLeftLoc.setLatitude(bounds.southwest.latitude);
            bottomLeftLoc.setLongitude(bounds.southwest.longitude);

            // distanceTo returns metres between the two corners; a diagonal of 25,000 m exceeds
            // 20,000, so the notice shows and the pins are cleared.
            if (topRightLoc.distanceTo(bottomLeftLoc) > 20000) {
                overZoomView.setVisibility(View.VISIBLE);
                processMapPins(new ArrayList<>());
                return;
            }
        }
        // Show the loading view until map pins are loaded and ready to process
        loadingView.setVisibility(View.VISIBLE);
        Log.i(MAP_PIN_LOG_TAG, "loading new map pins for region: " + bounds);
        // The adapter takes the northeast then southwest coordinates, the offset and the
        // categories; its callback also runs for a cancelled load, with wasCanceled set.
        loadMapPinAdapter = new LoadMapPinAdapter(bounds.northeast.latitude,
                bounds.northeast.longitude, bounds.southwest.latitude,
                bounds.southwest.longitude, minOffset, currentFilter, (pinList, wasCanceled) -> {

                    lastRefreshTime = System.currentTimeMillis();

                    // if the response wasn't canceled then process it,
                    // otherwise wait for the next run
                    if (!wasCanceled) {
                        processMapPins(pinList.getMapPins());
                    } else {
                        Log.i(MAP_PIN_LOG_TAG, "map pin load canceled");
                    }
                });
    }

    // performs map pin processing
    // after a response is received
    private void processMapPins(List<MapPin> mapPinsList) {
        // A null list changes nothing, so the pins already drawn stay in place.
        if (mapPinsList != null) {
            // Stores a copy, while the processor receives the original list.
            mapPins = new ArrayList<>(mapPinsList);
            Log.i(MAP_PIN_LOG_TAG, "map pins loaded -- starting processing");
            mapAnnotationProcessor.updatePins(mapPinsList);

            Log.i(MAP_PIN_LOG_TAG, "done processing");
            // Hide the loading view when we are done with
            // the pins
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
        if(mapAnnotationProcessor != null) {
            // Clears the drawn annotations when the fragment leaves its activity; the processor
            // exists only if onMapReady ran.
            mapAnnotationProcessor.clear();
        }
    }

    /*
        Drop Pin
     */
    @Override
    public void didSelectTextPin() {
        // Text pins skip media and open the form with empty media info.
        if (UserManager.getInstance().userIsLoggedIn()) {
            dispatchAnalyticsEventBasedOnActiveScreen(UserAnalyticsWrapper.Event.SKIP_MEDIA_DROP_PIN);
            launchDropPin(MediaInfo.emptyMediaInfo());
        }
        else {
            showLoginAccountDialog();
        }
    }

    @Override
    public void didSelectNewMediaPin() {
        if (UserManager.getInstance().userIsLoggedIn()) {
            dispatchAnalyticsEventBasedOnActiveScreen(UserAnalyticsWrapper.Event.TAKE_NEW_MEDIA_DROP_PIN);
            Intent intent = new Intent(getActivity(), MediaPickerActivity.class);
            intent.putExtra("MediaPickerActivity.mediaType", MediaPickerActivity.MediaPickerType.CAMERA);
            // The picker is started from the parent fragment with request code 4, so its result is
            // delivered to that parent's onActivityResult.
            this.getParentFragment().startActivityForResult(intent, 4);
        }
        else {
            showLoginAccountDialog();
        }
    }

    @Override
    public void didSelectExistingMediaPin() {
        if (UserManager.getInstance().userIsLoggedIn()) {
            dispatchAnalyticsEventBasedOnActiveScreen(UserAnalyticsWrapper.Event.SELECT_MEDIA_GALLERY_DROP_PIN);
            Intent intent = new Intent(getActivity(), MediaPickerActivity.class);
            intent.putExtra("MediaPickerActivity.mediaType", MediaPickerActivity.MediaPickerType.GALLERY);
            this.getParentFragment().startActivityForResult(intent, 4);
        } else {
            showLoginAccountDialog();
        }
    }

    private void showLoginAccountDialog() {

        String stormpinsTitle = getResources().getString(R.string.login_dialog_title);

        // The title resource is a format string filled with the remote config value
        // APP_STORMPINS_TITLE.
        AlertUtils.alertWithList(getContext(), String.format(stormpinsTitle, FirebaseRemoteConfig.getInstance().getString("APP_STORMPINS_TITLE")), R.array.login_options,
                which -> {
                    // The first option sends KEY_LOGIN 1 and the second sends 0; any other index
                    // does nothing.
                    switch (which) {
                        case 0:
                            addLoginRegisterScreen(1);
                            break;
                        case 1:
                            addLoginRegisterScreen(0);
                            break;
                    }
                }).show();
    }

    private void addLoginRegisterScreen(int key) {
        Intent intent = new Intent(getActivity(), LoginRegisterActivity.class);
        intent.putExtra("KEY_LOGIN", key);
        startActivity(intent);
    }

    private void launchDropPin(MediaInfo _mediaInfo) {
        Intent intent = new Intent(getActivity(), DropPinFormActivity.class);
        intent.putExtra("MediaPickerActivity.mediaInfoResult", _mediaInfo);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 4 is handled; any other result is ignored.
        if (resultCode == 4) {
            // data must be non-null when this branch runs.
            MediaInfo result = data.getParcelableExtra("MediaPickerActivity.mediaInfoResult");
            if (result != null) {
                // 1) Handle no error
                if (result.getError() == null) {
                    // Send user on to the edit pins form
                    // with the new media information.
                    launchDropPin(result);
                } else {
                    // 2) Handle error
                    getActivity().runOnUiThread(() -> {
                        if ((result.getError() != null) && result.getError().equals(getString(R.string.media_error_invalid_video_format))) {
                            AlertUtils.toast(result.getError(), Toast.LENGTH_LONG).show();
                        }
                        if (result.getError() != null) {
                            AlertUtils.toast(result.getError(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } else {
                // 3) Handle no media
                // No media made it to this point, so just create an empty media info object
                MediaInfo mediaInfo = MediaInfo.emptyMediaInfo();
                launchDropPin(mediaInfo);
            }
        }
    }

    /*
        Filters
     */
    private void showTimeFilterOptions() {
        // cancel the dialog if they click the button again
        if (dialogPlus != null && dialogPlus.isShowing()) {
            dialogPlus.dismiss();
            dialogPlus = null;
            return;
        }
        // Opening the filter closes the drop-pin menu so the two don't overlap.
        if (floatingActionMenu.isOpened()) {
            floatingActionMenu.close(false);
        }

        // The adapter also acts as the dialog's item and click listener, so selection handling
        // lives in FilterListAdapter.
        FilterListAdapter adapter = new FilterListAdapter(getContext(), FilterListAdapter.FilterListType.Time);

        // Left and right margins of 170 narrow the bottom-anchored dialog.
        dialogPlus = DialogPlus.newDialog(Objects.requireNonNull(getContext()))
                .setAdapter(adapter)
                .setExpanded(false)
                .setGravity(Gravity.BOTTOM)
                .setMargin(170,0,170,0)
                .setOnItemClickListener(adapter)
                .setOnClickListener(adapter)
                .create();

        dialogPlus.show();
    }

    private void showChannelFilterOptions() {
        // Show the Channel Filter fragment as a bottom sheet
        ChannelListFragment2 channelListFragment = new ChannelListFragment2(getActivity());
        // commitAllowingStateLoss lets the add go through even after the state has been saved, at
        // the cost of losing the fragment if that state is restored.
        getChildFragmentManager().beginTransaction().add(channelListFragment, "Channel_filter_frag").setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom).commitAllowingStateLoss();
        if(floatingActionMenu.isOpened()){
            floatingActionMenu.close(false);
        }
    }

    @Override
    public void dispatchAnalyticsEventBasedOnActiveScreen(UserAnalyticsWrapper.Event event) {

    }

}
