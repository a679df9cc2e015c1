/*
 * Plays one URL from intent extras with a client-side IMA pre-roll ad. onCreate reads the url and
 * mimetype extras and takes the ad tag from app config or a string resource. It then decides
 * whether to force HLS and creates one ImaAdsLoader that outlives every player. preparePlayer
 * builds a fresh ExoPlayer whose media source factory always returns that loader. The lifecycle
 * methods build and release that player around start/stop above API 23 and around resume/pause at
 * 23 and below, and the loader itself is released in onDestroy.
 */
package com.bradanor.mobilemet.activities;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.ima.ImaAdsLoader;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.ui.PlayerView;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.utils.ElriFenManager;
import com.bradanor.mobilemet.utils.CallBacks;
import com.sybemex.forecastsdk.core.BaseActivity;

/**
 * Plays a video with a pre-roll ad using the ExoPlayer library.  Streams that are not MP4 and
 * whose content type is HLS, RTSP or other are played as HLS.
 */
public class PlayerActivity extends BaseActivity implements CallBacks.playerCallBack {

    /**
     * Defaults to empty so the contains checks in onCreate still work when no extras arrive.
     */
    String url = "";
    String mimeType = "";
    String adUrl = "";
    /**
     * Set by retrieveExtras from the url through Util.inferContentType.
     */
    int contentType;
    boolean useHls = false;
    long playbackPosition = 0;
    private PlayerView playerView;
    private ExoPlayer player;
    /**
     * Reused by every player that preparePlayer builds, and released only in onDestroy.
     */
    private ImaAdsLoader adsLoader;

    public PlayerActivity() {
    }

    /**
     * Each call replaces the player field, so callers release the previous player before calling
     * this again.
     */
    private void preparePlayer(boolean useHls) {
        DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory();
        dataSourceFactory.setUserAgent(Util.getUserAgent(this, getString(R.string.app_name)));

        // Sends http(s) URIs to the user-agent factory and reads local schemes such as file or
        // content itself.
        DefaultDataSource.Factory mediaDataSourceFactory = new DefaultDataSource.Factory(getApplicationContext(), dataSourceFactory);

        // The ad tag URI is ignored; every ads configuration is served by the shared loader.
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(this)
                .setDataSourceFactory(mediaDataSourceFactory)
                .setLocalAdInsertionComponents(
                        unusedAdTagUri -> adsLoader, new PlayerAdViewProvider(this));

        //build player
        player = new ExoPlayer.Builder(this).setMediaSourceFactory(mediaSourceFactory).build();

        playerView.setPlayer(player);
        adsLoader.setPlayer(player);
        Uri uri = Uri.parse(url);
        Uri preRollUri = Uri.parse(adUrl);

        MediaItem.Builder builder = new MediaItem.Builder()
                .setUri(uri)
                .setAdsConfiguration(new MediaItem.AdsConfiguration.Builder(preRollUri).build());

        // Forcing the M3U8 MIME type makes the HLS source handle streams whose URL has no .m3u8
        // extension.
        if (useHls) {
            builder.setMimeType(MimeTypes.APPLICATION_M3U8);
        }

        MediaItem mediaItem = builder.build();

        player.setMediaItem(mediaItem);
        player.prepare();
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // Must run before the useHls check, which reads url, mimeType and contentType.
        retrieveExtras();
        setupAd();
        // A url ending in .m3u8 infers HLS and gives true. One ending in .mp4 infers OTHER but
        // contains ".mp4" and gives false. One with no known extension infers OTHER and gives true
        // unless the mimetype contains "mp4".
        useHls = (
                (contentType == C.CONTENT_TYPE_HLS || contentType == C.CONTENT_TYPE_RTSP || contentType == C.CONTENT_TYPE_OTHER)
                        && !url.contains(".mp4")
                        && !mimeType.contains("mp4"));
        playerView = findViewById(R.id.mPlayerView);
        // Created here so it exists before onStart or onResume calls preparePlayer.
        adsLoader = new ImaAdsLoader.Builder(this).build();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adsLoader.release();
    }

    @Override
    public void onItemClickOnItem(Integer itemType) {

    }

    @Override
    public void onPause() {
        super.onPause();

        // At API 23 and below the player is released on pause; the position is read first so
        // onResume can seek back.
        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                playerView.onPause();
                adsLoader.setPlayer(null);

                if (playerView != null) {
                    playerView.setPlayer(null);
                }
                playbackPosition = player.getCurrentPosition();
                player.release();
                player = null;
            }
        }

        // Above API 23 the player survives until onStop, so only the position is kept here.
        if (player != null) {
            playbackPosition = player.getCurrentPosition();
        }
    }

    @Override
    public void onPlayingEnd() {
        // Closes the screen when the player callback reports the end of playback.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        if ((Util.SDK_INT <= 23 || player == null)) {
            preparePlayer(useHls);

            if (playerView != null) {
                playerView.onResume();
            }
        }

        // Restores the position kept by onPause on the newly built or still-live player.
        if (playbackPosition != 0 && player != null) {
            player.seekTo(playbackPosition);
        }

        // Logs a video_view event with the raw url extra on every resume.
        ElriFenManager.logEvent(this, "video_view", params->{
            params.put("Url", getIntent().getStringExtra("url"));
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT > 23) {
            preparePlayer(useHls);

            if (playerView != null) {
                playerView.onResume();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            // The loader is detached before the player is released.
            adsLoader.setPlayer(null);

            if (playerView != null) {
                playerView.setPlayer(null);
            }
            player.release();
            player = null;
        }
    }

    protected void retrieveExtras() {

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.url = extras.getString("url");
            // A missing mimetype becomes an empty string.
            this.mimeType = extras.getString("mimetype", "");

            Uri contentUri = Uri.parse(url);
            contentType = Util.inferContentType(contentUri);

            extras.getString("PlayerActivity");
        }
    }

    public void setupAd() {
        // The configured URL wins; the string resource is used when it is null or empty.
        adUrl = SybeMexApplication.getInstance().config.preRollAdsUrl;
        if (TextUtils.isEmpty(adUrl)) {
            adUrl = getString(R.string.preRollAdsUrl);
        }
    }

    public ViewGroup getPlayerView() {
        return playerView;
    }

}
