/*
 * Builds a tablet home screen from the home page config. It has a swipeable location pager at the
 * top, a livestream player that shows only when a livestream is active, and rows of tile fragments
 * below. onViewCreated groups the configured tiles into rows and adds one child fragment per row.
 * When FeedService allows feed updates, a CursorLoader reads feed items, and onLoadFinished
 * rebuilds the rows with the first item of each feed. The shared locations list and
 * currentLocationIndex are kept in step by the pager callback, a refresh task, two manager
 * listeners and a local broadcast receiver.
 */
package com.bradanor.mobilemet.modules.home.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bradanor.mobilemet.Controllers.PlayerControllerInstance;
import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.models.FeedProvider;
import com.bradanor.mobilemet.models.Livestream;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.config.models.pages.HomePageModel;
import com.bradanor.mobilemet.modules.config.models.tiles.FeedTileModel;
import com.bradanor.mobilemet.modules.config.models.tiles.HomeTile;
import com.bradanor.mobilemet.modules.home.views.AdTileView;
import com.bradanor.mobilemet.modules.home.views.AlertsTileView;
import com.bradanor.mobilemet.modules.home.views.BaseTileView;
import com.bradanor.mobilemet.modules.home.views.ExtAppTileView;
import com.bradanor.mobilemet.modules.home.views.ExternalWebPageView;
import com.bradanor.mobilemet.modules.home.views.FullRowView;
import com.bradanor.mobilemet.modules.home.views.HalfRowView;
import com.bradanor.mobilemet.modules.home.views.LivestreamFeedView;
import com.bradanor.mobilemet.modules.home.views.LivestreamPlayerView;
import com.bradanor.mobilemet.modules.home.views.MasterWeatherConditionView;
import com.bradanor.mobilemet.modules.home.views.TabletFeedView;
import com.bradanor.mobilemet.modules.home.views.TabletMediaView;
import com.bradanor.mobilemet.modules.home.views.TabletTwitterTileView;
import com.bradanor.mobilemet.modules.home.views.UGCTileView;
import com.bradanor.mobilemet.modules.home.views.WeatherMapboxView;
import com.bradanor.mobilemet.modules.home.views.WebPageTileView;
import com.bradanor.mobilemet.modules.intro.activities.LandingPageActivity;
import com.bradanor.mobilemet.services.FeedService;
import com.bradanor.mobilemet.utils.ElriFenManager;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;
import com.bradanor.mobilemet.utils.config.LivestreamCallback;
import com.sybemex.forecastsdk.controllers.ApplicationContextManager;
import com.sybemex.forecastsdk.controllers.BSActiveLocationManager;
import com.sybemex.forecastsdk.controllers.BSDeviceManager;
import com.sybemex.forecastsdk.controllers.BSDeviceManagerListener;
import com.sybemex.forecastsdk.controllers.BSFavLocManager;
import com.sybemex.forecastsdk.controllers.BSFavLocManagerListener;
import com.sybemex.forecastsdk.controllers.BSLocationManager;
import com.sybemex.forecastsdk.interfaces.BSLocationDataSource;
import com.sybemex.forecastsdk.models.BSDeviceLocationModel;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.sybemex.forecastsdk.models.BaseLocationModel;
import com.sybemex.forecastsdk.ui.forecast.CurrentLocationAction;
import com.sybemex.forecastsdk.ui.forecast.SeparateCurrentLocationView;
import com.sybemex.forecastsdk.utils.Logger;
import com.osano.mobile_sdk.ConsentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class TiledHomeFragment extends Fragment implements CurrentLocationAction, LoaderManager.LoaderCallbacks<Cursor>, LivestreamCallback {
    protected static final String TAG = "TiledHomeFragment";
    /**
     * Columns read from the feed items provider; onLoadFinished reads icon, url_mimetype, url,
     * guid and feed by name, so any of those must stay in this list or getColumnIndexOrThrow
     * throws.
     */
    private static final String[] cursorProjection = {
            "_id",
            "guid",
            "title",
            "icon",
            "description",
            "url",
            "url_mimetype",
            "date",
            "feed",
    };

    /**
     * Ordered locations shown in the pager. Listeners replace it or edit it in place, and the
     * pager is told through updateLocations after each change.
     */
    private List<BSLocationModel> locations = new ArrayList<>();

    private BSLocationDataSource locationSource;
    private SeparateCurrentLocationView currentLocationView;
    private LivestreamPlayerView livestreamPlayer;
    private View blankView;
    /**
     * Maps a feed id string to a Bundle built from the first cursor row seen for that feed. It is
     * cleared before each rebuild and passed to setupPages as tile arguments.
     */
    private Map<String, Bundle> feedBundles = new HashMap<>();

    @NonNull
    private PlayerControllerInstance playerController;

    protected LinearLayout layout;
    /**
     * Index of the location last made active; -1 means none yet, so the first change to index 0 is
     * not skipped by the equality guard.
     */
    private int currentLocationIndex = -1;

    /**
     * The refresh task first runs 100 ms after resume, then repeats every 500 ms while it retries.
     * Twenty-five retries add up to at most 100 + 25 × 500 = 12,600 ms.
     */
    private static final int firstRefreshMillis = 100;
    private static final int refreshRepeatMillis = 500;
    /**
     * Starts as a no-op so removeCallbacks before the first onResume has nothing real to cancel;
     * onResume replaces it with the refresh task.
     */
    private Runnable refreshTask = () -> {};
    private int refreshAttempts = 0;

    /**
     * Reloads the full ordered list from the location source whenever device location is turned on
     * or off, because that adds or drops the current-location entry. It then pushes the list to
     * the pager and updates visibility. Added in onResume, removed in onDestroyView.
     */
    private final BSDeviceManagerListener deviceListener = new BSDeviceManagerListener() {
        @Override
        protected void currentLocationDisabled(BSDeviceLocationModel model) {
            TiledHomeFragment.this.locations = locationSource.getOrderedLocationList(true);
            currentLocationView.updateLocations(locations);
            updateVisibility();
        }

        @Override
        protected void currentLocationEnabled(BSDeviceLocationModel model) {
            TiledHomeFragment.this.locations = locationSource.getOrderedLocationList(true);
            currentLocationView.updateLocations(locations);
            updateVisibility();
        }
    };

    public TiledHomeFragment() {
        super();
    }

    /**
     * Maps a tile type to a new tile fragment by the enum's ordinal value, not its name. Ordinals
     * 7 and 10, and any above 12, fall through to UGCTileView, so reordering the enum changes
     * which view each type gets.
     */
    public BaseTileView createView(HomeTile.Type type) {
        switch(type.ordinal()) {
            case 0:
                return new AlertsTileView();
            case 1:
                return new TabletFeedView();
            case 2:
                return new TabletTwitterTileView();
            case 3:
                return new WeatherMapboxView();
            case 4:
                return new WebPageTileView();
            case 5:
                return new ExternalWebPageView();
            case 6:
                return new TabletMediaView();
            case 8:
                return new MasterWeatherConditionView();
            case 9:
                return new AdTileView();
            case 11:
                return new ExtAppTileView();
            case 12:
                return new LivestreamFeedView();
            default:
                return new UGCTileView();
        }
    }

    @Override
    public void currentLocationChanged( int index ) {
        if ( index == currentLocationIndex || index >= locations.size()) return;
        currentLocationIndex = index;

        BSLocationModel location = locations.get(index);
        BSFavLocManager.getInstance().setLocationVisible(location);
        BSActiveLocationManager.getInstance().setSelectedLocation(location.getUuid());
        setActiveLocation(index);
        Intent intent = new Intent("tileChangedLocation");
        intent.putExtra("uuid", locations.get(index).getUuid());
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Invalidating the root view makes it redraw under the new configuration, since the
        // fragment is not recreated here.
        super.onConfigurationChanged(newConfig);
        getView().invalidate();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The location source must exist before onCreateView, which reads the ordered list from
        // it.
        locationSource = new BSLocationManager();
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        String[] feedGuids = this.feedRows.keySet().toArray(new String[0]);
        StringBuilder where = new StringBuilder();
        where.append("feed").append(" in (");
        if (feedGuids.length == 0) where.append(")");
        for (int i = 0; i < feedGuids.length; i++) {
            if ( i == feedGuids.length - 1) {
                where.append("?)");
            } else {
                where.append("?, ");
            }
        }

        CursorLoader cursorLoader = new CursorLoader(requireActivity(),
                FeedProvider.Items.CONTENT_URI,
                // projection to specify from query .. null says all
                cursorProjection,
                // where
                where.toString(),
                // array of items passed to replace "?" in the where clause, by order...
                feedGuids,
                // sort order
                ""
        );
        return cursorLoader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final FragmentActivity activity = requireActivity();
        // The fragment needs the host activity to be a PlayerControllerInstance because onDestroy
        // and onLoadFinished call destroyPC on it; any other host fails fast here.
        if(!(activity instanceof PlayerControllerInstance)) {
            throw new RuntimeException("This fragment should be created on PlayerControllerInstance");
        }
        playerController = (PlayerControllerInstance)activity;

        View view = inflater.inflate(R.layout.tablet_home, container, false);
        locations = locationSource.getOrderedLocationList(true);

        layout = view.findViewById(R.id.linearLayout);
        currentLocationView = view.findViewById(R.id.currentLocationViewPagerView);
        currentLocationView.setCurrentLocationModels(locations, false);
        livestreamPlayer = view.findViewById(R.id.livestreamView);
        // Restores the player's saved state, the counterpart of onSaveInstanceState below.
        livestreamPlayer.restore(savedInstanceState);
        blankView = view.findViewById(R.id.blank_view_shadow);
        // The first location, if any, is marked visible before the pager's delegate is set, so the
        // managers start in step with page 0.
        if (!locations.isEmpty()) {
            BSFavLocManager.getInstance().setLocationVisible(locations.get(0));
        }
        // Registered here and removed in onDestroyView, so the listener lives exactly as long as
        // the view.
        BSFavLocManager.getInstance().addLocationChangeListener(favLocListener);
        currentLocationView.setSwipeDelegate(this);
        updateVisibility();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the last played guid means a later instance's first load will not find it and
        // will stop the player.
        TabletFeedView.LAST_GUID = null;
        // The player controller is kept alive only when the fragment is going away to open the
        // categories page; otherwise playback is torn down with the fragment.
        if (!TabletFeedView.toCategoriesPage) {
            playerController.destroyPC();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any pending or repeating refresh task so it cannot touch views after they are
        // gone.
        currentLocationView.removeCallbacks(refreshTask);
        BSDeviceManager.getInstance().removeDeviceChangeListener(deviceListener);
        BSFavLocManager.getInstance().removeLocationChangeListener(favLocListener);
    }

    @Override
    public void onLivestreamUpdated() {
        new Handler(Looper.getMainLooper()).post(() -> {
            Livestream.LivestreamItem livestream = SybeMexApplication.getInstance().config.getActiveLivestream();
            String elriFenId = "";
            // Without an activity, or when either Osano id string is empty, consent stays false
            // and the ElriFen id stays empty.
            boolean haveConsent = false;
            if (getActivity() != null) {
                elriFenId = new ElriFenManager(getActivity()).getElriFenProfileId();
                if (!TextUtils.isEmpty(getString(R.string.osanoConfigId))
                        && !TextUtils.isEmpty(getString(R.string.osanoCustomerId))) {
                    ConsentManager osanoConsentManager =
                            new ConsentManager.Builder(getActivity())
                                    .setConfigId(getString(R.string.osanoConfigId))
                                    .setCustomerId(getString(R.string.osanoCustomerId))
                                    .setCountryCode("us")
                                    .build();
                    haveConsent = osanoConsentManager.hasUserConsented();
                }
            }
            if (livestream != null) {
                livestreamPlayer.setVisibility(View.VISIBLE);
                // The last argument is the inverse of consent. It is true when consent is missing,
                // including the no-activity and empty-id cases.
                livestreamPlayer.init(livestream, elriFenId, !haveConsent);
            } else {
                livestreamPlayer.setVisibility(View.GONE);
                // With no active livestream the player is hidden and stopped fully rather than
                // just paused.
                livestreamPlayer.fullStop();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes each registration made in onResume, in matching pairs. Clearing the livestream
        // callback stops onLivestreamUpdated from firing while the fragment is paused.
        currentLocationView.unRegisterCallback();
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(tileLocationReceiver);
        SybeMexApplication.getInstance().config.setLivestreamCallback(null);
        livestreamPlayer.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Util.logPageView(getActivity().getApplicationContext(), this);
        ElriFenManager.logScreenOpen(this);
        // Cancels a task left from an earlier resume and resets the counter, so each resume starts
        // a fresh run of up to 25 retries.
        currentLocationView.removeCallbacks(refreshTask);
        refreshAttempts = 0;
        refreshTask = () -> {
            // Each run reloads the list because the location source may have filled in real data
            // since the last attempt.
            locations = locationSource.getOrderedLocationList( true );
            currentLocationView.updateLocations(locations);
            updateVisibility();

            //INFO: retry up to 25 times while the first location is still the default placeholder.
            if ( locations.isEmpty() == false ){
                // The placeholder is detected only by the first location's actual name matching
                // "Location 0" exactly. Any other name ends the retries at once.
                boolean isDefaultLocation = "Location 0".equals(locations.get(0).getActualName());
                if ( isDefaultLocation && refreshAttempts < 25 ){
                    refreshAttempts++;
                    currentLocationView.postDelayed(refreshTask, refreshRepeatMillis);
                    return;
                }

                BaseLocationModel selectedLocation = BSActiveLocationManager.getInstance().getSelectedLocation();
                if (selectedLocation != null) {
                    // Linear search for the selected uuid. When nothing matches, the index ends
                    // equal to locations.size(), so the bounds check below skips selection. For
                    // three locations with the selected one second, the index is 1.
                    int selectedLocationIdx = 0;
                    for (BSLocationModel loc : locations) {
                        if (loc.getUuid().equals(selectedLocation.getUuid())) {
                            break;
                        }
                        selectedLocationIdx++;
                    }
                    if(selectedLocationIdx < locations.size()) {
                        currentLocationView.selectLocation(selectedLocationIdx, false);
                        // Selects the page without animation, then runs the same path as a user
                        // swipe, which also sends the "tileChangedLocation" broadcast.
                        currentLocationChanged(selectedLocationIdx);
                    }
                }
            }
        };
        // The first run is delayed and attached to the pager view, so it runs on the UI thread
        // after the view is laid out.
        currentLocationView.postDelayed(refreshTask, firstRefreshMillis);

        BSDeviceManager.getInstance().addDeviceChangeListener(deviceListener);

        currentLocationView.registerCallback();
        // Listens for location changes made inside forecast tiles. The matching unregister is in
        // onPause.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(tileLocationReceiver, new IntentFilter("forecastTileChangedLocation"));

        livestreamPlayer.onResume();
        SybeMexApplication.getInstance().config.setLivestreamCallback(this);
        // Registering the callback before refreshing means the result of this refresh reaches
        // onLivestreamUpdated.
        SybeMexApplication.getInstance().config.refreshLivestreams(getContext());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        livestreamPlayer.save(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        livestreamPlayer.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        livestreamPlayer.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // feedRows and tileRows must be filled here before any loader runs, because onCreateLoader
        // reads feedRows' keys and onLoadFinished passes tileRows to setupPages.
        HomePageModel model = (HomePageModel) SybeMexConfig.getPage(this);
        feedRows = new HashMap<>();
        if (model != null && model.tiles != null) {
            tileRows = groupTilesIntoRows(model.tiles);
            for (int i = 0; i < tileRows.size(); i++) {
                List<HomeTile> tiles = tileRows.get(i);
                for (HomeTile tile : tiles) {
                    if (tile instanceof FeedTileModel) {
                        FeedTileModel feedTile = (FeedTileModel) tile;
                        // Only feed tiles whose page_index is not -1 are tracked, keyed by their
                        // feed id as a string. When two rows show the same feed, the first row is
                        // kept.
                        if (feedTile.page_index != -1) {
                            String guid = String.valueOf(feedTile.feed._id);
                            if (feedRows.get(guid) == null) {
                                feedRows.put(guid, tiles);
                            }
                        }
                    }
                }
            }
            feedBundles.clear();
            // The first build uses an empty bundle map, so feed tiles get null arguments until the
            // loader delivers items.
            setupPages(tileRows, feedBundles);
        } else if (getActivity() != null) {
            Intent intent = new Intent(getContext(), LandingPageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
        // Follows the view lifecycle. Each time updates are allowed, the loader is started, or
        // reused if it already exists. When they are disallowed, it is destroyed. Because
        // onLoadFinished also destroys it, each later "true" runs a new query.
        FeedService.allowUpdateFeedItems.observe(getViewLifecycleOwner(), allowUpdate -> {
            Logger.dLog("FeedService2", "allowUpdateFeedItems: " + allowUpdate, ApplicationContextManager.getInstance().getAppContext());
            if (allowUpdate) {
                LoaderManager.getInstance(this).initLoader(0, null, this);
            } else {
                LoaderManager.getInstance(this).destroyLoader(0);
            }
        });
    }
    /**
     * The pager and its shadow view are both hidden when there are no locations and shown
     * otherwise.
     */
    private void updateVisibility() {
        currentLocationView.setVisibility( locations.isEmpty() ? View.GONE : View.VISIBLE);
        blankView.setVisibility(locations.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Selects the page whose uuid matches a "forecastTileChangedLocation" broadcast; unknown uuids
     * are ignored. It calls setActiveLocation rather than currentLocationChanged, so no
     * "tileChangedLocation" broadcast is sent back. The pager's callback is switched off while the
     * page is selected and switched on again after.
     */
    private final BroadcastReceiver tileLocationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String uuid = intent.getStringExtra("uuid");
            int index = -1;
            int checkIndex = 0;
            for (BSLocationModel l : locations) {
                if (uuid.equals(l.getUuid())) {
                    index = checkIndex;
                    break;
                }
                checkIndex++;
            }
            if (index == -1) return;
            currentLocationView.unRegisterCallback();
            currentLocationView.selectLocation(index, false);
            setActiveLocation(index);
            currentLocationView.registerCallback();
        }

    };

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // Only the first cursor row per feed becomes a bundle. For rows (A,g1), (A,g2), (B,g3),
        // the map is A→g1 and B→g3.
        feedBundles.clear();
        Set<String> feeds = new HashSet<>();
        String lastGuid = TabletFeedView.LAST_GUID;
        boolean isFound = false;
        while (data.moveToNext()) {
            String feed = data.getString(data.getColumnIndexOrThrow("feed"));
            if (!feeds.contains(feed)) {
                feeds.add(feed);

                String thumb = data.getString(data.getColumnIndexOrThrow("icon"));
                String type = data.getString(data.getColumnIndexOrThrow("url_mimetype"));
                String url = data.getString(data.getColumnIndexOrThrow("url"));
                String guid = data.getString(data.getColumnIndexOrThrow("guid"));
                // The last played guid is checked only against those first rows. In the example
                // above, a last guid of g2 is not found.
                if (lastGuid != null && lastGuid.equals(guid)){
                    isFound = true;
                }
                Bundle bundle = new Bundle();
                bundle.putString("thumbnail", thumb);
                bundle.putString("url_mimetype", type);
                bundle.putString("url", url);
                bundle.putString("guid", guid);
                feedBundles.put(feed, bundle);
            }
        }
        //INFO: the last played item is no longer in the feeds, so stop the player.
        if ( isFound == false ){
            playerController.destroyPC();
            TabletFeedView.LAST_GUID = null;
        }
        // An empty result leaves the rows built earlier in place rather than rebuilding them
        // without feed data.
        if (!feedBundles.isEmpty()) {
            setupPages(tileRows, feedBundles);
        }
        // Dropping the loader after one delivery makes this a one-shot query. Further updates need
        // allowUpdateFeedItems to turn true again.
        LoaderManager.getInstance(this).destroyLoader(0);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    /**
     * Clears old row fragments, then adds one child fragment per row into the linear layout,
     * tagged "row" plus its index. Every transaction is committed in order, so removals of a tag
     * are queued ahead of the add that reuses it. Rows of one tile use FullRowView and rows of two
     * use HalfRowView; rows of any other size get no fragment.
     */
    private void setupPages(List<List<HomeTile>> tiles, Map<String, Bundle> bundles) {
        Logger.dLog("FeedService2", "!!! setupPages !!!", ApplicationContextManager.getInstance().getAppContext());
        HomePageModel model = (HomePageModel) SybeMexConfig.getPage(this);
        FragmentManager fragManager = getChildFragmentManager();
        // The tag evaluates to "row1000"; any fragment with that tag is removed before the rows
        // are rebuilt.
        String tag = "row" + 1000;
        Fragment frag = fragManager.findFragmentByTag(tag);
        FragmentTransaction transaction = fragManager.beginTransaction();
        if (frag != null)
            transaction.remove(frag);

        transaction.commit();
        if (model != null && model.tiles != null) {
            // Removal tags come from regrouping the current config, so any "row" index the config
            // produces is cleared before re-adding.
            List<List<HomeTile>> tileRows = groupTilesIntoRows(model.tiles);
            for (int i = 0; i < tileRows.size(); i++) {
                List<HomeTile> row = tileRows.get(i);
                fragManager = getChildFragmentManager();
                tag = "row" + i;
                frag = fragManager.findFragmentByTag(tag);

                transaction = fragManager.beginTransaction();
                if (frag != null)
                    transaction.remove(frag);
                transaction.commit();
            }
        }

        for (int i = 0; i < tiles.size(); i++) {
            List<HomeTile> rowTiles = tiles.get(i);

            if (rowTiles.size() == 1) {
                FullRowView fullView = new FullRowView();
                FragmentManager manager = getChildFragmentManager();
                FragmentTransaction t = manager.beginTransaction();
                t.add(layout.getId(), fullView, "row" + i);
                t.commit();
                HomeTile tile = rowTiles.get(0);
                BaseTileView view = createView(tile.getType());
                if (tile instanceof FeedTileModel) {
                    FeedTileModel feedTile = (FeedTileModel) tile;
                    if (feedTile.page_index != -1) {
                        // The tile's arguments are the bundle for its feed id, or null when the
                        // loader has not delivered that feed.
                        view.setArguments(bundles.get(String.valueOf(feedTile.feed._id)));
                    }
                }
                view.setTileModel(tile);
                // The tile fragment is handed to the row after the row's add was committed;
                // placing it is up to FullRowView.
                fullView.setInnerFragment(view, tile);
            }
            else if (rowTiles.size() == 2) {
                HalfRowView halfView = new HalfRowView();
                FragmentManager manager = getChildFragmentManager();
                FragmentTransaction t = manager.beginTransaction();
                t.add(layout.getId(), halfView, "row" + i);
                t.commit();

                // Left and right tiles are set up the same way as a full-row tile: created by
                // type, given their feed bundle if tracked, then given their model.
                HomeTile tileModel = rowTiles.get(0);
                BaseTileView tile = createView(tileModel.getType());
                if (tileModel instanceof FeedTileModel) {
                    FeedTileModel feedTile = (FeedTileModel) tileModel;
                    if (feedTile.page_index != -1) {
                        tile.setArguments(bundles.get(String.valueOf(feedTile.feed._id)));
                    }
                }
                tile.setTileModel(tileModel);
                halfView.setLeftFragment(tile);

                tileModel = rowTiles.get(1);
                tile = createView(tileModel.getType());
                if (tileModel instanceof FeedTileModel) {
                    FeedTileModel feedTile = (FeedTileModel) tileModel;
                    if (feedTile.page_index != -1) {
                        tile.setArguments(bundles.get(String.valueOf(feedTile.feed._id)));
                    }
                }
                tile.setTileModel(tileModel);
                halfView.setRightFragment(tile);
            }

        }

    }

    /**
     * The rows built in onViewCreated; onLoadFinished reuses them so a rebuild keeps the same
     * layout.
     */
    private List<List<HomeTile>> tileRows = new ArrayList<>();
    /**
     * Feed id string to the row holding that feed's tile. Only its keys are read, in
     * onCreateLoader, to choose which feeds to query.
     */
    Map<String, List<HomeTile>> feedRows = new HashMap<>();
    /**
     * Walks tiles in order and closes a row based only on the size of the tile just added. For
     * sizes HALF, HALF, FULL, then four QUARTERs, the rows are [H,H], [F], [Q,Q,Q,Q]. A FULL tile
     * after an open row joins that row and closes it, so HALF then FULL gives a two-tile row. Any
     * tiles left open at the end form the last row.
     */
    private List<List<HomeTile>> groupTilesIntoRows(List<HomeTile> tiles) {
        List<List<HomeTile>> rows = new ArrayList<>();

        // An empty tile list yields no rows, so setupPages adds nothing.
        if ( tiles.size() == 0) return rows;

        HomeTile firstTile = tiles.get(0);
        List<HomeTile> row = new ArrayList<>();
        row.add(firstTile);

        // The first tile is handled outside the loop. It closes its row at once only when it is
        // FULL; the ad rule in the loop is not applied to it.
        if ( firstTile.getSize() == HomeTile.TileSize.FULL) {
            rows.add(row);
            row = new ArrayList<>();
        }

        for ( int i=1; i<tiles.size(); i++ ) {
            HomeTile tile = tiles.get(i);
            HomeTile.TileSize size = tile.getSize();

            row.add(tile);

            boolean breakRow = false;
            breakRow = (size == HomeTile.TileSize.FULL) ? true : breakRow;
            breakRow = (size == HomeTile.TileSize.HALF && row.size() > 1) ? true : breakRow;
            breakRow = (size == HomeTile.TileSize.QUARTER && row.size() > 3) ? true : breakRow;

            // an ad tile always ends its row
            if ( tile.getType() == HomeTile.Type.STD_ADS) {
                breakRow = true;
            }

            if ( breakRow ) {
                rows.add(row);
                row = new ArrayList<>();
            }
        }
        if ( !row.isEmpty() ) {
            rows.add(row);
        }
        return rows;
    }

    /**
     * Same selection as currentLocationChanged but without the broadcast. Both share
     * currentLocationIndex, so after either has set an index, calling the other with that index
     * does nothing.
     */
    private void setActiveLocation(int index) {
        if ( index == currentLocationIndex || index >= locations.size()) return;
        currentLocationIndex = index;

        BSLocationModel location = locations.get(index);
        BSFavLocManager.getInstance().setLocationVisible(location);
        BSActiveLocationManager.getInstance().setSelectedLocation(location.getUuid());
    }

    /**
     * Keeps the local list in step with favourite-location changes by editing it in place rather
     * than reloading it. Visibility is not recomputed here.
     */
    private final BSFavLocManagerListener favLocListener = new BSFavLocManagerListener() {
        @Override
        protected void locationDeleted(String id) {
            BSLocationModel toRemove = null;
            for (BSLocationModel l : locations) {
                // Ids are compared ignoring case; only the first match is removed, and an unknown
                // id leaves the list unchanged.
                if ( l.getUuid().equalsIgnoreCase(id)) {
                    toRemove = l;
                    break;
                }
            }

            if ( toRemove != null ) {
                locations.remove(toRemove);
            }

            currentLocationView.updateLocations(locations);
        }

        @Override
        public void alertTappedForLocation(BSLocationModel location) {
            //no-op
        }

        @Override
        protected void locationAdded(BSLocationModel location) {
            // A location nicknamed "Current Location" replaces any existing entry with that
            // nickname. The new entry is appended at the end rather than keeping the old position.
            if (Objects.equals(location.getNickName(), "Current Location")) {
                BSLocationModel currentLocation = null;
                for (BSLocationModel loc : locations) {
                    if (Objects.equals(loc.getNickName(), "Current Location")) {
                        currentLocation = loc;
                        break;
                    }
                }
                if (currentLocation != null)
                    locations.remove(currentLocation);

                locations.add(location);
            } else {
                boolean found = false;
                // Other locations are appended only when no entry has the same uuid, so repeated
                // add events do not create duplicates.
                for (BSLocationModel l : locations) {
                    if (Objects.equals(l.getUuid(), location.getUuid())) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    locations.add(location);
                }
            }
            currentLocationView.updateLocations(locations);
        }
    };
}
