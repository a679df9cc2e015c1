/*
 * Shows one feed's items in a grid and plays video items inline or full screen. onCreateView binds
 * to the hosting PlayerControllerInstance and listens for the player fragment's expand button.
 * onViewCreated builds the adapter, full-screen player, orientation listener and grid, then starts
 * or destroys the cursor loader as FeedService.allowUpdateFeedItems changes. onLoadFinished hands
 * the cursor to the adapter, keeping saved playback positions, and can auto-open the item whose
 * url matches the "dataURL" argument. A click on a video item moves the one playerContainer view
 * into that row and reuses or creates a PlayerController, while other items open
 * TabletArticlesActivity; fullScreenActive and orientationListening track which mode the player is
 * in.
 */
package com.bradanor.mobilemet.views.rss;

import android.content.Intent;
import android.database.Cursor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentContainerView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradanor.mobilemet.Controllers.AnalyticsManager;
import com.bradanor.mobilemet.Controllers.PlayerController;
import com.bradanor.mobilemet.Controllers.PlayerControllerInstance;
import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.activities.TabletArticlesActivity;
import com.bradanor.mobilemet.fragments.BackPressedListener;
import com.bradanor.mobilemet.fragments.PlayerFragment;
import com.bradanor.mobilemet.listeners.PlayerOrientationEventListener;
import com.bradanor.mobilemet.models.FeedProvider;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.config.models.pages.CategoriesFeedModel;
import com.bradanor.mobilemet.modules.config.models.pages.CategoriesPageModel;
import com.bradanor.mobilemet.modules.home.views.TabletFeedView;
import com.bradanor.mobilemet.services.FeedService;
import com.sybemex.forecastsdk.controllers.ApplicationContextManager;
import com.sybemex.forecastsdk.utils.Logger;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@UnstableApi public class TabletCategoriesView extends Fragment
    implements LoaderManager.LoaderCallbacks<Cursor>, NewsAdapterListener,
    BackPressedListener, RecyclerView.OnChildAttachStateChangeListener, Player.Listener {

    /**
     * Set in onResume and cleared in onPause, so getBackPressedListener returns the currently
     * resumed instance or null.
     */
    private static BackPressedListener activeListener;
    public static BackPressedListener getBackPressedListener() { return activeListener; }

    /**
     * onLoadFinished reads the "guid" and "url" columns of this projection by name, so both must
     * stay in it.
     */
    private static final String[] itemProjection = new String[]{
        "_id",
        "guid",
        "title",
        "date",
        "url",
        "url_mimetype",
        "icon",
        "description"
    };
    /**
     * Static and shared by every instance; onViewCreated overwrites it from
     * R.integer.num_category_cols.
     */
    public static int numColumns = 1;

    /**
     * Assigned in onCreateView from the hosting activity, so it is null before that call despite
     * the annotation.
     */
    @NonNull
    private PlayerControllerInstance playerControllerInstance;
    private FullScreenPlayer fullScreenPlayer;
    private FragmentContainerView playerContainer;
    protected static String TAG = "TabletCategoriesView";
    protected RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    @NonNull protected NewsAdapter adapter;
    private PlayerOrientationEventListener orientationListener;
    private boolean orientationListening = false;
    private boolean fullScreenActive = false;
    private boolean resumeOrientation = false;
    /**
     * Item url to open automatically after the next load, plus the playback position to resume it
     * at; both are read from the arguments each time loading is allowed.
     */
    private String pendingDataUrl = null;
    private long pendingTimePosition = 0;
    /**
     * Starts as a no-op so onDestroyView can pass it to removeCallbacks even if no scroll was ever
     * scheduled.
     */
    private Runnable pendingScrollRunnable = () -> {};

    /**
     * A negative page_id picks the first CategoriesPageModel in the config's page list; otherwise
     * the page with that id is cast to CategoriesPageModel, and either way the feed id argument
     * selects the feed within it.
     */
    protected CategoriesFeedModel getFeed() {
        int page_id = getArguments().getInt("page_id");
        long feed = getArguments().getLong("feed");
        if (page_id < 0) {
            for (Object page : SybeMexApplication.getInstance().config.pages) {
                if (page instanceof CategoriesPageModel)
                    return ((CategoriesPageModel) page).getFeed(feed);
            }
        }
        // Reached also when page_id is negative but no CategoriesPageModel was found in the loop
        // above.
        CategoriesPageModel page = (CategoriesPageModel) SybeMexApplication.getInstance().config.getPage(page_id);
        return page.getFeed(feed);
    }

    /**
     * Consumes back presses while full screen is active; in landscape full screen the press is
     * swallowed without dismissing.
     */
    @Override
    public boolean onBackPressed() {
        if (fullScreenActive) {
            if (! fullScreenPlayer.IsLandscape())
                fullScreenPlayer.dismiss(true);
            return true;
        }
        else
            return false;
    }

    /**
     * A row coming back on screen gets the player again only if it holds the adapter's current
     * video; its mute toggle is synced to the player volume (0 means muted). While full screen is
     * active the container stays in the full-screen view, so nothing is moved.
     */
    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
        if (!fullScreenActive) {
            NewsHolder holder = (NewsHolder) view.getTag();
            if (holder.getGuid().equals(adapter.getCurrentGuid())) {
                Player player = playerControllerInstance.getPlayer();
                if (player != null)
                    holder.getMuteButton().setChecked(player.getVolume() == 0);
                adapter.showPlayer(holder);
                attachPlayerContainer(holder.getMediaContainer());
            }
            else
                holder.showImage();
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
    }

    /**
     * Selects only rows of the feed given in the arguments; the empty order string leaves ordering
     * to the provider.
     */
    @NonNull @Override public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String where = "feed = ?";
        String[] params = { String.valueOf(getArguments().getLong("feed")) };
        String order = "";
        return new CursorLoader(requireActivity(), FeedProvider.Items.CONTENT_URI, itemProjection, where, params, order);
    }


    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset each time this view is created.
        TabletFeedView.toCategoriesPage = false;
        View view = inflater.inflate(R.layout.tablet_categories_view, container, false);
        // Inflated without attaching, so attachPlayerContainer can move this single container
        // between rows and the full-screen view.
        playerContainer = (FragmentContainerView) inflater.inflate(R.layout.player_fragment, container, false);

        Util.setupAd(this, view);

        // The fragment cannot work without the activity's player controllers, so any other host
        // fails fast here.
        FragmentActivity activity = requireActivity();
        if (activity instanceof PlayerControllerInstance)
            playerControllerInstance = (PlayerControllerInstance) activity;
        else
            throw new RuntimeException("This fragment should be created on PlayerControllerInstance");

        // The expand button toggles full screen: it dismisses when active, otherwise moves the
        // player container into the full-screen view, swaps in a player fragment with mute control
        // and the expand button checked, then shows it. Nothing happens if no controller is
        // current.
        getChildFragmentManager().setFragmentResultListener("requestFromPlayerFragment",this, (requestKey, result) -> {
            if (result.getBoolean("expandBtnClick")) {
                if (fullScreenActive)
                    fullScreenPlayer.dismiss(true);
                else {
                    PlayerController PC = playerControllerInstance.getCurrentPC();
                    if (PC != null) {
                        if (!fullScreenActive)
                            attachPlayerContainer(fullScreenPlayer.getMediaContainer());
                        fullScreenActive = true;
                        Bundle playerArgs = new Bundle();
                        playerArgs.putString("type", "WITH_MUTE");
                        playerArgs.putBoolean("showExpandBtn", true);
                        playerArgs.putBoolean("expandBtnChecked", true);
                        PC.replacePlayerFragment(getChildFragmentManager(), playerArgs);
                        fullScreenPlayer.show(false, true);
                    }
                }
            }
        });

        return view;
    }

    /**
     * Cancels any pending auto-open scroll before tearing down the full-screen player, unhooking
     * this listener and destroying the current controller; the orientation sensor is released
     * last.
     */
    @Override public void onDestroyView() {
        Logger.dLog(TAG, String.format("onDestroyView %s", getArguments().getLong("feed")), getContext());
        super.onDestroyView();
        recyclerView.removeCallbacks(pendingScrollRunnable);
        fullScreenPlayer.onDestroy();
        PlayerController PC = playerControllerInstance.getCurrentPC();
        if (PC != null)
            PC.removePlayerListener(this);
        playerControllerInstance.destroyPC();
        if (orientationListening) {
            orientationListener.disable();
            orientationListening = false;
        }
    }

    /**
     * Logs an analytics event named from the fragment title with spaces turned to underscores,
     * e.g. "Top Stories" gives "Top_Stories_Viewed"; without a title it is "RSS_Article_Viewed".
     */
    @Override public void onItemClick(@NonNull NewsHolder holder) {
        long id = holder.getId();
        String title = holder.getItemTitle();
        String mime = holder.getUrl_mimetype();
        String url = holder.getUrl();
        Logger.dLog(TAG, String.format("mime: %s", mime), getContext());
        Bundle param = new Bundle();
        if(url != null) param.putString("url", url);
        if(title != null) param.putString("title", title);
        String eventName = "RSS_Article_Viewed";
        Bundle p = getArguments();
        if (p != null) {
            String fragmentTitle = p.getString("title");
            if (fragmentTitle != null)
                eventName = fragmentTitle.replace(" ", "_") + "_Viewed";
        }
        AnalyticsManager.getInstance().logEvent(eventName, param);

        // A manual click cancels any pending auto-open request.
        pendingDataUrl = null;
        // Video, flv and HLS playlist mime types play inline; anything else opens as an article.
        boolean isVideo = mime != null && (mime.startsWith("video/") || mime.startsWith("flv-application/") || mime.startsWith("application/x-mpegurl"));
        if (isVideo) {
            attachPlayerContainer(holder.getMediaContainer());
            boolean needInit = true;
            // If the current controller already plays this row's guid it is reused; otherwise the
            // player is stopped and the previous video's position is saved one second earlier,
            // e.g. 45000 ms becomes 44000 ms.
            PlayerController PC = playerControllerInstance.getCurrentPC();
            if (PC != null) {
                // Cleared before stop so the resulting state change is not handled by
                // onPlaybackStateChanged here, which would drop the adapter's current item.
                PC.setPlayerListener(null);
                Player player = PC.getPlayer();
                MediaItem item = player.getCurrentMediaItem();
                if (item != null && item.mediaId.equals(holder.getGuid())) {
                    needInit = false;
                }
                else {
                    player.stop();
                    if (adapter.getCurrentGuid() != null)
                        adapter.addTimePosition(adapter.getCurrentGuid(), player.getCurrentPosition() - 1000);
                }
            }

            Bundle playerArgs = new Bundle();
            playerArgs.putString("type", "WITHOUT_MUTE");
            playerArgs.putBoolean("showExpandBtn", true);
            playerArgs.putBoolean("lastPlayWhenReady", true);

            if (needInit) {
                // Ads are requested only for guids whose ad url has not been used yet.
                boolean adLoad = !PlayerController.getUsedAdsUrls().contains(holder.getGuid());
                PC = playerControllerInstance.initNewPC(adLoad, getChildFragmentManager(), playerArgs);
            }
            else
                PC.replacePlayerFragment(getChildFragmentManager(), playerArgs);

            adapter.initPlayer(holder, PC, needInit);
            PC.setPlayerListener(this);
            enableOrientationListener();
        }
        else {
            // Opens the article screen for this feed, item id and page, with the transition
            // animation turned off.
            Bundle args = new Bundle();
            args.putLong("feed", getArguments().getLong("feed"));
            args.putLong("item", id);
            args.putInt("page_id", getArguments().getInt("page_id"));
            Intent i = new Intent(getActivity(), TabletArticlesActivity.class);
            i.putExtra("fragmentArgs", args);
            startActivity(i);
            requireActivity().overridePendingTransition(0, 0);
        }
    }

    @Override public void onLoaderReset(@NonNull Loader<Cursor> loader) { adapter.clearCursor(); }

    /**
     * One pass over the cursor collects saved positions for guids the adapter already knows,
     * checks whether the player's current media is still in the feed, and finds the first row
     * whose url equals pendingDataUrl.
     */
    @Override public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        Logger.dLog(TAG, String.format(Locale.US, "onLoadFinished %d", getArguments().getLong("feed")), getContext());

        Player player = playerControllerInstance.getPlayer();
        MediaItem item = null;
        if (player != null)
            item = player.getCurrentMediaItem();
        Map<String, Long> timePositions = new HashMap<>();
        boolean foundPlaying = false;
        int pos = 0;
        String guidToOpen = null;
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            String guid = cursor.getString(cursor.getColumnIndexOrThrow("guid"));
            String enclosure = cursor.getString(cursor.getColumnIndexOrThrow("url"));
            Long timePosition = adapter.getPosition(guid);
            if (timePosition != null)
                timePositions.put(guid, timePosition);
            if (item != null && !foundPlaying && item.mediaId.equals(guid))
                foundPlaying = true;
            if (guidToOpen == null && pendingDataUrl != null && pendingDataUrl.equals(enclosure)) {
                pos = i;
                guidToOpen = guid;
            }
        }
        // Open the item requested via "dataURL" once the adapter has been refreshed
        if (guidToOpen != null) {
            // A zero pending position means no resume point was requested, so none is stored.
            if (pendingDataUrl != null && pendingTimePosition != 0)
                adapter.addTimePosition(guidToOpen, pendingTimePosition);
            int finalPos = pos;
            // This one-shot observer waits for the adapter's next change, expected from
            // updateCursor below, and unregisters itself on the first call. It then posts, 111 ms
            // later, a click on the target row's image if the row is laid out; otherwise it
            // scrolls there with a 15 px offset and lets ScrollClickListener click once scrolling
            // reaches it.
            adapter.registerAdapterDataObserver(new TabletCategoriesListHolder() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    adapter.unregisterAdapterDataObserver(this);
                    recyclerView.removeCallbacks(pendingScrollRunnable);
                    pendingScrollRunnable = () -> {
                        View child = gridLayoutManager.findViewByPosition(finalPos);
                        if (child != null) {
                            NewsHolder holder = (NewsHolder) child.getTag();
                            holder.getImageview().performClick();
                        }
                        else {
                            gridLayoutManager.scrollToPositionWithOffset(finalPos, 15);
                            recyclerView.addOnScrollListener(new ScrollClickListener(this, finalPos));
                        }
                    };
                    recyclerView.postDelayed(pendingScrollRunnable, 111);
                }
            });
        }
        // Current media that is no longer in the feed is stopped and removed from the player.
        if (!foundPlaying && player != null) {
            player.stop();
            player.clearMediaItems();
        }

        // Runs after the observer is registered so the observer sees this update.
        adapter.updateCursor(cursor, timePositions);
    }

    /**
     * Remembers whether the orientation sensor was on so onResume can turn it back on; the sensor
     * is released while paused.
     */
    @Override public void onPause() {
        activeListener = null;
        if (orientationListening) {
            resumeOrientation = true;
            if (orientationListening) {
                orientationListener.disable();
                orientationListening = false;
            }
        }
        else
            resumeOrientation = false;
        super.onPause();
    }

    /**
     * ENDED removes the saved position for the finished video so it restarts from the beginning
     * next time; IDLE only forgets the current item. Both return the row to its image, stop the
     * orientation sensor and close full screen.
     */
    @Override
    public void onPlaybackStateChanged(int i) {
        Player.Listener.super.onPlaybackStateChanged(i);

        if (i == Player.STATE_ENDED || i == Player.STATE_IDLE) {
            if (i == Player.STATE_ENDED)
                adapter.removeTimePosition(adapter.getCurrentGuid(), playerControllerInstance.getPlayer());
            else
                adapter.removeCurrentId();

            if (adapter.currentVideoHolder != null) adapter.currentVideoHolder.showImage();
            adapter.currentVideoHolder = null;

            if (orientationListening) {
                orientationListener.disable();
                orientationListening = false;
            }

            fullScreenPlayer.dismiss(true);
        }
    }

    /**
     * Logs a page view as "RSS Feed <category>: Page View" and rebinds all rows so their video
     * state reflects the player.
     */
    @Override public void onResume() {
        activeListener = this;
        Logger.dLog(TAG, String.format("onResume %s", getArguments().getLong("feed")), getContext());
        CategoriesFeedModel feed = getFeed();

        String pageViewStr = "RSS Feed " + feed.category + ": Page View";
        Util.logEvent(getActivity().getApplicationContext(), pageViewStr);

        if (resumeOrientation)
            enableOrientationListener();

        adapter.notifyDataSetChanged();
        super.onResume();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        float density = getResources().getDisplayMetrics().density;

        recyclerView = view.findViewById(R.id.categoriesViewList);
        recyclerView.addOnChildAttachStateChangeListener(this);

        // The adapter must exist before the loader is started below, since onLoadFinished and
        // onLoaderReset use it.
        adapter = new NewsAdapter(playerControllerInstance, density, null, getFeed().placeholder_icon, getResources().getBoolean(R.bool.category_placeholder_images),this);
        // On dismissal full screen is cleared and the inline player fragment without mute control
        // is put back; rebinding the rows lets the attach callback return the container to the
        // current video row.
        fullScreenPlayer = new FullScreenPlayer(playerControllerInstance, (ViewGroup) view, view.findViewById(R.id.root), (AppCompatActivity) requireActivity(), () -> {
            fullScreenActive = false;
            Bundle playerArgs = new Bundle();
            playerArgs.putString("type", "WITHOUT_MUTE");
            playerArgs.putBoolean("showExpandBtn", true);
            getChildFragmentManager().beginTransaction().replace(R.id.player_fragment, PlayerFragment.class, playerArgs).setReorderingAllowed(true).commit();
            adapter.notifyDataSetChanged();
        });
        // The device angle must stay the same across callbacks for more than 80 ms before it takes
        // effect, so brief tilts are ignored. In landscape full screen a portrait angle (180 or
        // 360) dismisses and a landscape angle (90 or 270) rotates the view; otherwise a held
        // landscape angle opens full screen. Nothing happens while no video is showing.
        orientationListener = new PlayerOrientationEventListener(getContext(), SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {

                if (adapter.currentVideoHolder == null)
                    return;
                int angle = getAngle(orientation);

                if (!fullScreenPlayer.IsDismissed() && fullScreenPlayer.IsLandscape()) {
                    if ((angle == 360) || (angle == 180)) {
                        if (lastAngle != angle)
                            lastOrientationTime = System.currentTimeMillis();
                        else {
                            if (System.currentTimeMillis() - lastOrientationTime > 80)
                                fullScreenPlayer.dismiss(true);
                        }
                    }
                    else if ((angle == 90) || (angle == 270))
                        fullScreenPlayer.setAngle(angle);
                }
                else {
                    if ((angle == 90) || (angle == 270)) {
                        if (lastAngle != angle)
                            lastOrientationTime = System.currentTimeMillis();
                        else {
                            if (System.currentTimeMillis() - lastOrientationTime > 80) {
                                // When the player is not already in landscape mode, it is
                                // dismissed first and then shown again for the new angle.
                                if (!fullScreenPlayer.IsLandscape()) {
                                    fullScreenPlayer.dismiss(false);
                                    PlayerController PC = playerControllerInstance.getCurrentPC();
                                    if (PC != null) {
                                        if (!fullScreenActive)
                                            attachPlayerContainer(fullScreenPlayer.getMediaContainer());
                                        fullScreenActive = true;
                                        Bundle playerArgs = new Bundle();
                                        playerArgs.putString("type", "WITH_MUTE");
                                        PC.replacePlayerFragment(getChildFragmentManager(), playerArgs);
                                        fullScreenPlayer.show(true, angle, false);
                                    }
                                }
                                else {
                                    PlayerController PC = playerControllerInstance.getCurrentPC();
                                    if (PC != null) {
                                        if (!fullScreenActive)
                                            attachPlayerContainer(fullScreenPlayer.getMediaContainer());
                                        fullScreenActive = true;
                                        Bundle playerArgs = new Bundle();
                                        playerArgs.putString("type", "WITH_MUTE");
                                        PC.replacePlayerFragment(getChildFragmentManager(), playerArgs);
                                        fullScreenPlayer.show(true, angle, true);
                                    }
                                }
                            }
                        }
                    }
                }

                // Stored on every callback so the next one can tell whether the angle held steady.
                lastAngle = angle;
            }
        };

        numColumns = getResources().getInteger(R.integer.num_category_cols);

        gridLayoutManager = new GridLayoutManager(getContext(), numColumns);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Converts dp to px with rounding, e.g. density 2.0 gives 14 px sides, 20 px top and 8 px
        // bottom (8.5 truncated).
        int horizontal = (int) (density * 7 + 0.5f);
        int top = (int) (density * 10 + 0.5f);
        int bottom = (int) (density * 4 + 0.5f);

        recyclerView.setPadding(horizontal, top, horizontal, bottom);
        recyclerView.addItemDecoration(new SpacingItemDecorator(bottom));

        recyclerView.setAdapter(adapter);

        // Loading follows the service's flag: each time updates are allowed the "dataURL" and
        // "timePosition" arguments are re-read and the loader is started, and when disallowed it
        // is destroyed.
        FeedService.allowUpdateFeedItems.observe(getViewLifecycleOwner(), allow -> {
            com.sybemex.forecastsdk.utils.Logger.dLog("FeedService2", "allowUpdateFeedItems: " + allow, ApplicationContextManager.getInstance().getAppContext());
            if (allow) {
                if(getArguments() != null){
                    pendingDataUrl = getArguments().getString("dataURL", null);
                    pendingTimePosition = getArguments().getLong("timePosition", 0);
                }

                // initLoader with id 0 reuses an existing loader instead of creating a second one.
                LoaderManager.getInstance(this).initLoader(0, null, this);
            }
            else
                LoaderManager.getInstance(this).destroyLoader(0);
        });
    }

    /**
     * Enables the sensor only if it can report orientation, and only once; orientationListening
     * records that it is on.
     */
    private void enableOrientationListener() {
        if (orientationListener.canDetectOrientation()) {
            if (!orientationListening) {
                orientationListener.enable();
                orientationListening = true;
            }
        }
    }

    /**
     * A View can have only one parent, so the container is removed from its current one before
     * being added to the target; bringToFront draws it above the row's other children.
     */
    private void attachPlayerContainer(@NonNull ViewGroup container) {
        ViewGroup parent = (ViewGroup) playerContainer.getParent();
        if (parent != null) {
            int i = parent.indexOfChild(playerContainer);
            if (i >= 0)
                parent.removeViewAt(i);
        }
        container.addView(playerContainer);
        playerContainer.bringToFront();
    }

    /** A data observer of this view's list that ScrollClickListener can reach the view through. */
    abstract class TabletCategoriesListHolder extends RecyclerView.AdapterDataObserver {
        /**
         * Gives ScrollClickListener, which receives this observer, a way to reach the fragment.
         */
        final TabletCategoriesView outerView = TabletCategoriesView.this;
    }
}
