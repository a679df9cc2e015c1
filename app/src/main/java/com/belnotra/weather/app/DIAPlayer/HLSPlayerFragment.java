/*
 * Hosts an HLS video stream with ad support inside a host screen, configured from the arguments
 * that newInstance packs. onCreate reads those arguments. onCreateView finds the views, builds an
 * HLSPlayer plus an HLSAdsWrapper around it, and asks the wrapper to request ads and play from a
 * bookmarked content time. onPause stores that time in mBookmarks before pausing, onResume
 * restarts either the ad wrapper or the player, and onDestroyView or restartVideo release both
 * objects together. Size changes between a 16:9 pinned box and full screen are forwarded to the
 * host fragment kept in a static field, and ScreenMode events travel over EventBus while the
 * fragment is registered between onStart and onStop.
 */
package com.belnotra.weather.app.DIAPlayer;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.material.appbar.AppBarLayout;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.GoogleEventTracker;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.ScreenMode;
import com.belnotra.weather.app.util.AudioFocusHelper;
import com.belnotra.weather.app.view.fragments.AdHocFragment;
import com.belnotra.weather.app.view.fragments.AlertFragment;
import com.belnotra.weather.app.view.fragments.HomeFragment;
import com.belnotra.weather.app.view.fragments.MetVideoFragment;
import com.belnotra.weather.app.view.fragments.NotificationFragment;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * A single onClick switch serves every button that findViewsByID registers, which is why the class
 * implements View.OnClickListener.
 */
