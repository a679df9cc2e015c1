/*
 * Shows a feed item on a tablet home tile as a thumbnail, as a muted preview clip or as full video
 * with sound, using player controllers supplied by the hosting activity. onViewCreated reads the
 * fragment arguments, treats the item as playable only for video, flv or mpegurl mime types, and
 * starts the preview unless the static LAST_GUID points at another tile. Taps on the overlay
 * either promote the preview to full video or open an article or categories page through openPage.
 * playVideo and playGif each install a Player.Listener that returns the tile to its thumbnail when
 * the player goes idle, and onDestroyView detaches that listener and cancels any pending preview
 * replay.
 */
package com.bradanor.mobilemet.modules.home.views;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.Player;
import androidx.media3.common.util.Util;

import com.bradanor.mobilemet.Controllers.PlayerController;
import com.bradanor.mobilemet.Controllers.PlayerControllerInstance;
import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util.Json;
import com.bradanor.mobilemet.Util.PageRequestHandler;
import com.bradanor.mobilemet.fragments.PlayerFragment;
import com.bradanor.mobilemet.modules.config.models.tiles.FeedTileModel;
import com.bradanor.mobilemet.modules.config.models.tiles.HomeTile;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.Objects;

public class TabletFeedView extends BaseTileView {
    /**
     * Guid of the tile whose media last started playing, shared by every instance, or null when
     * none is playing. A tile auto-starts only when this is null or equals its own guid, so other
     * tiles keep their thumbnail while it is set; hidePlayer clears it.
     */
    public static String LAST_GUID = null;
    /**
     * Set to true by openPage just before a categories page is requested.
     */
    public static boolean toCategoriesPage = false;

    /**
     * The hosting activity, cast in onCreateView; although marked non-null it is assigned only
     * there, so every method that uses it must run after onCreateView.
     */
    @NonNull
    private PlayerControllerInstance playerHost;

    /**
     * Bundle keys that onViewCreated reads from the fragment arguments.
     */
    public static class Arguments {
        public static final String THUMBNAIL = "thumbnail";
        public static final String URL = "url";
        public static final String URL_MIMETYPE = "url_mimetype";
        public static final String GUID = "guid";
    }

    protected static final String TAG = "TabletFeedTile";
    private ImageView thumbnailView;
    private FragmentContainerView playerContainer;
    private CheckBox muteButton;
    private FrameLayout overlayView;
    /**
     * IMG while the thumbnail shows, GIF during the muted preview, VIDEO during full playback;
     * both tap handlers branch on it.
     */
    private MediaMode mediaMode = MediaMode.IMG;
    @Nullable
    private String thumbnailUrl = null;
    /**
     * Preview replays so far: at 0 and 1 the ENDED handler replays, at 2 it stops, so the clip
     * plays three times in all. Reset in onViewCreated.
     */
    private int gifReplayCount = 0;
    @NonNull
    private String mediaUrl = "";
    @NonNull
    private String mediaGuid = "";
    /**
     * Set by tileWasTapped; when true, openPage passes the media URL and the player position to
     * the categories page.
     */
    private boolean resumeFromPosition = true;
    @NonNull
    private String mediaMimeType = "";
    /**
     * Computed in onViewCreated; when true both playback paths force the M3U8 mime type on the
     * media item.
     */
    private boolean isHlsStream = false;
    /**
     * Posts the delayed preview replays; onDestroyView removes the pending one so it cannot run
     * after the views are gone.
     */
    private final Handler handler = new Handler();
    /**
     * Last posted replay, kept so it can be cancelled; it starts as a no-op so removeCallbacks
     * always has a non-null target.
     */
    private Runnable pendingReplay = () -> {};

    enum MediaMode {
        IMG,
        GIF,
        VIDEO
    }

    /**
     * Listener most recently installed by playVideo or playGif; onDestroyView detaches it from the
     * current controller.
     */
    @Nullable
    private Player.Listener playerListener = null;

