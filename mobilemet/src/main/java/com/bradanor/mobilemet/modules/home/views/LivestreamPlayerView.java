/*
 * Plays an HLS livestream in an ExoPlayer inside an inflated layout, with ads stitched in
 * server-side through the IMA ads loader. init stores the stream item and the ad identity values.
 * setUpPlayer then builds the ads loader, the media source factory, the player and the ad-tagged
 * media item, in that order. releasePlayer tears them down and keeps the ads loader state, which
 * save and restore carry through a Bundle. The host must forward its lifecycle calls: on API 24
 * and up the player lives from onStart to onStop, and on older releases from onResume to onPause.
 */
package com.bradanor.mobilemet.modules.home.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.ima.ImaServerSideAdInsertionMediaSource;
import androidx.media3.exoplayer.ima.ImaServerSideAdInsertionUriBuilder;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.ui.PlayerView;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.activities.LivestreamPlayerActivity;
import com.bradanor.mobilemet.models.Livestream;

import java.util.HashMap;
import java.util.Map;

public class LivestreamPlayerView extends FrameLayout {
    private ExoPlayer player;
    private ImaServerSideAdInsertionMediaSource.AdsLoader adsLoader;

    private PlayerView playerView;
    private TextView titleView;

    private Livestream.LivestreamItem item;
    /**
     * Ads loader state returned by release; it is fed into the next ads loader that is built and
     * written out by save.
     */
    private ImaServerSideAdInsertionMediaSource.AdsLoader.State adsLoaderState;
    /**
     * Position stored in onPause; zero means onResume skips the seek.
     */
    private long playbackPosition = 0;
    /**
     * This value and limitAdTracking come from init and are sent to the ad server as ad tag
     * parameters when the media item is built.
     */
    private String deviceId = "";
    private boolean limitAdTracking = false;

    public LivestreamPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public LivestreamPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LivestreamPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View root = FrameLayout.inflate(getContext(), R.layout.view_livestream_player, this);

