/*
 * Plays a live HLS stream with server-side inserted ads through the media3 IMA extension.
 * startPlayback reads a LivestreamItem from the intent and builds three things: an IMA ads loader,
 * a media source factory that routes server-side ad URIs to that loader, and an ExoPlayer. It then
 * loads a URI made from the item's DAI asset key, content URL and ad tag parameters. The player
 * exists from onStart to onStop above API 23, and from onResume to onPause at 23 and below.
 * releasePlayer tears the player down and keeps the ads loader state, which saved instance state
 * also carries, so the next loader is built from it. A consent manager, built only when both of
 * its ids are configured, sets the limit-ad-tracking flag.
 */
package com.bradanor.mobilemet.activities;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.bradanor.mobilemet.models.Livestream;
import com.bradanor.mobilemet.utils.ElriFenManager;
import com.sybemex.forecastsdk.core.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class LivestreamPlayerActivity extends BaseActivity {

    /**
     * Intent extra keys: ITEM carries a serializable Livestream.LivestreamItem, and PLAY carries a
     * boolean read once in onCreate.
     */
    public static final String ITEM = "item.extra";
    public static final String POSITION = "position.extra";
    public static final String PLAY = "play.extra";
    /**
     * Position in milliseconds, recorded in onPause while a player exists; onResume seeks back to
     * it when it is non-zero.
     */
    private long playbackPosition = 0;
    /**
     * Seeded from the PLAY extra and cleared by the first startPlayback that builds a player, so
     * players rebuilt after a stop or pause start paused.
     */
    private boolean playWhenReady = false;
    private PlayerView playerView;
    private ExoPlayer player;
    private ImaServerSideAdInsertionMediaSource.AdsLoader adsLoader;
    /**
     * Filled by releasePlayer or restored in onCreate, then handed to the next AdsLoader.Builder.
     */
    private ImaServerSideAdInsertionMediaSource.AdsLoader.State adsLoaderState;
    private TextView titleView;
    private com.osano.mobile_sdk.ConsentManager consentManager;

    /**
     * Without an item or asset key nothing is built and player stays null, so the player == null
     * check in onResume calls this again on every resume.
     */
    private void startPlayback() {
        Livestream.LivestreamItem item = null;

        // API 33 and up use the typed overload; older levels use the untyped one with a cast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            item = getIntent().getSerializableExtra(ITEM, Livestream.LivestreamItem.class);
        } else {
            item = (Livestream.LivestreamItem) getIntent().getSerializableExtra(ITEM);
        }

        if (item != null && item.getDaiAssetKey() != null) {
            titleView.setText(item.getTitle());
            ImaServerSideAdInsertionMediaSource.AdsLoader.Builder adsLoaderBuilder = new ImaServerSideAdInsertionMediaSource.AdsLoader.Builder(this, playerView);
            // Reuses the state kept by the last release so the new loader continues from it.
            if (adsLoaderState != null) {
                adsLoaderBuilder.setAdsLoaderState(adsLoaderState);
            }
            adsLoader = adsLoaderBuilder.build();
            DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory();
            dataSourceFactory.setUserAgent(Util.getUserAgent(this, getString(R.string.app_name)));
            DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory);
            // The IMA server-side factory gets this same factory for content sources, and the
            // default factory hands it the ad-insertion URIs built below.
            mediaSourceFactory.setServerSideAdInsertionMediaSourceFactory(new ImaServerSideAdInsertionMediaSource.Factory(adsLoader, mediaSourceFactory));

            player = new ExoPlayer.Builder(this).setMediaSourceFactory(mediaSourceFactory).build();
            playerView.setPlayer(player);
            // The loader is bound to the player before the media item is set and prepared.
            adsLoader.setPlayer(player);
            String profileId = new ElriFenManager(this).getElriFenProfileId();

            // The same profile id fills ppid, rid and device_id.
            Map<String, String> adTagParameters = new HashMap<>();
            adTagParameters.put("ppid", profileId);
            adTagParameters.put("rid", profileId);
            // "0" only when a consent manager exists and reports consent; with no configured ids
            // the manager is null and the flag is "1".
            adTagParameters.put("is_lat", (consentManager != null && consentManager.hasUserConsented()) ? "0" : "1");
            adTagParameters.put("idtype", "adid");
            adTagParameters.put("an", getString(R.string.app_name));
            String customParams = "app_platform=FireTV&app_bundle=com.example.weather.station&app_bundle_id=com.example.weather.station&app_name=" + getString(R.string.app_name) + "&app_store_url=https://appstore.example/weather-station&device_id=" + profileId + "&us_privacy=1YNY&dai_asset_key=" + item.getDaiAssetKey() + "&ifa_type=adid";
            adTagParameters.put("cust_params", customParams);

            MediaItem mediaItem = MediaItem.fromUri(new ImaServerSideAdInsertionUriBuilder()
                    .setAssetKey(item.getDaiAssetKey())
                    .setContentUrl(item.getUrl())
                    .setAdTagParameters(adTagParameters)
                    .setFormat(C.CONTENT_TYPE_HLS)
                    .build());

            player.setMediaItem(mediaItem);
            player.prepare();
            boolean play = playWhenReady;
            playWhenReady = false;
            player.setPlayWhenReady(play);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        playerView = findViewById(R.id.mPlayerView);
        titleView = findViewById(R.id.textTitle);

        playWhenReady = getIntent().getBooleanExtra(PLAY, false);

        // Both the config id and the customer id strings must be non-empty; otherwise
        // consentManager stays null.
        if (!TextUtils.isEmpty(getString(R.string.osanoConfigId)) && !TextUtils.isEmpty(getString(R.string.osanoCustomerId))) {
            consentManager = new com.osano.mobile_sdk.ConsentManager.Builder(this)
                    .setConfigId(getString(R.string.osanoConfigId))
                    .setCustomerId(getString(R.string.osanoCustomerId))
                    .setCountryCode("us")
                    .build();
        }

        // Restores the ads loader state that onSaveInstanceState wrote under the same key.
        if (savedInstanceState != null) {
            Bundle adsLoaderState = savedInstanceState.getBundle("ads_loader_state");
            if (adsLoaderState != null) {
                this.adsLoaderState = ImaServerSideAdInsertionMediaSource.AdsLoader.State.CREATOR.fromBundle(adsLoaderState);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // At API 23 and below the player is released here, so the position below is captured only
        // on higher levels, where release waits for onStop.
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

    @Override
    protected void onResume() {
        super.onResume();

        // Builds when the release happened in onPause, or when onStart produced no player.
        if ((Util.SDK_INT <= 23 || player == null)) {
            startPlayback();

            if (playerView != null) {
                playerView.onResume();
            }
        }

        if (playbackPosition != 0 && player != null) {
            player.seekTo(playbackPosition);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Written only once releasePlayer has filled the state.
        if (this.adsLoaderState != null) {
            outState.putBundle("ads_loader_state", this.adsLoaderState.toBundle());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Above API 23 the player is built when the activity becomes visible rather than on
        // resume.
        if (Util.SDK_INT > 23) {
            startPlayback();

            if (playerView != null) {
                playerView.onResume();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }

    /**
     * Detaches the view first, then releases the player and the ads loader; a non-null player
     * means adsLoader came from the same startPlayback call.
     */
    private void releasePlayer() {
        // nothing to release when no stream was started
        if (player == null) {
            return;
        }
        playerView.setPlayer(null);
        player.release();
        player = null;
        this.adsLoaderState = adsLoader.release();
    }
}