    /**
     * Media id given to the preview clip; playGif reuses the current player only when its item
     * carries this id, which also keeps a preview from matching a tile guid in onViewCreated.
     */
    public static final String MEDIA_ID_GIF = "GIF";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Checked before the cast so a wrong host fails with a clear message rather than a
        // ClassCastException.
        if (!(requireActivity() instanceof PlayerControllerInstance)) {
            throw new RuntimeException("This fragment should be created on PlayerControllerInstance");
        }
        playerHost = (PlayerControllerInstance) requireActivity();
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // requireNonNull fails fast if the superclass returned no view, before any lookup.
        this.thumbnailView = Objects.requireNonNull(view).findViewById(R.id.imageView);
        this.playerContainer = view.findViewById(R.id.player_fragment);
        this.muteButton = view.findViewById(R.id.muteButton);
        this.overlayView = view.findViewById(R.id.overlay);
        // Default tap handler: opens the page. onViewCreated replaces it for playable media.
        this.overlayView.setOnClickListener(v -> tileWasTapped());
        return view;
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain the imageView, player_fragment, muteButton and overlay ids
        // looked up in onCreateView.
        return R.layout.tablet_categories_tile;
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending replay and detaches the listener first, so neither touches this
        // tile's views after they are destroyed.
        this.handler.removeCallbacks(this.pendingReplay);
        PlayerController currentPC = this.playerHost.getCurrentPC();
        if (currentPC != null && this.playerListener != null) {
            currentPC.removePlayerListener(this.playerListener);
        }

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            this.thumbnailUrl = args.getString(Arguments.THUMBNAIL);
            this.mediaMimeType = args.getString(Arguments.URL_MIMETYPE, "");
            this.mediaUrl = args.getString(Arguments.URL, "");
            this.mediaGuid = args.getString(Arguments.GUID, "");
            // Same three mime prefixes as in playVideo and playGif; any other type leaves the tile
            // a static thumbnail with the default tap handler.
            if (this.mediaMimeType.startsWith("video/") || this.mediaMimeType.startsWith("flv-application/") || this.mediaMimeType.startsWith("application/x-mpegurl")) {
                // A URL inferred as HLS, RTSP or OTHER counts as a stream unless the URL or mime
                // type mentions mp4. For example, "stream/index.m3u8" infers HLS and gives true,
                // while "clip.mp4" with "video/mp4" infers OTHER but is excluded by the mp4 checks
                // and gives false.
                int inferredMediaType = Util.inferContentType(Uri.parse(this.mediaUrl));
                this.isHlsStream = (inferredMediaType == C.CONTENT_TYPE_HLS ||
                        inferredMediaType == C.CONTENT_TYPE_RTSP ||
                        inferredMediaType == C.CONTENT_TYPE_OTHER) &&
                        !this.mediaUrl.contains(".mp4") &&
                        !this.mediaMimeType.contains("mp4");
                this.gifReplayCount = 0;
                // Toggles the host player between silent and full volume; does nothing when the
                // host has no player.
                this.muteButton.setOnClickListener(v -> {
                    Player player = this.playerHost.getPlayer();
                    if (player != null) {
                        if (player.getVolume() > 0) {
                            player.setVolume(0);
                        } else {
                            player.setVolume(1);
                        }
                    }
                });
                // Replaces the default tap handler for playable media. The page is opened through
                // tileWasTapped, so resumeFromPosition is true only during the full video.
                this.overlayView.setOnClickListener(v -> {
                    // On a full-size tile a tap during the preview or on the thumbnail starts full
                    // video in place; a tap during full video, or any tap on a smaller tile, opens
                    // the page.
                    if (tile.getSize() == HomeTile.TileSize.FULL &&
                            (mediaMode == MediaMode.GIF || mediaMode == MediaMode.IMG)
                    ) {
                        this.playVideo(playerHost);
                    } else {
                        tileWasTapped();
                    }
                });
                // Null means nothing is playing, so the preview starts. When it equals this tile's
                // guid, as after the view is recreated, full video resumes if the player's item id
                // is this guid and the preview restarts otherwise. Any other guid leaves the
                // thumbnail showing.
                if (LAST_GUID == null) {
                    this.playGif(playerHost);
                } else if (LAST_GUID.equals(this.mediaGuid)) {
                    Player player = this.playerHost.getPlayer();
                    if (player != null) {
                        MediaItem mediaItem = player.getCurrentMediaItem();
                        if (mediaItem != null) {
                            if (mediaItem.mediaId.equals(this.mediaGuid)) {
                                this.playVideo(playerHost);
                            } else {
                                this.playGif(playerHost);
                            }
                        } else {
                            this.playGif(playerHost);
                        }
                    } else {
                        this.playGif(playerHost);
                    }
                }
            }
        }

        // Only FeedTileModel tiles get a thumbnail. Glide skips its memory and disk caches, so
        // each view fetches the image afresh.
        if (tile instanceof FeedTileModel) {
            if (getContext() != null && this.thumbnailView != null) {
                if (thumbnailUrl != null) {
                    Glide.with(getContext()).load(thumbnailUrl)
                            .apply(RequestOptions.skipMemoryCacheOf(true))
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .into(this.thumbnailView);
                } else {

                    // Without a thumbnail URL the placeholder bitmap is decoded once from
                    // placeholder_icon and stored on the model, so later views of the same tile
                    // reuse it.
                    FeedTileModel feedTileModel = (FeedTileModel) tile;
                    String placeholder = feedTileModel.placeholder_icon;
                    Bitmap bitmap = feedTileModel.bitmap;
                    if (bitmap == null) {
                        bitmap = Json.load_bitmap_from_filepath(placeholder, getContext());
                        feedTileModel.bitmap = bitmap;
                    }
                    this.thumbnailView.setImageBitmap(bitmap);
                }
            }
        }
    }

    @Override
    protected void tileWasTapped() {
        // Only a tap during full video asks openPage to resume at the current position.
        this.resumeFromPosition = mediaMode.equals(MediaMode.VIDEO);
        openPage();
    }

    /**
     * Plays the item in full with sound; for a non-playable mime type it opens the page instead.
     * The current controller is reused only when its item id equals mediaGuid, in which case just
     * the player fragment is re-attached here; otherwise that player is stopped, with
     * PlayerFragment.requestedSTOP set first, and a new controller is built and prepared.
     */
    private void playVideo(PlayerControllerInstance playerController) {

        if (!(this.mediaMimeType.startsWith("video/") || this.mediaMimeType.startsWith("flv-application/") || this.mediaMimeType.startsWith("application/x-mpegurl"))) {
            openPage();
        } else {
            Bundle args = new Bundle();
            args.putString("type", "WITHOUT_CONTROLLER");
            args.putBoolean("lastPlayWhenReady", true);

            PlayerController currentPlayerController = playerController.getCurrentPC();
            boolean newCachedInstance = false;
            if (currentPlayerController != null) {
                // Reuse the current player only if it already holds this media item
                Player player = currentPlayerController.getPlayer();
                MediaItem mediaItem = player.getCurrentMediaItem();
                if (mediaItem != null && mediaItem.mediaId.equals(this.mediaGuid)) {
                    newCachedInstance = false;
                } else {
                    PlayerFragment.requestedSTOP = true;
                    player.stop();
                    newCachedInstance = true;
                }
            } else {
                newCachedInstance = true;
            }

            if (newCachedInstance) {
                // Ads play only when this guid is not yet in PlayerController.getUsedAdsUrls.
                boolean doPlayAds = !PlayerController.getUsedAdsUrls().contains(this.mediaGuid);
                currentPlayerController = playerController.initNewPC(doPlayAds, getChildFragmentManager(), args);

                MediaItem.Builder mediaItemBuilder = new MediaItem.Builder().setUri(Uri.parse(this.mediaUrl))
                        .setAdsConfiguration(currentPlayerController.getDefaultAdsConfiguration())
                        .setMediaId(this.mediaGuid);

                if (this.isHlsStream) {
                    mediaItemBuilder.setMimeType(MimeTypes.APPLICATION_M3U8);
                }

                Player player = currentPlayerController.getPlayer();
                player.setMediaItem(mediaItemBuilder.build());
                player.prepare();
            } else {
                currentPlayerController.replacePlayerFragment(getChildFragmentManager(), args);
            }

            // Both the reuse and new-controller paths end here: full volume, unchecked mute box
            // shown above the player, thumbnail hidden, and LAST_GUID claimed for this tile.
            Player player = currentPlayerController.getPlayer();
            player.setVolume(1.0f);
            player.setPlayWhenReady(true);
            this.muteButton.setVisibility(View.VISIBLE);
            this.muteButton.setEnabled(true);
            this.muteButton.bringToFront();
            this.muteButton.setChecked(false);
            this.playerContainer.setVisibility(View.VISIBLE);
            this.thumbnailView.setVisibility(View.GONE);
            this.mediaMode = MediaMode.VIDEO;
            LAST_GUID = this.mediaGuid;

            // ENDED returns the tile to its thumbnail but keeps the listener; IDLE also detaches
            // it from the controller current at that moment.
            this.playerListener = new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    Player.Listener.super.onPlaybackStateChanged(playbackState);
                    if (playbackState == Player.STATE_ENDED) {
                        hidePlayer();
                        mediaMode = MediaMode.IMG;
                        muteButton.setVisibility(View.GONE);
                    } else if (playbackState == Player.STATE_IDLE) {
                        PlayerController currentPC = playerController.getCurrentPC();
                        if (currentPC != null) {
                            currentPC.removePlayerListener(this);
                        }
                        hidePlayer();
                        mediaMode = MediaMode.IMG;
                        muteButton.setVisibility(View.GONE);
                    }
                }
            };

            currentPlayerController.setPlayerListener(playerListener);
        }
    }

    /**
     * Clearing LAST_GUID lets any tile auto-start again. getChildFragmentManager throws
     * IllegalStateException when the fragment has no host, so the removal is wrapped and failures
     * are only printed.
     */
    private void hidePlayer() {
        LAST_GUID = null;
        this.playerContainer.setVisibility(View.GONE);
        this.thumbnailView.setVisibility(View.VISIBLE);
        try {
            FragmentManager fm = getChildFragmentManager();
            Fragment playerFrag = fm.findFragmentById(R.id.player_fragment);
            if (playerFrag != null) {
                fm.beginTransaction().remove(playerFrag).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the muted preview, with the same reuse-or-rebuild logic as playVideo but keyed on
     * MEDIA_ID_GIF and always built without ads.
     */
    private void playGif(PlayerControllerInstance playerController) {
        if (this.mediaMimeType.startsWith("video/") || this.mediaMimeType.startsWith("flv-application/") || this.mediaMimeType.startsWith("application/x-mpegurl")) {
            Bundle args = new Bundle();
            args.putString("type", "WITHOUT_CONTROLLER");
            args.putBoolean("lastPlayWhenReady", true);

            PlayerController currentPlayerController = playerController.getCurrentPC();
            boolean newCachedInstance = false;
            if (currentPlayerController != null) {
                // Reuse the current player only if it already holds the preview clip
                Player player = currentPlayerController.getPlayer();
                MediaItem mediaItem = player.getCurrentMediaItem();
                if (mediaItem != null && mediaItem.mediaId.equals(MEDIA_ID_GIF)) {
                    newCachedInstance = false;
                } else {
                    PlayerFragment.requestedSTOP = true;
                    player.stop();
                    newCachedInstance = true;
                }
            } else {
                newCachedInstance = true;
            }

            if (newCachedInstance) {
                currentPlayerController = playerController.initNewPC(false, getChildFragmentManager(), args);

                // Clips the stream to the window from 300 ms to 10300 ms, a 10-second preview.
                MediaItem.Builder mediaItemBuilder = new MediaItem.Builder().setUri(Uri.parse(this.mediaUrl))
                        .setClippingConfiguration(new MediaItem.ClippingConfiguration.Builder()
                                .setStartPositionMs(300)
                                .setEndPositionMs(10300)
                                .build());
                mediaItemBuilder.setMediaId(MEDIA_ID_GIF);
                if (this.isHlsStream) {
                    mediaItemBuilder.setMimeType(MimeTypes.APPLICATION_M3U8);
                }

                Player player = currentPlayerController.getPlayer();
                player.setMediaItem(mediaItemBuilder.build());
                player.prepare();
            } else {
                currentPlayerController.replacePlayerFragment(getChildFragmentManager(), args);
            }

            Player player = currentPlayerController.getPlayer();
            // Volume is set to zero again below, after the views and LAST_GUID are updated.
            player.setVolume(0.f);
            player.setPlayWhenReady(true);
            this.muteButton.setVisibility(View.GONE);
            this.playerContainer.setVisibility(View.VISIBLE);
            this.thumbnailView.setVisibility(View.GONE);
            this.mediaMode = MediaMode.GIF;
            LAST_GUID = this.mediaGuid;
            player.setVolume(0.f);

            this.playerListener = new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    Player.Listener.super.onPlaybackStateChanged(playbackState);
                    if (playbackState == Player.STATE_ENDED) {
                        // On each end the player is paused and a seek to 0 with playback is posted
                        // after 1000 ms, replacing any earlier pending replay. On the third end
                        // the count is 2, so stop moves the player to IDLE and the IDLE branch
                        // hides the player.
                        if (gifReplayCount < 2) {
                            gifReplayCount++;
                            player.setPlayWhenReady(false);
                            handler.removeCallbacks(pendingReplay);
                            pendingReplay = () -> {
                                player.seekTo(0);
                                player.setPlayWhenReady(true);
                            };
                            handler.postDelayed(pendingReplay, 1000);
                        } else {
                            player.stop();
                        }
                    } else if (playbackState == Player.STATE_IDLE) {
                        PlayerController currentPC = playerController.getCurrentPC();
                        if (currentPC != null) {
                            currentPC.removePlayerListener(this);
                        }
                        hidePlayer();
                        mediaMode = MediaMode.IMG;
                        muteButton.setVisibility(View.GONE);
                    }
                }
            };

            currentPlayerController.setPlayerListener(playerListener);
        }
    }

    /**
     * page_index -1 opens an article page for the feed, with dataURL when a media URL exists and
     * item 1 otherwise. Any other index opens a categories page with page_id, plus dataURL and the
     * host player's position in milliseconds when resumeFromPosition is true. Both casts throw if
     * the tile is not a FeedTileModel or the context is not a PageRequestHandler.
     */
    private void openPage () {
        FeedTileModel tile = (FeedTileModel) this.tile;
        PageRequestHandler handler = (PageRequestHandler) getContext();
        Bundle args = new Bundle();
        if (tile.page_index == -1) {
            args.putLong("feed", tile.feed._id);

            if (!this.mediaUrl.isEmpty()) {
                args.putString("dataURL", this.mediaUrl);
            } else {
                args.putLong("item", 1);
            }
            if (handler != null) handler.showArticlePage(args, tile.getLabel());

        } else {
            args.putLong("feed", tile.feed._id);
            args.putInt("page_id", tile.page_index);
            if (resumeFromPosition) {
                args.putString("dataURL", mediaUrl);
                Player player = playerHost.getPlayer();
                if (player != null) {
                    args.putLong("timePosition", player.getCurrentPosition());
                }
            }
            toCategoriesPage = true;
            if (handler != null) handler.showCategoriesPage(args, tile.getLabel());
        }
    }

    @Override
    protected boolean allowsTap() {
        return true;
    }

}
