/*
 * Shows the user's locations as a horizontal, snapping pager of full-width weather pages and keeps
 * an alert icon in step with the page on screen. reloadLocations builds the list from the
 * favourites, puts the enabled device location first and hands the list to LocationAdapter.
 * PageChangeListener records the settled page as selectedLocation and broadcasts its uuid, while
 * locationChangeReceiver scrolls the pager when another tile broadcasts a uuid. weatherListener is
 * attached to every bound location but repaints the icon only for the selected one. The receiver
 * is registered in onResume and unregistered in onPause; the device-change listener is added in
 * onResume and removed in onDestroyView.
 */
package com.bradanor.mobilemet.modules.home.views;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.sybemex.forecastsdk.controllers.BSActiveLocationManager;
import com.sybemex.forecastsdk.controllers.BSDeviceManager;
import com.sybemex.forecastsdk.controllers.BSDeviceManagerListener;
import com.sybemex.forecastsdk.controllers.BSFavLocManager;
import com.sybemex.forecastsdk.models.BSDeviceLocationModel;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.sybemex.forecastsdk.models.BSWeatherLocationModel;
import com.sybemex.forecastsdk.models.BSWeatherLocationModelListener;
import com.sybemex.forecastsdk.ui.locations.BSLocationsActivity;

import java.util.ArrayList;
import java.util.List;

public class MasterWeatherConditionView extends BaseTileView {
    protected RecyclerView recyclerView;
    SybeMexApplication app;
    protected LinearLayoutManager layoutManager;
    protected int currentPage = 0;
    protected LocationAdapter adapter;
    protected TextView noLocTextView;
    protected ImageView alertIcon;
    private BSDeviceManagerListener deviceListener;

    /**
     * Location whose alerts drive the icon; while it is null, an alert update from any location is
     * shown.
     */
    private BSLocationModel selectedLocation = null;
    private final BSWeatherLocationModelListener weatherListener = new BSWeatherLocationModelListener() {
        @Override
        protected void didUpdateAlerts(@NonNull BSWeatherLocationModel weatherLocationModel) {
            // Compares by identity, so only the very model object that is selected repaints the
            // icon.
            if (selectedLocation == null || selectedLocation == weatherLocationModel) {
                showAlertIcon(weatherLocationModel);
            }
        }
    };

