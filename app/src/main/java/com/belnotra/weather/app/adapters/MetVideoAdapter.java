/*
 * Drives a RecyclerView with one or two rows. Row 0 is a video card with a thumbnail and, when the
 * application holds an HLS address, a play icon. Row 1 appears only when the shared headline list
 * exists and hosts a nested headline list. Tapping the play icon requests audio focus, then either
 * embeds a YouTube player fragment in the card's player container or hands the address to the
 * owning MetVideoFragment's HLS player. The YouTube path logs load, play, pause, resume,
 * completion and errors to the app's event tracker, and removes the player fragment when the video
 * ends.
 */
package com.belnotra.weather.app.adapters;

import android.app.FragmentManager;
import android.content.Context;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnotra.weather.app.DIAPlayer.HLSPlayerFragment;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.GoogleEventTracker;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.response.MetVideo.Item;
import com.belnotra.weather.app.model.response.YOUTUBE;
import com.belnotra.weather.app.model.response.YouTubeLabel;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belnotra.weather.app.view.fragments.MetVideoFragment;

import java.util.Objects;

public class MetVideoAdapter extends RecyclerView.Adapter {

    /**
     * Category and action names passed to the event tracker by the YouTube listeners built in
     * getYouTubeFragment.
     */
    private static final String YOU_TUBE_EVENT_CATEGORY = "YouTube Video";
    private static final String YOU_TUBE_LOADED = "Loaded";
    private static final String YOU_TUBE_PLAY = "Play";
    private static final String YOU_TUBE_PAUSE = "Pause";
    private static final String YOU_TUBE_RESUME = "Resume";
    private static final String YOU_TUBE_COMPLETED = "Complete";
    private static final String YOU_TUBE_ERROR = "Error";
    /**
     * View types returned by getItemViewType: position 0 is MET_UPDATE_TYPE and any later position
     * is HEADLINES_TYPE.
     */
    private static final int MET_UPDATE_TYPE = 1;
    private static final int HEADLINES_TYPE = 2;
    private WeatherAppApplication weatherAppApplication;
    private Item metItem;
    private Context mContext;
    private MetVideoFragment instance;
    /**
     * Platform fragment manager that adds the YouTube fragment; addVideoPlayer sets it and
     * onVideoEnded reuses it to remove the player.
     */
    private FragmentManager youTubeFragmentManager;
    /**
     * Latest fragment built by getYouTubeFragment; each play tap replaces it with a new instance.
     */
    private YouTubePlayerFragment youTubePlayerFragment;
    private HLSPlayerFragment hlsPlayerFragment;
    private androidx.fragment.app.FragmentManager manager;

    public MetVideoAdapter(Context mContext, Item metItem,
                           androidx.fragment.app.FragmentManager supportFragmentManager, MetVideoFragment instance) {
        this.mContext = mContext;
        weatherAppApplication = WeatherAppApplication.getInstance();
        this.manager = supportFragmentManager;
        this.metItem = metItem;
        this.instance = instance;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Any view type other than HEADLINES_TYPE gets the video card layout and holder.
        if (viewType == HEADLINES_TYPE) {
            View view = layoutInflater.inflate(R.layout.layout_headline_list, parent, false);
            return new HeadlineHolder(view);
        } else {
            View view = layoutInflater.inflate(R.layout.view_notification_list, parent, false);
            return new NotificationViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == HEADLINES_TYPE) {
            HeadlineHolder headlineHolder = (HeadlineHolder) holder;
            // A new HeadlineAdapter is built on every bind from the shared headline list, so a
            // rebind shows that list as it is at that moment.
            HeadlineAdapter headlineAdapter = new HeadlineAdapter(mContext, SharedResources.newInstance().getWxHeadlinesList(), instance);
            headlineHolder.headlineList.setAdapter(headlineAdapter);
        } else {
            NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;
            // With no met item, the card keeps whatever the inflated layout shows and no play icon
            // is set up.
            if (metItem != null) {
                // The header text comes from the remote config key APP_UPDATE_TITLE but the view
                // is then hidden, so the text is set without being shown.
                String headLine = FirebaseRemoteConfig.getInstance().getString("APP_UPDATE_TITLE");
                notificationViewHolder.textViewHeader.setText(headLine);
                notificationViewHolder.textViewHeader.setVisibility(View.GONE);
                // Sizes the thumbnail view before Glide loads into it; centerCrop fills that box
                // by cropping the image edges.
                Utils.setImageAspectRatio((MainActivity) mContext, notificationViewHolder.networkImageView);
                Glide.with(mContext).load(metItem.getThumbUrl()).centerCrop().into(notificationViewHolder.networkImageView);

                // The HLS address is stored as the icon's tag; NotificationViewHolder.onClick
                // reads it back and passes it to addVideoPlayer as the url.
                if (weatherAppApplication.getHls() != null) {
                    notificationViewHolder.imageViewPlayIcon.setVisibility(View.VISIBLE);
                    notificationViewHolder.imageViewPlayIcon.setTag(weatherAppApplication.getHls());
                }
            }
        }

    }

