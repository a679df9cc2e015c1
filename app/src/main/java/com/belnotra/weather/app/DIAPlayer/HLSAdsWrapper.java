/*
 * Runs two IMA ad flows for one HLSPlayer: a client-side pre-roll played by an SDK-owned player
 * inside the ad UI container, and a Dynamic Ad Insertion stream whose URL is loaded into the
 * HLSPlayer. The constructor builds the pre-roll loader, and requestAndPlayAds then issues both
 * requests, with this object receiving the loaded, event and error callbacks for both. The
 * managers delivered to onAdsManagerLoaded are kept in fields that onAdEvent, onAdError, seek
 * handling and the lifecycle methods all read. While a pre-roll runs, the player view is hidden
 * and the ad container shown; ALL_ADS_COMPLETED or the error fallback reverses this.
 */
package com.belnotra.weather.app.DIAPlayer;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.CuePoint;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.StreamDisplayContainer;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.google.ads.interactivemedia.v3.api.StreamRequest;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnotra.weather.app.common.GoogleEventTracker;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.util.SharedPrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Requests IMA pre-roll ads and a DAI stream for an HLSPlayer. It also exposes
 * an interface to forward the actions on this object to the internally created SDK objects.
 */
public class HLSAdsWrapper implements AdEvent.AdEventListener, AdErrorEvent.AdErrorListener, AdsLoader.AdsLoadedListener {
    private String TAG = "HLSAdsWrapper";
    /**
     * Content time in seconds from which playback should resume. It is set by requestAndPlayAds
     * and converted to stream time both when the stream URL loads and when deciding whether a
     * skipped ad break must be played.
     */
    private double mBookMarkContentTime;
    /**
     * Stream time in seconds that the user scrubbed to when a snap-back to an unplayed ad break
     * happened. Zero means none is pending; onAdBreakEnded seeks here and then clears it.
     */
    private double mSnapBackTime;
    private final GoogleEventTracker googleEventTracker;
    private final String daiEventLabel;
    /**
     * Stream played by onAdError when ads fail, set through setFallbackUrl. A null or empty value
     * means the error paths start no playback.
     */
    private String mFallbackUrl;
    private VideoListItem videoListItem;
    /**
     * Explicit ad tag. When it is non-empty it takes precedence over the remote config
     * "AD_IMA_URL" value.
     */
    private final String adURL;
    private HLSPlayer mVideoPlayer;
    private PlayerView mVideoView;
    private FirebaseRemoteConfig firebaseRemoteConfig;
    /**
     * When true, pre-roll requests are throttled by the persisted PRE_ROLL_COUNT counter; when
     * false, every call asks for ads.
     */
    private final boolean checkAdCounter;
    private HLSPlayerFragment fragmentCallback;
    private PlayerControlView playerControlView;
    private static final String PLAYER_TYPE = "ExampleVendorDAIStreamPlayer";
    private final Context mContext;
    /**
     * Callbacks that the IMA stream manager registers through the VideoStreamPlayer adapter; timed
     * metadata from the HLSPlayer is fanned out to each of them.
     */
    private final List<VideoStreamPlayer.VideoStreamPlayerCallback> mPlayerCallbacks;

    private final ProgressBar progressBar;

    /**
     * Built once in createAdsLoader and reused for the DAI loader, so both loaders report the same
     * player type.
     */
    ImaSdkSettings settings;
    /**
     * Pre-roll loader, whose ads render in mAdUiContainer rather than in the HLSPlayer.
     */
    private AdsLoader mAdsLoader;

    /**
     * DAI loader bound to mVideoView through a stream display container; a new one is created on
     * each requestAndPlayAds.
     */
    private AdsLoader mAdsLoaderDAI;
    private StreamManager mStreamManager;
    /**
     * Pre-roll ads manager. It is set in onAdsManagerLoaded and nulled on ALL_ADS_COMPLETED, in
     * onAdError and in release.
     */
    private AdsManager mAdsManager;