    /**
     * Handles "tileChangedLocation" broadcasts by searching the adapter's list for the matching
     * uuid; with no adapter or no match the pager stays where it is.
     */
    private final BroadcastReceiver locationChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String uuid = intent.getStringExtra("uuid");
            if (adapter == null) {
                return;
            }
            int index = -1;
            List<BSLocationModel> locs = adapter.getLocations();
            for (int i = 0; i < locs.size(); i++) {
                if (locs.get(i).getUuid().equals(uuid)) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                final int finalIndex = index;
                // Posted so the scroll runs after any pending layout; the onScrolled(0, 0) that
                // follows lets PageChangeListener pick up the new page.
                recyclerView.post(() -> recyclerView.scrollToPosition(finalIndex));
            }
        }
    };

    @Override
    protected boolean allowsTap() {
        return false;
    }

    @Override
    protected void tileWasTapped() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.tablet_master_weather_tile;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        noLocTextView = v.findViewById(R.id.weather_noloc_textview);
        noLocTextView.setVisibility(View.INVISIBLE);

        recyclerView = v.findViewById(R.id.weather_recycler_view);
        recyclerView.setHasFixedSize(true);

        alertIcon = v.findViewById(R.id.alert_icon);
        alertIcon.setVisibility(View.INVISIBLE);

        // if user current enabled added, set it as the active and show the alert icon
        BSDeviceLocationModel deviceLocation = BSDeviceManager.getInstance().getValidAndUserEnabledDeviceLocation();
        // A null device location leaves selectedLocation null, and showAlertIcon then hides the
        // icon.
        selectedLocation = deviceLocation;
        showAlertIcon(deviceLocation);

        if (deviceLocation != null) {
            deviceLocation.addWeatherListener(weatherListener);
        }

        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        // PageChangeListener is abstract, so an empty anonymous subclass is created; the layout
        // manager argument is not stored, and the listener reads the manager from the RecyclerView
        // instead.
        recyclerView.addOnScrollListener(new PageChangeListener(layoutManager) {
        });
        // The snap helper settles each fling on a single page, so the idle-state check in
        // PageChangeListener reads one whole page.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(layoutManager);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BSDeviceManager deviceManager = BSDeviceManager.getInstance();
        // Creates a listener if none exists so removal always gets an object; once onResume has
        // made one, the same instance is removed here.
        if (deviceListener == null) {
            deviceListener = new MasterWeatherDeviceChangeListener(this);
        }
        deviceManager.removeDeviceChangeListener(deviceListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration at the end of onResume, so broadcasts are handled only
        // while the fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(locationChangeReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        BSDeviceManager deviceManager = BSDeviceManager.getInstance();
        if (deviceListener == null) {
            deviceListener = new MasterWeatherDeviceChangeListener(this);
        }
        deviceManager.addDeviceChangeListener(deviceListener);
        // Reloads before scrolling because the adapter and its list are replaced; indexOf then
        // searches the new list, and -1 skips the scroll.
        reloadLocations();

        // scroll to the selected location
        final BSLocationModel activeLocation = BSActiveLocationManager.getInstance().getSelectedLocation();
        if (activeLocation != null && adapter != null) {
            int index = adapter.getLocations().indexOf(activeLocation);
            if (index >= 0) {
                recyclerView.scrollToPosition(index);
            }
        }
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(locationChangeReceiver, new IntentFilter("tileChangedLocation"));
    }

    public void showAlertIcon(BSWeatherLocationModel weatherLocationModel) {
        // The icon shows only for a non-null model with at least one alert; otherwise it is made
        // INVISIBLE, so it keeps its layout space.
        if (weatherLocationModel != null && weatherLocationModel.getAlerts().size() > 0) {
            alertIcon.setVisibility(View.VISIBLE);
        } else {
            alertIcon.setVisibility(View.INVISIBLE);
        }
    }

    final void reloadLocations() {
        // Does nothing until onCreateView has set the RecyclerView.
        if (recyclerView == null) {
            return;
        }

        List<BSLocationModel> locations = BSFavLocManager.getInstance().getLocations();
        BSDeviceLocationModel deviceModel = BSDeviceManager.getInstance().getValidAndUserEnabledDeviceLocation();
        // Inserted at index 0 before moveActiveToFront reorders the list; e.g. favourites [A, B]
        // with device location D give [D, A, B] before that step.
        if (deviceModel != null && deviceModel.getUserEnabled()) {
            locations.add(0, deviceModel);
        }
        BSActiveLocationManager.getInstance().moveActiveToFront(locations);

        app = SybeMexApplication.getInstance();
        if (locations.size() > 0) {
            noLocTextView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            // The adapter needs an Activity for display metrics, so it is replaced only when the
            // context is one; otherwise the previous adapter stays.
            if (getContext() instanceof android.app.Activity) {
                adapter = new LocationAdapter((Activity) getContext(), locations);
                recyclerView.setAdapter(adapter);
            }
        } else {
            noLocTextView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
            // With no locations, tapping the message opens the locations screen.
            noLocTextView.setOnClickListener(view -> startActivity(new Intent(getActivity(), BSLocationsActivity.class)));
        }
    }

    /**
     * Tracks the first visible position and acts only when it differs from the last one seen, so
     * repeated callbacks for the same page send one broadcast.
     */
    private abstract class PageChangeListener extends RecyclerView.OnScrollListener {
        /**
         * Starts at 0, so the first page shown is not broadcast; e.g. a swipe from 0 to 2
         * broadcasts page 2's uuid, and a later return to 0 broadcasts page 0's.
         */
        int selectedPosition = 0;

        public PageChangeListener(LinearLayoutManager layoutManager) {
        }

        private void updateSelectedPage(RecyclerView recyclerView) {

            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (linearLayoutManager == null) {
                return;
            }
            final int position = linearLayoutManager.findFirstVisibleItemPosition();
            if (position != selectedPosition) {
                selectedPosition = position;

                // A position of -1 (nothing visible) is stored, so the next real page counts as a
                // change, but nothing is selected or sent.
                if (position >= 0) {
                    // Uses the adapter's own list, so the page position points at the same
                    // location the adapter shows.
                    List<BSLocationModel> locations = adapter.getLocations();
                    final BSLocationModel selectedLoc = locations.get(position);

                    selectedLocation = selectedLoc;
                    showAlertIcon(selectedLoc);

                    // broadcast the location change
                    Intent changedLocIntent = new Intent("forecastTileChangedLocation");
                    // The outgoing action "forecastTileChangedLocation" differs from the
                    // "tileChangedLocation" action this view receives, so its own broadcast never
                    // reaches locationChangeReceiver.
                    changedLocIntent.putExtra("uuid", selectedLoc.getUuid());
                    LocalBroadcastManager.getInstance(app.getApplicationContext()).sendBroadcast(changedLocIntent);
                }
            }
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Ignores the dragging and settling states so pages passed during a swipe are never
            // selected.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }

            updateSelectedPage(recyclerView);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // RecyclerView reports onScrolled(0, 0) after a layout that changes the visible range,
            // such as scrollToPosition or a new adapter, so programmatic jumps update the
            // selection too.
            if (dx == 0 && dy == 0) {
                updateSelectedPage(recyclerView);
            }
        }
    }

    class LocationAdapter extends RecyclerView.Adapter {
        private final Activity activity;
        private List<BSLocationModel> locations;

        public LocationAdapter(Activity activity, List<BSLocationModel> locations) {
            this.activity = activity;
            // Keeps the caller's list itself, so the pager and the receiver index into the list
            // that reloadLocations built; setLocations instead copies.
            this.locations = locations;
        }

        public void setLocations(List<BSLocationModel> locations) {
            this.locations = new ArrayList<>();
            this.locations.addAll(locations);
        }

        /**
         * True when any entry is a device location; false for a null list.
         */
        public boolean hasDeviceLocation() {
            if (locations == null) {
                return false;
            }
            for (int i = 0; i < locations.size(); i++) {
                if (locations.get(i) instanceof BSDeviceLocationModel) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getItemCount() {
            return locations != null ? locations.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            WeatherConditionViewHolder h = (WeatherConditionViewHolder) holder;
            final BSLocationModel location = locations.get(position);
            h.onBindData(location);
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            // Each item's width is set to the display width in pixels and its height to the
            // parent's, so one item fills one page; e.g. a 1080 px display gives 1080 px pages.
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            final int screenWidth = displayMetrics.widthPixels;

            ViewGroup.LayoutParams layoutParams = h.itemView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.width = screenWidth;
                h.itemView.setLayoutParams(layoutParams);
            }
            // Every bound location reports alert updates to weatherListener, which ignores those
            // not for the selected location.
            location.addWeatherListener(weatherListener);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new WeatherConditionViewHolder(parent, activity);
        }

        /**
         * Returns the live list, not a copy.
         */
        public List<BSLocationModel> getLocations() {
            return locations;
        }
    }
}