public class HLSPlayerFragment extends Fragment implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance and the latest newInstance call replaces it; both
     * full-screen methods pass the video width to it when it is one of the five known host
     * fragment types.
     */
    private static Fragment homeFragmentInstance;
    /**
     * Accepts cookies only from the server that set them; onCreate installs it as the process-wide
     * default CookieHandler.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;

    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * The player and hlsAdsWrapper are created together and released together, and they are nulled
     * after release so the null checks in the lifecycle methods skip them.
     */
    private HLSPlayer mVideoPlayer;
    private HLSAdsWrapper hlsAdsWrapper;
    private FrameLayout mParentLayout;
    private PlayerView mVideoView;
    private String mAssetKey;
    /**
     * Built in onCreate; its getId() is the key under which mBookmarks stores the content time.
     */
    private VideoListItem mVideoListItem;
    private String descriptionURL;
    private String streamURL;
    private String daiAdTag;

    private ImageView closeBtn;
    private ImageView closeBtnLive;
    private String daiEventLabel;

    /**
     * Set true by both full-screen methods and false by setVideoToPinnedState and the small-screen
     * buttons; onConfigurationChanged only re-enters portrait full screen while this is true.
     */
    private boolean isVideoFullScreen;
    private boolean checkAdCounter;
    private boolean isLiveStream;

    private ImageView ivSmallScreenLand;
    private ImageView ivSmallScreenLandLive;
    private ImageView ivFullScreenPort;
    private ImageView ivFullScreenPortLive;

    /**
     * videoWidth and pinnedHeight are filled by the one-shot listener in setLayoutAspectRatio and
     * stay 0 until that first layout pass.
     */
    private int videoWidth;
    private int pinnedHeight;

    private View adViewHolder;
    private FrameLayout liveCCHolder;
    private boolean isCcEnabled;
    private LinearLayout roundBtn;
    private LinearLayout roundBtnLive;

    private FrameLayout frameLayoutLiveControllerHolder;
    /**
     * Set true in onCreate and false in onStop; gates the portrait full-screen branch of
     * onConfigurationChanged.
     */
    private boolean isVideoPlaying;

    private PlayerControlView playerControlView;
    private ImageView playBtn;
    private ImageView pauseBtn;

    private SubtitleView subtitleView;
    private GoogleEventTracker googleEventTracker;
    private String adUrl;
    private ProgressBar progressBar;
    /**
     * Content time per video item id, written in onPause and read back as the start position
     * whenever playback is built.
     */
    private final HashMap<String, Double> mBookmarks = new HashMap<>();

    private String TAG = "HLSPlayerFragment";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The default CookieHandler is process-wide, so this affects every java.net cookie-aware
        // request in the app, not only this player.
        if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }

        // Without arguments every string stays null and the booleans stay false; mAssetKey must be
        // non-null because findViewsByID and setVisibilityOfLiveStream call equalsIgnoreCase on
        // it.
        Bundle args = getArguments();
        if (args != null) {
            mAssetKey = args.getString("Dai_LiveStream_Key");
            daiAdTag = args.getString("dai_ad_tag");
            streamURL = args.getString("stream_url");
            daiEventLabel = args.getString("dai_event_label");
            descriptionURL = args.getString("dai_description_url");
            checkAdCounter = args.getBoolean("AD_COUNTER");
            isLiveStream = args.getBoolean("is_live_stream");
            adUrl = args.getString("ad_url");
        }
        // Keeps the host screen awake while the video is shown; requireNonNull throws if the
        // fragment is not attached to an activity.
        Objects.requireNonNull(this.getActivity()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mVideoListItem = new VideoListItem("Watch Live", mAssetKey, null, null, null, daiAdTag);
        isVideoPlaying = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: findViewsByID must run first because setLayoutAspectRatio uses
        // mParentLayout and the player is handed mVideoView, progressBar and subtitleView.
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        findViewsByID(view);
        progressBar = view.findViewById(R.id.progressBarLoading);
        setLayoutAspectRatio();


        googleEventTracker = WeatherAppApplication.getInstance(getContext()).getGaTracker();
        mVideoPlayer = new HLSPlayer(view.getContext(), mVideoView, googleEventTracker, daiEventLabel, progressBar, subtitleView);
        // The player is built with its own controls turned off.
        mVideoPlayer.enableControls(false);


        // The wrapper receives the same player, the ad container, this fragment and the control
        // view; setFallbackUrl hands it the plain stream URL from the arguments.
        hlsAdsWrapper = new HLSAdsWrapper(view.getContext(), mVideoView, mVideoPlayer, (ViewGroup) adViewHolder, googleEventTracker, daiEventLabel, progressBar, descriptionURL, checkAdCounter, this, playerControlView, adUrl);
        hlsAdsWrapper.setFallbackUrl(streamURL);


        // On the first creation the map is empty and playback starts at 0.0; if an earlier onPause
        // stored 42.5 for this item id, 42.5 is passed to requestAndPlayAds instead.
        double bookMark = 0.0;
        if (mBookmarks.containsKey(mVideoListItem.getId())) {
            bookMark = mBookmarks.get(mVideoListItem.getId());
        }
        mVideoPlayer.setCanSeek(true);

        hlsAdsWrapper.requestAndPlayAds(mVideoListItem, bookMark);

        return view;
    }

    /**
     * Looks up every view, registers this fragment as the click listener, installs the
     * live-controller auto-hide, and sets the first visibility of the buttons from isLiveStream
     * and the asset key.
     */
    private void findViewsByID(View view) {
        mParentLayout = (FrameLayout) view.findViewById(R.id.containerLayout);
        mVideoView = (PlayerView) view.findViewById(R.id.videoView);
        subtitleView = (SubtitleView) view.findViewById(R.id.exo_subtitles);
        // Subtitles start hidden to match isCcEnabled being false; toggleCC flips both together.
        subtitleView.setVisibility(View.GONE);
        roundBtn = (LinearLayout) view.findViewById(R.id.round_btn);
        roundBtnLive = (LinearLayout) view.findViewById(R.id.round_btnLive);

        closeBtn = (ImageView) view.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(this);

        ivSmallScreenLand = (ImageView) view.findViewById(R.id.ivSmallScreenLand);
        ivSmallScreenLand.setOnClickListener(this);

        ivFullScreenPort = (ImageView) view.findViewById(R.id.ivFullScreenPort);
        ivFullScreenPort.setOnClickListener(this);
        playBtn = (ImageView) view.findViewById(R.id.exo_play_live);
        playBtn.setOnClickListener(this);
        pauseBtn = (ImageView) view.findViewById(R.id.exo_pause_live);
        pauseBtn.setOnClickListener(this);
        FrameLayout ccbtn = (FrameLayout) view.findViewById(R.id.ccbtn);
        ccbtn.setOnClickListener(this);


        adViewHolder = view.findViewById(R.id.adUiContainer);

        frameLayoutLiveControllerHolder = (FrameLayout) view.findViewById(R.id.liveControllerHolder);
        // This listener is never removed, so it runs on every layout pass; each pass while the
        // live holder is VISIBLE hides playerControlView and schedules one more hide after 3000
        // ms. playerControlView is assigned further down, but the callback only runs after layout,
        // when the field is set.
        frameLayoutLiveControllerHolder.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (frameLayoutLiveControllerHolder.getVisibility() == View.VISIBLE) {
                    playerControlView.setVisibility(View.GONE);
                    // Hide the live controls again after a short delay
                    new Handler().postDelayed(() -> {
                        if (isLiveStream)
                            frameLayoutLiveControllerHolder.setVisibility(View.GONE);
                    }, 3000);

                }

            }
        });
        // A touch shows the live controller only for live streams; returning false lets the
        // PlayerView still handle the touch itself.
        mVideoView.setOnTouchListener((v, event) -> {
            if (isLiveStream)
                frameLayoutLiveControllerHolder.setVisibility(View.VISIBLE);
            else
                frameLayoutLiveControllerHolder.setVisibility(View.GONE);

            return false;
        });


        // INVISIBLE rather than VISIBLE keeps the layout listener from starting its hide timer
        // before the first touch; the VOD branch below then sets it to GONE.
        frameLayoutLiveControllerHolder.setVisibility(View.INVISIBLE);

        ivFullScreenPortLive = (ImageView) view.findViewById(R.id.ivFullScreenPortLive);
        ivFullScreenPortLive.setOnClickListener(this);

        ivSmallScreenLandLive = (ImageView) view.findViewById(R.id.ivSmallScreenLandLive);
        ivSmallScreenLandLive.setOnClickListener(this);

        closeBtnLive = (ImageView) view.findViewById(R.id.closeBtnLive);
        closeBtnLive.setOnClickListener(this);

        FrameLayout ccbtnlive = (FrameLayout) view.findViewById(R.id.ccbtn);
        ccbtnlive.setOnClickListener(this);
        // The live caption button; onEvent hides it when CC_NOT_PRESENT arrives.
        liveCCHolder = (FrameLayout) view.findViewById(R.id.ccbtnLive);
        liveCCHolder.setOnClickListener(this);
        playerControlView = view.findViewById(R.id.playerControlView);


        // VOD shows the full-screen and close buttons. Live hides the VOD buttons and turns off
        // the PlayerView controller, and its own buttons are shown later by
        // setVisibilityOfLiveStream.
        if (!isLiveStream) {
            playerControlView.setVisibility(View.GONE);

            ivSmallScreenLand.setVisibility(View.GONE);
            ivFullScreenPort.setVisibility(View.VISIBLE);
            closeBtn.setVisibility(View.VISIBLE);
            closeBtnLive.setVisibility(View.GONE);
            frameLayoutLiveControllerHolder.setVisibility(View.GONE);

        } else {
            playerControlView.setVisibility(View.GONE);
            ivSmallScreenLand.setVisibility(View.GONE);
            ivFullScreenPort.setVisibility(View.GONE);
            closeBtn.setVisibility(View.GONE);
            mVideoView.setUseController(false);

        }

        // Comes after the live/VOD branch so that the asset key "activity" overrides it and hides
        // every control.
        if (mAssetKey.equalsIgnoreCase("activity")) {
            ivFullScreenPort.setVisibility(View.GONE);
            ivSmallScreenLand.setVisibility(View.GONE);
            closeBtn.setVisibility(View.GONE);
            closeBtnLive.setVisibility(View.GONE);
            playerControlView.setVisibility(View.GONE);
            frameLayoutLiveControllerHolder.setVisibility(View.GONE);

        }
    }

    /**
     * Resumes whichever part was active: when the ad container is visible the wrapper resumes;
     * otherwise the player restarts only if a stream was already requested and it is not playing.
     * Any exception is swallowed, so resuming never throws from here.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (adViewHolder.getVisibility() == View.VISIBLE) {
                AudioFocusHelper audioFocusHelper = new AudioFocusHelper();
                audioFocusHelper.requestAudioFocus(getActivity());
                hlsAdsWrapper.onResume();
            } else {
                if (mVideoPlayer != null && mVideoPlayer.isStreamRequested() && !mVideoPlayer.isPlaying()) {
                    AudioFocusHelper audioFocusHelper = new AudioFocusHelper();
                    audioFocusHelper.requestAudioFocus(getActivity());
                    mVideoPlayer.play();
                    // For live streams the custom play/pause pair is switched so that pause shows
                    // while playing.
                    if (isLiveStream) {
                        pauseBtn.setVisibility(View.VISIBLE);
                        playBtn.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onStart() {
        // Registration here is paired with unregister in onStop; resetView also unregisters.
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * Only CC_NOT_PRESENT is acted on; every other ScreenMode value falls through the switch and
     * is ignored.
     */
    @Subscribe
    public void onEvent(ScreenMode screenMode) {

        switch (screenMode) {
            case CC_NOT_PRESENT:
                liveCCHolder.setVisibility(View.GONE);
                break;
        }

    }


    /**
     * The bookmark is stored before the wrapper pauses, so it reflects the position at the moment
     * of pausing. Audio focus is released in the wrapper block and again if the player was still
     * playing.
     */
    @Override
    public void onPause() {
        if (hlsAdsWrapper != null) {
            mBookmarks.put(mVideoListItem.getId(), hlsAdsWrapper.getContentTime());
            AudioFocusHelper audioFocusHelper = new AudioFocusHelper();
            audioFocusHelper.releaseAudioFocus(getActivity());
            hlsAdsWrapper.pause();
        }
        try {
            if (mVideoPlayer != null && mVideoPlayer.isPlaying()) {
                mVideoPlayer.pause();
                AudioFocusHelper audioFocusHelper = new AudioFocusHelper();
                audioFocusHelper.releaseAudioFocus(getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        // Clearing this flag stops a later rotation back to portrait from re-entering full screen.
        isVideoPlaying = false;
        EventBus.getDefault().unregister(this);

        super.onStop();

    }

    /**
     * The wrapper is released before the player it wraps. Clearing streamURL means isSameVideo
     * afterwards matches only a null URL.
     */
    @Override
    public void onDestroyView() {
        if (hlsAdsWrapper != null)
            hlsAdsWrapper.release();

        if (mVideoPlayer != null) {

            mVideoPlayer.release();

        }
        hlsAdsWrapper = null;
        mVideoPlayer = null;
        streamURL = null;
        super.onDestroyView();
    }

    /**
     * Clears the container's child views, unregisters from EventBus, and releases both objects. If
     * they were already released, the fields are null and the resulting exception is caught and
     * only logged.
     */
    public void releaseVideoPlayer() {
        try {
            resetView();
            hlsAdsWrapper.release();
            mVideoPlayer.release();
            hlsAdsWrapper = null;
            mVideoPlayer = null;
            super.onDestroyView();
        } catch (Exception e) {

            Log.d(TAG, "releaseVideoPlayer: called for null values");
        }

    }

    /**
     * Packs every setting into the arguments Bundle that onCreate reads back, and stores the host
     * fragment in the static field rather than in the Bundle.
     */
    public static HLSPlayerFragment newInstance(String daiAssetKey, String daiAdTag, String streamURLs, String daiEventLabel, String daiDescUrl, Fragment homeFragment, boolean adCounter, boolean isLiveStream, String adUrl) {
        Bundle args = new Bundle();
        args.putString("Dai_LiveStream_Key", daiAssetKey);
        args.putString("dai_ad_tag", daiAdTag);
        args.putString("stream_url", streamURLs);
        args.putString("dai_event_label", daiEventLabel);
        args.putString("dai_description_url", daiDescUrl);
        args.putBoolean("AD_COUNTER", adCounter);
        args.putBoolean("is_live_stream", isLiveStream);
        args.putString("ad_url", adUrl);
        HLSPlayerFragment HLSPlayerFragment = new HLSPlayerFragment();
        HLSPlayerFragment.setArguments(args);
        homeFragmentInstance = homeFragment;
        return HLSPlayerFragment;
    }


    /**
     * Sizes the container once to a 16:9 box at full screen width, taken from real display metrics
     * that include the system bars. For example, a width of 1080 gives 1080 * 9 / 16 = 607.5,
     * truncated to 607, which is also saved as pinnedHeight. The listener removes itself after
     * this first pass, and the container's parent must use RelativeLayout params for the cast to
     * hold.
     */
    private void setLayoutAspectRatio() {
        mParentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                DisplayMetrics realDisplayMetrics = new DisplayMetrics();
                Objects.requireNonNull(getActivity()).getWindowManager().getDefaultDisplay().getRealMetrics(realDisplayMetrics);
                int screenWidth = realDisplayMetrics.widthPixels;
                int height = (int) (screenWidth * 9f / 16);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mParentLayout.getLayoutParams();
                videoWidth = screenWidth;

                layoutParams.width = screenWidth;
                layoutParams.height = height;
                pinnedHeight = height;
                mParentLayout.setLayoutParams(layoutParams);

                mParentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * On API 24 and later, multi-window mode skips all resizing. Landscape always goes full
     * screen, while portrait goes full screen only when the video is still playing and was already
     * full screen. Both branches reset the system UI flags, and portrait also restores the status
     * bar colour.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (Build.VERSION.SDK_INT >= 24) {
            if (Objects.requireNonNull(getActivity()).isInMultiWindowMode()) {
                return;
            }
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            googleEventTracker.logEvent("DAI Livestream Event", "rotateHorizontal", daiEventLabel, 0);
            Objects.requireNonNull(getActivity()).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setVideoToFullScreenLandscape();

        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Objects.requireNonNull(getActivity()).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.nav_bar_bg_color));
            if (isVideoPlaying && isVideoFullScreen) {
                googleEventTracker.logEvent("DAI Livestream Event", "rotateVertical", daiEventLabel, 0);
                setVideoToFullScreenPortrait();

            }
        }


    }

    /**
     * Stretches the container and the video to the whole real display and hides the close and
     * portrait full-screen buttons. It then tells the host fragment the new width; hosts of any
     * other type are not informed.
     */
    private void setVideoToFullScreenLandscape() {
        googleEventTracker.logEvent("DAI Livestream Event", "rotateHorizontal", daiEventLabel, 0);
        isVideoFullScreen = true;
        ivFullScreenPort.setVisibility(View.GONE);
        closeBtn.setVisibility(View.GONE);
        closeBtnLive.setVisibility(View.GONE);
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        Objects.requireNonNull(getActivity()).getWindowManager().getDefaultDisplay().getRealMetrics(realDisplayMetrics);
        int screenWidth = realDisplayMetrics.widthPixels;
        int height = realDisplayMetrics.heightPixels;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mParentLayout.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = height;
        mParentLayout.setLayoutParams(layoutParams);

        // The video view's own params object is edited and also given to the ad container, so both
        // views share one LayoutParams instance afterwards.
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
        layoutParams1.width = screenWidth;
        layoutParams1.height = height;
        adViewHolder.setLayoutParams(layoutParams1);
        mVideoView.setLayoutParams(layoutParams1);
        if (homeFragmentInstance != null) {
            if (homeFragmentInstance instanceof HomeFragment) {
                ((HomeFragment) homeFragmentInstance).setVideoToFullScreen(screenWidth);
            } else if (homeFragmentInstance instanceof MetVideoFragment) {
                ((MetVideoFragment) homeFragmentInstance).setVideoToFullScreen(screenWidth);
            } else if (homeFragmentInstance instanceof AdHocFragment) {
                ((AdHocFragment) homeFragmentInstance).setVideoToFullScreen(screenWidth);
            } else if (homeFragmentInstance instanceof NotificationFragment) {
                ((NotificationFragment) homeFragmentInstance).setVideoToFullScreen(screenWidth);
            } else if (homeFragmentInstance instanceof AlertFragment) {
                ((AlertFragment) homeFragmentInstance).setVideoToFullScreen(screenWidth);
            }
        }
    }

    /**
     * Makes the video full height in portrait, using the width saved on first layout and the full
     * real display height. It then allows sensor rotation, so turning the device to landscape
     * reaches onConfigurationChanged.
     */
    private void setVideoToFullScreenPortrait() {
        googleEventTracker.logEvent("DAI Livestream Event", "openFullScreen", daiEventLabel, 0);

        isVideoFullScreen = true;
        if (!isLiveStream) {
            ivFullScreenPort.setVisibility(View.GONE);
            ivSmallScreenLand.setVisibility(View.VISIBLE);
        } else {
            ivFullScreenPortLive.setVisibility(View.GONE);
            ivSmallScreenLandLive.setVisibility(View.VISIBLE);
        }


        // The close button matching the stream type is shown only while the player is buffering or
        // ready.
        if (mVideoPlayer != null && (mVideoPlayer.getPlayerState() == Player.STATE_BUFFERING || mVideoPlayer.getPlayerState() == Player.STATE_READY)) {
            if (!isLiveStream) {
                closeBtnLive.setVisibility(View.GONE);
                closeBtn.setVisibility(View.VISIBLE);
            } else {
                closeBtn.setVisibility(View.GONE);
                closeBtnLive.setVisibility(View.VISIBLE);
            }
        }

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        Objects.requireNonNull(getActivity()).getWindowManager().getDefaultDisplay().getRealMetrics(realDisplayMetrics);
        int height = realDisplayMetrics.heightPixels;

        mParentLayout.setLayoutParams(new RelativeLayout.LayoutParams(videoWidth, height));

        // The video view's params are edited in place and the same object is handed to the ad
        // container, so both share the new size.
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
        layoutParams1.width = videoWidth;
        layoutParams1.height = height;
        adViewHolder.setLayoutParams(layoutParams1);

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        if (homeFragmentInstance != null) {
            if (homeFragmentInstance instanceof HomeFragment) {
                ((HomeFragment) homeFragmentInstance).setVideoToFullScreen(videoWidth);
            } else if (homeFragmentInstance instanceof MetVideoFragment) {
                ((MetVideoFragment) homeFragmentInstance).setVideoToFullScreen(videoWidth);
            } else if (homeFragmentInstance instanceof AdHocFragment) {
                ((AdHocFragment) homeFragmentInstance).setVideoToFullScreen(videoWidth);
            } else if (homeFragmentInstance instanceof NotificationFragment) {
                ((NotificationFragment) homeFragmentInstance).setVideoToFullScreen(videoWidth);
            } else if (homeFragmentInstance instanceof AlertFragment) {
                ((AlertFragment) homeFragmentInstance).setVideoToFullScreen(videoWidth);
            }
        }
    }

    /**
     * Returns to the pinned portrait box of screen width by pinnedHeight and resizes the host's
     * views to match. webContainer must be non-null, and scrollingMessages must be non-null
     * whenever nestedScrollView is null. Any exception is printed and the remaining steps are
     * skipped.
     */
    public void setVideoToPinnedState(FrameLayout playerContainer, RelativeLayout webContainer, NestedScrollView nestedScrollView, TextView scrollingMessages) {
        try {
            isVideoFullScreen = false;
            Objects.requireNonNull(getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (!isLiveStream) {
                ivFullScreenPort.setVisibility(View.VISIBLE);
                ivSmallScreenLand.setVisibility(View.GONE);
            } else {
                ivFullScreenPortLive.setVisibility(View.VISIBLE);
                ivSmallScreenLandLive.setVisibility(View.GONE);
            }

            // The same rule as in full screen: a close button is shown only while the player is
            // buffering or ready.
            if (mVideoPlayer != null && (mVideoPlayer.getPlayerState() == Player.STATE_BUFFERING || mVideoPlayer.getPlayerState() == Player.STATE_READY)) {
                if (!isLiveStream) {
                    closeBtnLive.setVisibility(View.GONE);
                    closeBtn.setVisibility(View.VISIBLE);
                } else {
                    closeBtn.setVisibility(View.GONE);
                    closeBtnLive.setVisibility(View.VISIBLE);
                }
            }


            WindowManager windowManager = getActivity().getWindowManager();
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(realDisplayMetrics);
            int screenWidth = realDisplayMetrics.widthPixels;

            mParentLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, pinnedHeight));
            mVideoView.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, pinnedHeight));

            // getLayoutParams returns the object just set above, so the ad container ends up
            // sharing the video view's params.
            FrameLayout.LayoutParams videoViewLayout = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
            videoViewLayout.width = screenWidth;
            videoViewLayout.height = pinnedHeight;
            adViewHolder.setLayoutParams(videoViewLayout);

            // Inside a coordinator layout the scroll view gets the app-bar scrolling behaviour;
            // otherwise webContainer is placed below the scrolling messages view.
            if (nestedScrollView != null) {
                CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(screenWidth, pinnedHeight);
                params.setBehavior(new AppBarLayout.ScrollingViewBehavior());
                nestedScrollView.setLayoutParams(params);
                webContainer.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, pinnedHeight));
            } else {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(screenWidth, pinnedHeight);
                param.addRule(RelativeLayout.BELOW, scrollingMessages.getId());
                webContainer.setLayoutParams(param);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Removes every child view of the container and stops receiving EventBus events.
     */
    public void resetView() {
        mParentLayout.removeAllViews();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The close buttons clear streamURL so isSameVideo stops matching, then post
     * PLAYKIT_FRAGMENT_CLOSE. The small-screen buttons post PLAYKIT_FRAGMENT_ORIENTATION_CHANGED
     * and leave the resizing to the receiver. Pause acts only while playing, but play is always
     * called.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeBtn:
            case R.id.closeBtnLive:
                streamURL = null;
                EventBus.getDefault().post(ScreenMode.PLAYKIT_FRAGMENT_CLOSE);
                break;
            case R.id.ivFullScreenPort:
            case R.id.ivFullScreenPortLive:
                Objects.requireNonNull(getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                setVideoToFullScreenPortrait();
                break;
            case R.id.ccbtn:
            case R.id.ccbtnLive:
                toggleCC();
                break;
            case R.id.ivSmallScreenLand:
            case R.id.ivSmallScreenLandLive:
                EventBus.getDefault().post(ScreenMode.PLAYKIT_FRAGMENT_ORIENTATION_CHANGED);
                isVideoFullScreen = false;
                break;
            case R.id.exo_pause_live:
                if (mVideoPlayer.isPlaying()) {
                    playBtn.setVisibility(View.VISIBLE);
                    pauseBtn.setVisibility(View.GONE);
                    mVideoPlayer.pause();
                }
                break;
            case R.id.exo_play_live:
                pauseBtn.setVisibility(View.VISIBLE);
                playBtn.setVisibility(View.GONE);
                mVideoPlayer.play();
                break;

        }
    }

    public boolean isVideoFullScreen() {
        return this.isVideoFullScreen;
    }


    /**
     * Each call flips the flag and shows or hides the subtitles together with both caption
     * indicators.
     */
    private void toggleCC() {
        isCcEnabled = !isCcEnabled;
        if (isCcEnabled) {
            subtitleView.setVisibility(View.VISIBLE);
            roundBtn.setVisibility(View.VISIBLE);
            roundBtnLive.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
            roundBtn.setVisibility(View.GONE);
            roundBtnLive.setVisibility(View.GONE);
        }

    }

    /**
     * Reapplies the control visibility for the stream type, doing nothing for the asset key
     * "activity". Unlike findViewsByID, the VOD branch also hides the ad container, and the live
     * branch shows the live close and full-screen buttons.
     */
    void setVisibilityOfLiveStream() {
        if (!mAssetKey.equalsIgnoreCase("activity")) {
            if (!isLiveStream) {
                playerControlView.setVisibility(View.GONE);
                ivSmallScreenLand.setVisibility(View.GONE);
                ivFullScreenPort.setVisibility(View.VISIBLE);
                closeBtn.setVisibility(View.VISIBLE);
                closeBtnLive.setVisibility(View.GONE);
                frameLayoutLiveControllerHolder.setVisibility(View.GONE);
                adViewHolder.setVisibility(View.GONE);
            } else {
                playerControlView.setVisibility(View.GONE);
                closeBtnLive.setVisibility(View.VISIBLE);
                ivSmallScreenLand.setVisibility(View.GONE);
                ivFullScreenPort.setVisibility(View.GONE);
                ivFullScreenPortLive.setVisibility(View.VISIBLE);
                closeBtn.setVisibility(View.GONE);
                mVideoView.setUseController(false);
                frameLayoutLiveControllerHolder.setVisibility(View.GONE);
            }
        }

    }

    /**
     * TextUtils.equals is null-safe, so two nulls count as the same video and null against a URL
     * does not.
     */
    public boolean isSameVideo(String url) {

        return TextUtils.equals(url, streamURL);
    }

    /**
     * Releases the current wrapper and player and rebuilds them the same way onCreateView does,
     * reusing the existing views. Playback resumes from the bookmark that onPause last stored for
     * this item.
     */
    public void restartVideo() {

        if (hlsAdsWrapper != null) {
            hlsAdsWrapper.release();

        }

        if (mVideoPlayer != null) {
            mVideoPlayer.release();

        }
        hlsAdsWrapper = null;
        mVideoPlayer = null;
        googleEventTracker = WeatherAppApplication.getInstance(getContext()).getGaTracker();
        mVideoPlayer = new HLSPlayer(getContext(), mVideoView, googleEventTracker, daiEventLabel, progressBar, subtitleView);
        mVideoPlayer.enableControls(false);


        hlsAdsWrapper = new HLSAdsWrapper(getContext(), mVideoView, mVideoPlayer, (ViewGroup) adViewHolder, googleEventTracker, daiEventLabel, progressBar, descriptionURL, checkAdCounter, this, playerControlView, adUrl);
        hlsAdsWrapper.setFallbackUrl(streamURL);


        double bookMark = 0.0;
        if (mBookmarks.containsKey(mVideoListItem.getId())) {
            bookMark = mBookmarks.get(mVideoListItem.getId());
        }
        mVideoPlayer.setCanSeek(true);

        hlsAdsWrapper.requestAndPlayAds(mVideoListItem, bookMark);
    }


}