    private ViewGroup mAdUiContainer;
    private ViewGroup videoContainer;
    private final String descriptionURL;
    private final ImaSdkFactory mSdkFactory;

    /**
     * Only stores collaborators and creates the pre-roll loader; nothing is requested until
     * requestAndPlayAds is called.
     */
    HLSAdsWrapper(Context context, PlayerView playerView, HLSPlayer player, ViewGroup adUiContainer,
                  GoogleEventTracker googleEventTracker, String daiEventLabel, ProgressBar progressBar,
                  String descriptionURL, boolean checkAdCounter,
                  HLSPlayerFragment callback,
                  PlayerControlView playerControlView,
                  String adURL) {

        mVideoPlayer = player;
        mContext = context;
        mAdUiContainer = adUiContainer;
        mSdkFactory = ImaSdkFactory.getInstance();
        mPlayerCallbacks = new ArrayList<>();
        this.googleEventTracker = googleEventTracker;
        this.daiEventLabel = daiEventLabel;
        this.progressBar = progressBar;
        this.descriptionURL = descriptionURL;
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mVideoView = playerView;
        this.checkAdCounter = checkAdCounter;
        this.fragmentCallback = callback;
        this.playerControlView = playerControlView;
        this.adURL = adURL;

        // The loader must exist before requestAndPlayAds adds listeners to it.
        createAdsLoader();
    }

    /** Create the ads loader for this wrapper. */
    private void createAdsLoader() {
        settings = mSdkFactory.createImaSdkSettings();
        settings.setPlayerType(PLAYER_TYPE);
        // The display container pairs mAdUiContainer with an SDK-owned player, so the pre-roll
        // never goes through mVideoPlayer.
        mAdsLoader = mSdkFactory.createAdsLoader(mContext, settings,
                ImaSdkFactory.createAdDisplayContainer(mAdUiContainer,
                        ImaSdkFactory.createSdkOwnedPlayer(mContext, mAdUiContainer)));

    }

    /** Request ads from the ima ads loader. */
    void requestAndPlayAds(VideoListItem item, double contentPlayhead) {
        // Kept so that onAdError can rebuild the stream request for the same item.
        videoListItem = item;
        mBookMarkContentTime = contentPlayhead;
        mAdsLoader.addAdErrorListener(this);
        mAdsLoader.addAdsLoadedListener(this);
        mAdsLoader.requestAds(buildIMAAdsRequest());
        // The stream container ties DAI playback to the PlayerView and to the VideoStreamPlayer
        // adapter, which forwards stream URLs and ad-break signals to mVideoPlayer.
        StreamDisplayContainer streamDisplayContainer = ImaSdkFactory.createStreamDisplayContainer(mVideoView,
                                                                                                   createVideoStreamPlayer());
        mAdsLoaderDAI = mSdkFactory.createAdsLoader(mContext, settings, streamDisplayContainer);
        mAdsLoaderDAI.addAdErrorListener(this);
        mAdsLoaderDAI.addAdsLoadedListener(this);

        // Both requests run at the same time. onAdsManagerLoaded tells the results apart by
        // whether the event carries an ads manager or a stream manager.
        mAdsLoaderDAI.requestStream(buildStreamRequest(item));
    }

    /** Build ads request for IMA */
    private AdsRequest buildIMAAdsRequest() {
        String server;
        if (!TextUtils.isEmpty(adURL)) {
            server = adURL;
        } else {
            server = firebaseRemoteConfig.getString("AD_IMA_URL");
        }
        SharedPrefUtils sharedPrefUtils = new SharedPrefUtils(mContext);
        // Count of engaged sessions, persisted across launches and read before this session's
        // increment.
        int adCount = sharedPrefUtils.getInt(WeatherAppConstants.PRE_ROLL_COUNT);
        /**
         * User is considered as engaged at this point and we need to check which engaged user we are on.
         * Ads are requested for the first engaged user and for every count that is a multiple of X,
         * otherwise no ads are requested.
         * */
        if (checkAdCounter) {
            // Example with frequency 3 and stored counts 0 through 6: ads are requested at 0
            // (first engagement), 3 and 6, since 3 % 3 and 6 % 3 are 0. Every call stores count +
            // 1 whichever branch runs.
            int mFrequency = (int) FirebaseRemoteConfig.getInstance().getLong("AD_FREQUENCY_MAX_ENGAGE");

                if (adCount == 0 || adCount % mFrequency == 0) {
                    sharedPrefUtils.putInt(WeatherAppConstants.PRE_ROLL_COUNT, adCount + 1);
                    return getAdsRequest(server);
                } else {
                    sharedPrefUtils.putInt(WeatherAppConstants.PRE_ROLL_COUNT, adCount + 1);
                    // An empty server makes getAdsRequest return null, so no pre-roll is built for
                    // this session.
                    return getAdsRequest("");
                }
        } else {
            return getAdsRequest(server);
        }
    }