    /**
     * Add video default player.
     *
     * @param url    String
     * @param isLive boolean
     */
    private void addVideoPlayer(String url, boolean isLive) {
        // Audio focus is requested before either player starts; if it is refused, only a toast is
        // shown.
        YOUTUBE youtube = weatherAppApplication.getYoutube();
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener afChangeListener =
                new AudioManager.OnAudioFocusChangeListener() {
                    @Override
                    public void onAudioFocusChange(int i) {

                    }
                };
        // STREAM_MUSIC with AUDIOFOCUS_GAIN asks for lasting focus, and the listener ignores any
        // later focus change.
        int focusGranted = Objects.requireNonNull(audioManager).requestAudioFocus(afChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        if (focusGranted == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // YouTube is used only when its config exists, is ENABLED and the video is not live.
            // The shown caller always passes isLive false, so the choice rests on that flag.
            // Otherwise the url goes to the fragment's HLS player with an empty second argument.
            boolean isYouTubeVideoEnable = (youtube != null) && youtube.getENABLED();
            if (isYouTubeVideoEnable && !isLive) {
                YouTubePlayerFragment youTubePlayerFragment = getYouTubeFragment();
                ((MainActivity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // YouTubePlayerFragment is a platform fragment, so the activity's platform manager
                // is used. It is kept in the field so that onVideoEnded can remove the same
                // fragment later.
                youTubeFragmentManager = ((MainActivity) mContext).getFragmentManager();
                // commitAllowingStateLoss lets the replace run even after the activity has saved
                // its state, but such a change is not restored with that state.
                youTubeFragmentManager.beginTransaction().replace(
                        R.id.kalturaLayoutNotification,
                        youTubePlayerFragment).show(youTubePlayerFragment).commitAllowingStateLoss();
            } else {
                instance.initialiseHALSPlayer(url, "");
            }
        } else {
            Toast.makeText(mContext, R.string.unable_to_play_video, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * YouTube player fragment
     * @return initialised YouTube player fragment
     */
    private YouTubePlayerFragment getYouTubeFragment() {
        // Each call creates a new fragment and stores it in the field, which onVideoEnded checks
        // before removing it.
        youTubePlayerFragment = YouTubePlayerFragment.newInstance();
        String youTubeKey = mContext.getString(R.string.youTube_api_key);
        // The listener below receives the outcome of initializing the player with the API key from
        // resources.
        youTubePlayerFragment.initialize(youTubeKey, new YouTubePlayer.OnInitializedListener() {

            // Records whether the last playback event was a pause, so onPlaying can tell a resume
            // from a first start.
            boolean pausedYouTube = false;
            GoogleEventTracker googleEventTracker = WeatherAppApplication.getInstance().getGaTracker();

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                                YouTubePlayer player,
                                                boolean wasRestored) {
                // All setup happens only on a fresh player; when wasRestored is true, nothing is
                // loaded and no listeners are attached here.
                if (!wasRestored) {
                    // The video id and title come from the shared met video items; the title
                    // becomes the label of every tracked event.
                    YouTubeLabel videoLabels = WeatherUtility.getYouTubeVideoLabels(SharedResources.newInstance().getMetVideoItems());
                    String youTubeID = Objects.requireNonNull(videoLabels).getYouTubeID();
                    final String youTubeEventLabel = videoLabels.getVideoTitle();
                    player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                    player.setFullscreen(false);
                    player.loadVideo(youTubeID);
                    player.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                        @Override
                        public void onPlaying() {
                            // Example: start, pause, play logs Pause and then Resume. The first
                            // onPlaying after start logs nothing because the flag is still false;
                            // onVideoStarted logs Play instead.
                            if (pausedYouTube) {
                                googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_RESUME,
                                        youTubeEventLabel, 0);
                            }
                            pausedYouTube = false;
                        }

                        @Override
                        public void onPaused() {
                            pausedYouTube = true;
                            googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_PAUSE,
                                    youTubeEventLabel, 0);
                        }

                        @Override
                        public void onStopped() {

                        }

                        @Override
                        public void onBuffering(boolean b) {
                        }

                        @Override
                        public void onSeekTo(int i) {
                        }
                    });

                    player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {

                        @Override
                        public void onLoading() {
                        }

                        @Override
                        public void onLoaded(String s) {
                            googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY,
                                    YOU_TUBE_LOADED, youTubeEventLabel, 0);
                        }

                        @Override
                        public void onAdStarted() {
                        }

                        @Override
                        public void onVideoStarted() {
                            googleEventTracker
                                    .logEvent(YOU_TUBE_EVENT_CATEGORY,
                                            YOU_TUBE_PLAY, youTubeEventLabel, 0);
                        }

                        @Override
                        public void onVideoEnded() {
                            googleEventTracker
                                    .logEvent(YOU_TUBE_EVENT_CATEGORY,
                                            YOU_TUBE_COMPLETED,
                                            youTubeEventLabel, 0);
                            // Takes the player out of the card once the video ends, using the
                            // manager saved in addVideoPlayer.
                            if (youTubePlayerFragment != null) {
                                youTubeFragmentManager.beginTransaction()
                                        .remove(youTubePlayerFragment).commitAllowingStateLoss();
                            }
                        }

                        @Override
                        public void onError(YouTubePlayer.ErrorReason errorReason) {
                            // The error reason's enum ordinal is sent as the event value; for
                            // example, the first constant gives 0.
                            int reason = errorReason.ordinal();
                            googleEventTracker
                                    .logEvent(YOU_TUBE_EVENT_CATEGORY,
                                            YOU_TUBE_ERROR,
                                            youTubeEventLabel, reason);
                        }
                    });
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                YouTubeInitializationResult youTubeInitializationResult) {
                // A recoverable failure shows the library's error dialog on the activity with
                // request code 1; any other failure shows a toast with the result text.
                if (youTubeInitializationResult.isUserRecoverableError()) {
                    youTubeInitializationResult
                            .getErrorDialog((MainActivity) mContext, 0x1)
                            .show();
                } else {
                    Toast.makeText(mContext,
                            "YouTubePlayer.onInitializationFailure(): " + youTubeInitializationResult.toString(),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        return youTubePlayerFragment;
    }

    @Override
    public int getItemCount() {
        // Two rows when the shared headline list exists, else only the video card; for example, a
        // null list gives a count of 1.
        if (SharedResources.newInstance().getWxHeadlinesList() != null) {
            return 2;
        } else {
            return 1;
        }
    }

    public void onStop() {
        // Forwards the stop to the HLS fragment only when one is held.
        if (hlsPlayerFragment != null) {
            hlsPlayerFragment.onStop();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return MET_UPDATE_TYPE;
        } else {
            return HEADLINES_TYPE;
        }
    }

    /**
     * Holds the nested headline list. Its layout manager, dividers and animator are set once here,
     * and its adapter on each bind.
     */
    class HeadlineHolder extends RecyclerView.ViewHolder {
        RecyclerView headlineList;

        public HeadlineHolder(@NonNull View itemView) {
            super(itemView);

            headlineList = itemView.findViewById(R.id.recyclerViewHeadline);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
            DividerItemDecoration dividerItemDecoration =
                    new DividerItemDecoration(headlineList.getContext(),
                            linearLayoutManager.getOrientation());
            headlineList.addItemDecoration(dividerItemDecoration);
            headlineList.setLayoutManager(linearLayoutManager);
            headlineList.setItemAnimator(new DefaultItemAnimator());
        }
    }

    /**
     * Video card holder: the divider, heading and description are hidden at creation, leaving the
     * thumbnail, play icon and header views.
     */
    class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView notificationHeading;
        private TextView notificationDescription;
        private ImageView imageViewPlayIcon;
        private ImageView networkImageView;
        private TextView textViewHeader;

        public NotificationViewHolder(View view) {
            super(view);
            view.findViewById(R.id.divider_orrange).setVisibility(View.GONE);
            notificationHeading = (TextView) view.findViewById(R.id.notification_header);
            notificationDescription = (TextView) view.findViewById(R.id.notification_text);
            imageViewPlayIcon = view.findViewById(R.id.imageViewPlayIcon);
            networkImageView = view.findViewById(R.id.metVideoThumb);
            textViewHeader = view.findViewById(R.id.watchLiveTextView);

            notificationHeading.setVisibility(View.GONE);
            notificationDescription.setVisibility(View.GONE);
            imageViewPlayIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Makes the thumbnail visible, then plays the url held in the tapped icon's tag.
            networkImageView.setVisibility(View.VISIBLE);
            addVideoPlayer(v.getTag().toString(), false);
        }
    }
}