        playerView = root.findViewById(R.id.playerView);
        titleView = root.findViewById(R.id.streamTitle);
    }

    /**
     * Nulling item first makes any later setUpPlayer return early, so onStart or onResume leave
     * the player released until init runs again.
     */
    public void fullStop() {
        item = null;
        if (playerView != null) {
            playerView.onPause();
        }
        releasePlayer();
    }

    /**
     * Replaces the item and ad values on every call, but an existing player keeps the media item
     * it was built with; only the title is refreshed.
     */
    public void init(Livestream.LivestreamItem item, String tokenGuid, boolean isAdTrackingLimited) {
        this.item = item;
        deviceId = tokenGuid;
        limitAdTracking = isAdTrackingLimited;

        titleView.setText(item.getTitle());

        //only create a new player if none exists yet
        if (player == null) {
            setUpPlayer();

            if (playerView != null)
                playerView.onResume();
        }
    }

    /**
     * On API 23 and below the player is released here, matching its setup in onResume; on newer
     * releases it survives until onStop and only its position is stored.
     */
    public void onPause() {
        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }

        if (player != null) {
            playbackPosition = player.getCurrentPosition();
        }
    }

    /**
     * Rebuilds on API 23 and below, or whenever no player exists, then seeks to a stored nonzero
     * position; e.g. 42000 saved in onPause resumes at 42 s.
     */
    public void onResume() {
        if ((Util.SDK_INT <= 23 || player == null)) {
            setUpPlayer();
            if (playerView != null) {
                playerView.onResume();
            }
        }

        if (playbackPosition != 0) {
            if (player != null)
                player.seekTo(playbackPosition);
        }
    }

    /**
     * Counterpart of onStop on API 24 and up, where the player's lifetime is tied to start and
     * stop rather than resume and pause.
     */
    public void onStart() {
        if (Util.SDK_INT > 23) {
            setUpPlayer();
            if (playerView != null) {
                playerView.onResume();
            }
        }
    }

    public void onStop() {
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }

    /**
     * Reads the state save wrote under the same key; it only takes effect if this runs before the
     * next setUpPlayer.
     */
    public void restore(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Bundle adsLoaderState = savedInstanceState.getBundle("ads_loader_state");
            if (adsLoaderState != null) {
                this.adsLoaderState = ImaServerSideAdInsertionMediaSource.AdsLoader.State.CREATOR.fromBundle(adsLoaderState);
            }
        }
    }

    /**
     * Only the state of the last released ads loader exists, so a player still running at save
     * time adds nothing until releasePlayer runs.
     */
    public void save(Bundle outState) {
        if (adsLoaderState != null) {
            outState.putBundle("ads_loader_state", adsLoaderState.toBundle());
        }
    }

    private void setUpPlayer() {
        // Without an item there is nothing to play, so no player is built; init must come first.
        if (item == null) {
            return;
        }

        // Create the ads loader, restoring its saved state if any.
        ImaServerSideAdInsertionMediaSource.AdsLoader.Builder adsLoaderBuilder = new ImaServerSideAdInsertionMediaSource.AdsLoader.Builder(getContext(), playerView);
        if (adsLoaderState != null) {
            adsLoaderBuilder.setAdsLoaderState(adsLoaderState);
        }
        adsLoader = adsLoaderBuilder.build();

        // Create the MediaSourceFactory.
        DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory();
        dataSourceFactory.setUserAgent(Util.getUserAgent(getContext(), getContext().getString(R.string.app_name)));

        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory);
        // Registering the IMA factory lets DefaultMediaSourceFactory route the ad-insertion URI
        // built below to the ad-inserting source, which wraps the same factory for the content
        // stream.
        mediaSourceFactory.setServerSideAdInsertionMediaSourceFactory(new ImaServerSideAdInsertionMediaSource.Factory(adsLoader, mediaSourceFactory));
        // Create an ExoPlayer and set it as the player for content and ads.
        player = new ExoPlayer.Builder(getContext()).setMediaSourceFactory(mediaSourceFactory).build();

        playerView.setPlayer(player);

        // Must follow player creation and use the same player the view shows.
        adsLoader.setPlayer(player);

        View controller = playerView.findViewById(R.id.exo_controller);
        View fullscreenButton = controller.findViewById(R.id.exo_fullscreen_btn);
        // Pauses inline playback before opening the full-screen activity and passes whether it was
        // playing, so the activity can continue; a missing activity is only logged.
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean play = false;
                if (player != null && player.isPlaying()) {
                    play = true;
                    player.pause();
                }

                Intent intent = new Intent(getContext(), LivestreamPlayerActivity.class);
                intent.putExtra("item.extra", item);
                intent.putExtra("play.extra", play);
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        // Build and set the AdTagParameters.
        Map<String, String> adTagParameters = new HashMap<>();
        // ppid and rid both carry the device identifier; is_lat is "1" when tracking is limited
        // and "0" otherwise, e.g. init(..., true) sends is_lat=1.
        adTagParameters.put("ppid", deviceId);
        adTagParameters.put("rid", deviceId);
        adTagParameters.put("is_lat", limitAdTracking ? "1" : "0");
        adTagParameters.put("idtype", "adid");
        adTagParameters.put("an", getContext().getString(R.string.app_name));
        adTagParameters.put("cust_params", "app_platform=FireTV&app_bundle=com.example.weather.station&app_bundle_id=com.example.weather.station&app_name=" + getContext().getString(R.string.app_name) + "&app_store_url=https://appstore.example/weather-station-app&device_id=" + deviceId + "&us_privacy=1YNY&dai_asset_key=" + item.getDaiAssetKey() + "&ifa_type=adid");
        ImaServerSideAdInsertionUriBuilder builder = new ImaServerSideAdInsertionUriBuilder();
        // The asset key, content URL and HLS format combine into one URI that the ad-inserting
        // source resolves into the stitched stream.
        builder.setAssetKey(item.getDaiAssetKey());
        builder.setContentUrl(item.getUrl());
        builder.setAdTagParameters(adTagParameters);
        builder.setFormat(C.CONTENT_TYPE_HLS);

        MediaItem mediaItem = MediaItem.fromUri(builder.build());
        player.setMediaItem(mediaItem);
        player.prepare();
        // Prepared but not started, so playback waits for the user.
        player.setPlayWhenReady(false);
    }

    /**
     * Detaches the view before releasing so it never holds a released player; the ads loader's
     * release returns its state, which is kept for save and the next setup.
     */
    private void releasePlayer() {
        playerView.setPlayer(null);
        if (player != null) {
            player.release();
        }
        player = null;
        if (adsLoader != null) {
            adsLoaderState = adsLoader.release();
        }
    }
}