    /** Build ads request for IMA */
    private AdsRequest getAdsRequest(String server) {

        if (!TextUtils.isEmpty(server)) {
            // The ad tag is treated as a format pattern, with the remote config "AD_TAG" value
            // substituted into it.
            server = String.format(server,
                                   firebaseRemoteConfig.getString("AD_TAG"));
            final AdsRequest request = mSdkFactory.createAdsRequest();

            if (!TextUtils.isEmpty(FirebaseRemoteConfig.getInstance().getString("AD_CONTENT_URL"))) {
                request.setContentUrl(FirebaseRemoteConfig.getInstance().getString("AD_CONTENT_URL"));
                Log.e("adRequest",  FirebaseRemoteConfig.getInstance().getString("AD_CONTENT_URL"));
            }
            request.setAdTagUrl(server);
            // Lets the SDK follow content progress. It reports not-ready until the player has a
            // positive duration.
            request.setContentProgressProvider(new ContentProgressProvider() {
                @Override public VideoProgressUpdate getContentProgress() {
                    if (mVideoPlayer == null || mVideoPlayer.getDuration() <= 0) {
                        return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                    }
                    return new VideoProgressUpdate(mVideoPlayer.getCurrentPositionPeriod(), mVideoPlayer.getDuration());
                }
            });

            return request;
        }

        // Reached when the server is empty, which happens when the request is throttled or when
        // neither adURL nor remote config supplies a tag.
        return null;
    }

    /** Build ads request for DAI */
    private StreamRequest buildStreamRequest(VideoListItem item) {
        // Without a player nothing can receive the stream, so no stream request is built.
        if (mVideoPlayer == null) {
            return null;
        }
        // Hooks the HLSPlayer so that its timed metadata reaches the IMA stream manager and user
        // seeks can be redirected into ad breaks that were skipped over.
        mVideoPlayer.setGDDSPlayerCallback(new HLSPlayer.GDDSPlayerCallback() {
            @Override
            public void onUserTextReceived(String userText) {
                for (VideoStreamPlayer.VideoStreamPlayerCallback callback : mPlayerCallbacks) {
                    callback.onUserTextReceived(userText);
                }
            }

            @Override
            public void onSeek(int windowIndex, long positionMs) {
                boolean seekToSnapBack = false;
                CuePoint cuePointToCheck = null;


                // Converted to seconds, the unit the stream manager's time methods use.
                double streamTimeToCheck = positionMs / 1000D;

                // Special handling for scrubbing if stream manager exists.
                if (mStreamManager != null) {
                    cuePointToCheck = mStreamManager.getPreviousCuePointForStreamTime(streamTimeToCheck);
                    double contentTimeToCheck = mStreamManager.getStreamTimeForContentTime(mBookMarkContentTime);
                    // Snap-back applies only to an unplayed break that ends after the bookmark, so
                    // breaks before the resume point are not forced. Example: the bookmark maps to
                    // 30 s, the user seeks to 95 s, and the previous cue point spans 60–90 s
                    // unplayed. mSnapBackTime becomes 95, playback jumps to 60000 ms, and
                    // onAdBreakEnded later returns to 95000 ms.
                    if (cuePointToCheck != null && !cuePointToCheck.isPlayed() && cuePointToCheck.getEndTime() > contentTimeToCheck) {
                        mSnapBackTime = streamTimeToCheck;
                        streamTimeToCheck = cuePointToCheck.getStartTime();
                        seekToSnapBack = true;
                    }
                }


                double mReturnTime = streamTimeToCheck * 1000.0D;

                if (seekToSnapBack) {
                    Log.i("IMA", "SnapBack to " + mReturnTime);
                    mVideoPlayer.seekTo(windowIndex, Math.round(mReturnTime));
                    // Seeking stays locked until onAdBreakEnded re-enables it, so the user cannot
                    // scrub out of the forced break.
                    mVideoPlayer.setCanSeek(false);
                } else {
                    mVideoPlayer.seekTo(windowIndex, Math.round(mReturnTime));
                }
            }

        });



        StreamRequest streamRequest;
        // An asset key marks a live stream; otherwise a VOD request is built from the content
        // source ID and video ID.
        if (item.getAssetKey() != null) {
            streamRequest = mSdkFactory.createLiveStreamRequest(item.getAssetKey(), item.getApiKey());
        } else {
            streamRequest = mSdkFactory.createVodStreamRequest(item.getContentSourceId(), item.getVideoId(), null);
        }

        Log.e("adRequest",  FirebaseRemoteConfig.getInstance().getString("AD_CONTENT_URL"));
        streamRequest.setContentUrl(FirebaseRemoteConfig.getInstance().getString("AD_CONTENT_URL"));
        String ui = firebaseRemoteConfig.getString("AD_TAG");
        HashMap<String, String> adTagParameters =  new HashMap<>();
        // description_url is always sent. "ui" is added only when AD_TAG is non-empty, with
        // "/Android" appended.
        adTagParameters.put("description_url",descriptionURL);
        if (!TextUtils.isEmpty(ui)) {
            ui+= "/Android";
            adTagParameters.put("ui", ui);
        }
        streamRequest.setAdTagParameters(adTagParameters);
        return streamRequest;
    }

    /** Create a VideoStreamPlayer instance to pass to the stream display container. */
    private VideoStreamPlayer createVideoStreamPlayer() {
        return new VideoStreamPlayer() {
            // Called by the SDK with the ad-stitched stream URL. Playback starts at once only when
            // the ad container is GONE, meaning no pre-roll is showing; otherwise the
            // ALL_ADS_COMPLETED handling starts it.
            @Override public void loadUrl(String url, List<HashMap<String, String>> subtitles) {
                if (mVideoPlayer != null) {
                    mVideoPlayer.setStreamUrl(url);
                    if (mAdUiContainer.getVisibility() == View.GONE) {
                        mVideoPlayer.play();
                    }
                }

                // Resumes from the bookmark by mapping content seconds to stream seconds, which
                // include inserted ads, and then to milliseconds. For instance, content time 120 s
                // with one 30 s break before it would give a seek to 150000 ms.
                if (mBookMarkContentTime > 0.0D) {
                    double ms = mStreamManager.getStreamTimeForContentTime(mBookMarkContentTime);
                    final double mContentTimeMs = ms * 1000.0D;
                    mVideoPlayer.seekTo((long) mContentTimeMs);
                }

            }

            @Override
            public void addCallback(VideoStreamPlayerCallback videoStreamPlayerCallback) {
                mPlayerCallbacks.add(videoStreamPlayerCallback);
            }

            @Override
            public void removeCallback(VideoStreamPlayerCallback videoStreamPlayerCallback) {
                mPlayerCallbacks.remove(videoStreamPlayerCallback);
            }

            @Override
            public void onAdBreakStarted() {
                // Seeking and controls are disabled for the length of a DAI break; onAdBreakEnded
                // turns them back on.
                mVideoPlayer.setCanSeek(false);
                mVideoPlayer.enableControls(false  );
                googleEventTracker.logEvent("DAI Livestream Event", "adStart", daiEventLabel);
            }

            @Override
            public void onAdBreakEnded() {
                mVideoPlayer.setCanSeek(true);
                mVideoPlayer.enableControls(true);
                // Returns to the position the user originally scrubbed to before the snap-back
                // forced this break.
                if (mSnapBackTime > 0.0D) {
                    Log.i("IMA", "HLSAdsWrapper seeking " + mSnapBackTime);
                    mVideoPlayer.seekTo(Math.round(mSnapBackTime * 1000.0D));
                }

                // Cleared so that a later break with no snap-back leaves the playback position
                // alone.
                mSnapBackTime = 0.0;
                googleEventTracker.logEvent("DAI Livestream Event", "adComplete", daiEventLabel);
            }

            @Override
            public void onAdPeriodStarted() {

            }

            @Override
            public void onAdPeriodEnded() {

            }

            @Override
            public void seek(long l) {

            }

            @Override
            public VideoProgressUpdate getContentProgress() {
                if (mVideoPlayer == null) {
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                }
                return new VideoProgressUpdate(mVideoPlayer.getCurrentPositionPeriod(), mVideoPlayer.getDuration());
            }

            @Override
            public int getVolume() {
                // The SDK is always told the volume is zero.
                return 0;
            }

            @Override
            public void pause() {

            }

            @Override
            public void resume() {

            }
        };
    }

    /**
     * Current content time in seconds, mapped from the player's stream position by the stream
     * manager. It is 0 until a stream manager exists.
     */
    double getContentTime() {
        double contentTimeForStreamTimeMs = 0;
        if (mStreamManager != null) {
            double contentTimeForStreamTime = mVideoPlayer.getCurrentPositionPeriod() / 1000D;
            contentTimeForStreamTimeMs = mStreamManager.getContentTimeForStreamTime(contentTimeForStreamTime);
        }
        return contentTimeForStreamTimeMs;
    }

    /**
     * When a pre-roll manager is active, it is destroyed and a stream request for the stored item
     * is issued through mAdsLoader before the fallback runs; otherwise only the fallback runs. In
     * both branches the fallback URL plays only if the player exists and the URL is non-empty. It
     * then restores the player view and controls and notifies the fragment.
     */
    @Override public void onAdError(AdErrorEvent adErrorEvent) {
        if (mAdsManager != null) {
            mAdsManager.destroy();;
            mAdsManager = null;

            mAdsLoader.requestStream(buildStreamRequest(videoListItem));
            if (mVideoPlayer != null && !TextUtils.isEmpty(mFallbackUrl)) {
                mVideoPlayer.setStreamUrl(mFallbackUrl);
                mVideoView.setVisibility(View.VISIBLE);
                mVideoPlayer.enableControls(true);
                mVideoView.setUseController(true);
                mVideoPlayer.play();
                playerControlView.setVisibility(View.VISIBLE);
                mVideoView.hideController();
                fragmentCallback.setVisibilityOfLiveStream();

            }
        } else if (mVideoPlayer != null && !TextUtils.isEmpty(mFallbackUrl)) {
            mVideoPlayer.setStreamUrl(mFallbackUrl);
            mVideoView.setVisibility(View.VISIBLE);
            mVideoPlayer.enableControls(true);
            mVideoView.setUseController(true);
            mVideoPlayer.play();
            playerControlView.setVisibility(View.VISIBLE);
            mVideoView.hideController();
            fragmentCallback.setVisibilityOfLiveStream();
        }
    }

    /**
     * Handles events from both the pre-roll manager and the stream manager, since this object is
     * registered as the listener on each.
     */
    @Override public void onAdEvent(AdEvent adEvent) {
        try {
            switch (adEvent.getType()) {
                case CLICKED:
                    if (mAdsManager != null) {
                        mAdsManager.resume();
                    }
                    break;
                // Once an ad is actually progressing, the loading spinner and the player controls
                // are hidden.
                case AD_PROGRESS:
                    progressBar.setVisibility(View.INVISIBLE);
                    mVideoView.setUseController(false);
                    mVideoView.hideController();
                    playerControlView.setVisibility(View.GONE);
                    break;
                // Starts the pre-roll and swaps the ad container in for the player view. The
                // PlayerView is paused even when no pre-roll manager exists.
                case LOADED:
                    googleEventTracker.logEvent("DAI Livestream Event", "adStart", daiEventLabel);
                    if (mAdsManager != null) {
                        mAdsManager.start();
                        mAdUiContainer.setVisibility(View.VISIBLE);
                        mVideoView.hideController();
                        mVideoView.setVisibility(View.GONE);
                    }
                    mVideoView.onPause();
                    break;
                // After the pre-roll finishes, the manager is freed, the views are swapped back
                // and the HLSPlayer is started, since loadUrl skipped autoplay while the ad
                // container was visible.
                case ALL_ADS_COMPLETED:
                    googleEventTracker.logEvent("DAI Livestream Event", "adComplete", daiEventLabel);
                    if (mAdsManager != null) {
                        mAdsManager.destroy();
                        mAdsManager = null;
                    }
                    mAdUiContainer.setVisibility(View.GONE);
                    mVideoView.setVisibility(View.VISIBLE);
                    mVideoView.setUseController(true);
                    mVideoPlayer.play();
                    mVideoView.hideController();
                    fragmentCallback.setVisibilityOfLiveStream();
                    break;
                default:
                    Log.d(TAG, String.format("Event: %s\n", adEvent.getType()));
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("AD", "onAdEvent: Ad failed to load");
        }

    }

    /**
     * Receives results from both loaders. The two blocks are guarded separately, so a failure
     * handling one manager does not stop the other.
     */
    @Override public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        try {
            AdsManager adsManager = adsManagerLoadedEvent.getAdsManager();
            if (adsManager != null) {
                mAdsManager = adsManager;
                mAdsManager.addAdErrorListener(this);
                mAdsManager.addAdEventListener(this);
                mAdsManager.init();
                // Content is paused and hidden while the pre-roll initialises; the LOADED event
                // then starts it.
                mVideoPlayer.pause();
                mVideoView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            StreamManager streamManager = adsManagerLoadedEvent.getStreamManager();
            if (streamManager != null) {
                mStreamManager = streamManager;
                mStreamManager.addAdErrorListener(this);
                mStreamManager.addAdEventListener(this);
                // Initialising the stream manager leads the SDK to call loadUrl on the
                // VideoStreamPlayer adapter with the stream URL.
                mStreamManager.init();
                mStreamManager.getStreamId();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only errors that arrive after this call see the new URL.
     */
    public void setFallbackUrl(String url) {
        mFallbackUrl = url;
    }
    /**
     * Detaches this listener, destroys both managers and releases the HLSPlayer. The player
     * reference is nulled, so this must be the last call made on the wrapper.
     */
    public void release() {
        if (mStreamManager != null) {
            mStreamManager.removeAdErrorListener(this);
            mStreamManager.removeAdEventListener(this);
            mStreamManager.destroy();
        }
        mStreamManager = null;
        if (mAdsLoader != null) {
            mAdsLoader.removeAdsLoadedListener(this);
            mAdsLoader.removeAdErrorListener(this);
            mAdsLoader = null;
        }

        mAdsLoader = null;
        if (mAdsManager != null) {
            mAdsManager.removeAdErrorListener(this);
            mAdsManager.removeAdEventListener(this);
            mAdsManager.destroy();
        }
        mAdsManager = null;

        if (mVideoPlayer != null) {
            mVideoPlayer.release();
        }
        mVideoPlayer = null;
    }

    /**
     * Forwards only to the pre-roll manager; the DAI stream is not resumed here.
     */
    public void onResume() {
        if (mAdsManager != null) {
            mAdsManager.resume();
        }
    }

    /**
     * Forwards only to the pre-roll manager; the DAI stream and HLSPlayer are not paused here.
     */
    public void pause() {
        if (mAdsManager != null) {
            mAdsManager.pause();
        }
    }
}
