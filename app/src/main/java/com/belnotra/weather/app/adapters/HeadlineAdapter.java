/*
 * Shows weather headlines in a RecyclerView, one row per headline, and starts video playback when
 * a row's play icon is tapped. The constructor builds the adapter's own list, putting the shared
 * highest-priority headline first when the host is a MetVideoFragment. onBindViewHolder fills each
 * row with title, description, local start time, a priority label and a thumbnail or icon, and
 * adds a banner ad at every third position. A tap goes from HeadlineViewHolder.onClick to
 * addVideoPlayer, which asks for audio focus and then either shows a YouTube player fragment built
 * by getYouTubeFragment or hands the URL to the hosting fragment's player. The YouTube fragment
 * and its FragmentManager are kept in fields so that stopVideo and the video-ended callback can
 * remove it later.
 */
package com.belnotra.weather.app.adapters;

import android.app.FragmentManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.GoogleEventTracker;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.response.YOUTUBE;
import com.belnotra.weather.app.model.response.YouTubeLabel;
import com.belnotra.weather.app.model.wxheadline.WxBaseHeadLine;
import com.belnotra.weather.app.model.wxheadline.WxVideoHeadlines;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belnotra.weather.app.view.fragments.HomeFragment;
import com.belnotra.weather.app.view.fragments.MetVideoFragment;
import com.wsi.wxworks.WxVideoHeadline;
import com.wsi.wxworks.WxWebContentHeadline;

import java.util.ArrayList;
import java.util.Objects;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

public class HeadlineAdapter extends RecyclerView.Adapter<HeadlineAdapter.HeadlineViewHolder> {

    /**
     * Category and action strings sent to the analytics tracker for YouTube player events; the
     * video title is sent as the label.
     */
    private static final String YOU_TUBE_EVENT_CATEGORY = "YouTube Video";
    private static final String YOU_TUBE_LOADED = "Loaded";
    private static final String YOU_TUBE_PLAY = "Play";
    private static final String YOU_TUBE_PAUSE = "Pause";
    private static final String YOU_TUBE_RESUME = "Resume";
    private static final String YOU_TUBE_COMPLETED = "Complete";
    private static final String YOU_TUBE_ERROR = "Error";

    /**
     * The adapter's own list; the constructor replaces this initial value with a new list, so the
     * caller's list object is not stored.
     */
    private ArrayList<WxBaseHeadLine> wxHeadlinesList = new ArrayList<>();
    private Context _mContext;
    private Fragment instance;
    private String TAG = "HeadlineAdapter";
    private WeatherAppApplication weatherAppApplication;
    /**
     * The manager is set in addVideoPlayer right after getYouTubeFragment sets the fragment field,
     * and stopVideo and onVideoEnded use the two together.
     */
    private FragmentManager youTubeFragmentManager;
    private YouTubePlayerFragment youTubePlayerFragment;

    /**
     * For MetVideoFragment hosts the shared highest-priority headline is prepended, so every
     * position is one greater than in wxHeadlineList. A null wxHeadlineList gives either an empty
     * adapter or one that holds only that headline.
     */
    HeadlineAdapter(Context context, ArrayList<WxBaseHeadLine> wxHeadlineList, Fragment instance) {
        this._mContext = context;
        this.wxHeadlinesList = new ArrayList<>();

        if (instance instanceof MetVideoFragment && SharedResources.newInstance().getHighestPriorityHeadline() != null) {
            this.wxHeadlinesList.add(SharedResources.newInstance().getHighestPriorityHeadline());
        }
        if (wxHeadlineList != null) {
            this.wxHeadlinesList.addAll(wxHeadlineList);
        }
        weatherAppApplication = WeatherAppApplication.getInstance();
        this.instance = instance;
    }


    @Override
    public HeadlineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever viewType is passed.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inflate_headlines_layout, parent, false);

        return new HeadlineViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(HeadlineViewHolder holder, final int position) {
        final WxBaseHeadLine baseHeadLine = wxHeadlinesList.get(position);

        /*
         * The start time is shown in the device zone
         */
        holder.title.setText(baseHeadLine.getTitle());
        holder.description.setText(baseHeadLine.getDescription());

        // For example, 02:00 UTC on 5 January is shown as "1/4, 9:00 p.m." in a UTC-05:00 zone.
        // Without a start time the date view is hidden.
        final DateTime utcDateTime = baseHeadLine.getStartTime();
        // TimeZone.getDefault is read on every bind, so a change to the device zone shows up in
        // rows bound after it.
        DateTimeZone dateTimeZone = DateTimeZone.forTimeZone(TimeZone.getDefault());

        if (utcDateTime != null) {
            final DateTime dateTime = utcDateTime.toDateTime(dateTimeZone);
            final LocalDateTime laDateTime = dateTime.toLocalDateTime();
            holder.dateTime.setVisibility(View.VISIBLE);
            Log.e("dd start", dateTime.toString() + " " + baseHeadLine.getTitle());
            // The Joda pattern prints an AM/PM marker, which the replace calls turn into a.m. or
            // p.m.; the month and day carry no leading zero.
            holder.dateTime.setText(laDateTime.toString("M/d, h:mm aa").replace("AM", "a.m.").replace("PM", "p.m."));
        } else {
            holder.dateTime.setVisibility(View.GONE);
        }
        // Any priority below 91 shows the label: 90 shows it and 91 hides it. The explicit GONE
        // branch keeps a holder that is bound again from keeping an earlier state.
        if (baseHeadLine.getPriority() < 91) {
            holder.priority.setVisibility(View.VISIBLE);
            holder.priority.setText("High Priority");
        } else
            holder.priority.setVisibility(View.GONE);

        // Video headlines show the play overlay and a thumbnail loaded by Glide and sized by
        // Utils. The cast of _mContext requires the adapter to be built with a MainActivity,
        // otherwise a ClassCastException is thrown. The headline is stored as the play button's
        // tag, which onClick reads back.
        if (baseHeadLine instanceof WxVideoHeadline) {
            holder.videoFrame.setVisibility(View.VISIBLE);
            holder.playButton.setVisibility(View.VISIBLE);
            Utils.setImageAspectRatio((MainActivity) _mContext, holder.metVideoThumb);
            Glide.with(_mContext)
                    .load(baseHeadLine.getThumbnailUrl())
                    .centerCrop()
                    .into(holder.metVideoThumb);
            holder.playButton.setTag((WxVideoHeadline) baseHeadLine);
        } else if (baseHeadLine instanceof WxWebContentHeadline) {
            holder.videoFrame.setVisibility(View.GONE);
            holder.playButton.setVisibility(View.GONE);
            // For web-content headlines the thumbnail URL field is treated as a screen name,
            // lowercased and mapped to a drawable id by WeatherAppConstants. Headlines of any
            // other type leave these views as they were.
            String screenName = baseHeadLine.getThumbnailUrl().toLowerCase();
            Glide.with(_mContext)
                    .load(Integer.valueOf(WeatherAppConstants.getWXWorksIconFromCode(screenName)))
                    .centerCrop()
                    .into(holder.metVideoThumb);
        }

        // Every third position except the first carries an ad (positions 3, 6, 9 and so on). A new
        // PublisherAdView is created on each bind, and removeAllViews drops any ad that an earlier
        // bind of the same holder added.
        if (position != 0 && position % 3 == 0) {
            holder.adParent.setVisibility(View.VISIBLE);
            final PublisherAdView publisherAdView = new PublisherAdView(_mContext);
            // The allowed sizes are 350x50, 350x250 and fluid. The ad unit id and the content URL
            // are read from the Firebase Remote Config keys AD_TAG and AD_CONTENT_URL.
            publisherAdView.setAdSizes(new AdSize(350, 50), new AdSize(350, 250), AdSize.FLUID);
            publisherAdView.setAdUnitId(FirebaseRemoteConfig.getInstance().getString("AD_TAG"));
            publisherAdView.setForegroundGravity(Gravity.CENTER);
            PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
            builder.setContentUrl(FirebaseRemoteConfig.getInstance().getString("AD_CONTENT_URL"));
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            holder.adParent.removeAllViews();
            holder.adParent.addView(publisherAdView, params);
            int positionIndex = (position / 3) + 2;
            // The targeting value is "Display" followed by the raw position, so position 6 sends
            // pos=Display6.
            builder.addCustomTargeting("pos", "Display".concat("" + position));
            Log.d(TAG, "onBindViewHolder: positionIndex = " + positionIndex);
            publisherAdView.loadAd(builder.build());
            // Whichever way the load ends, the ad container gets new LinearLayout params: centred
            // vertically on failure and horizontally on success.
            publisherAdView.setAdListener(new AdListener() {
                private final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                @Override
                public void onAdFailedToLoad(int i) {
                    params.gravity = Gravity.CENTER_VERTICAL;
                    holder.adParent.setLayoutParams(params);
                    super.onAdFailedToLoad(i);
                    Log.d(TAG, "onAdFailedToLoad: error code: " + i);
                }

                @Override
                public void onAdLoaded() {
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    holder.adParent.setLayoutParams(params);
                    super.onAdLoaded();
                    Log.d(TAG, "onAdLoaded: ");
                }
            });
        } else
            holder.adParent.setVisibility(View.GONE);
    }


    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they name list slots rather than particular headlines.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView only reuses a
        // holder for the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        return wxHeadlinesList.size();
    }

    private int getImageResource(String imgName) {
        // Looks up a drawable by name in the com.wsi.wxworks package; getIdentifier returns 0 when
        // no such drawable exists.
        return this._mContext.getResources()
                .getIdentifier(imgName, "drawable", "com.wsi.wxworks");
    }

    /**
     * If permanent music-stream audio focus is denied, a toast is shown and nothing plays. With
     * focus, a YouTube fragment replaces the contents of kalturaLayoutNotification only when the
     * stored YouTube config is present and enabled and isMET is false. Otherwise the URL and ad
     * tag go to the host's initialiseHALSPlayer, and a host that is neither HomeFragment nor
     * MetVideoFragment gets nothing.
     */
    private void addVideoPlayer(final String videoUri, boolean isMET, final String adTagPhone) {
        // Request audio focus for playback
        final YOUTUBE yoTubeResponse = weatherAppApplication.getYoutube();
        final AudioManager audioManager = (AudioManager) _mContext.getSystemService(Context.AUDIO_SERVICE);
        // The focus-change listener is empty, so later focus changes are not acted on here.
        AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            public void onAudioFocusChange(int focusChange) {
            }
        };
        int result = Objects.requireNonNull(audioManager).requestAudioFocus(afChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            final boolean isEnabled = yoTubeResponse != null && yoTubeResponse.getENABLED();
            if (isEnabled && !isMET) {
                final YouTubePlayerFragment youtubeFragment = getYouTubeFragment();

                ((MainActivity) _mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                youTubeFragmentManager = ((MainActivity) _mContext).getFragmentManager();
                // commitAllowingStateLoss lets the transaction run even after the activity has
                // saved its state, at the cost of it being lost on restore.
                youTubeFragmentManager.beginTransaction().replace(R.id.kalturaLayoutNotification, youtubeFragment).show(youtubeFragment).commitAllowingStateLoss();
            } else {
                if (instance instanceof HomeFragment) {
                    ((HomeFragment) instance).initialiseHALSPlayer(videoUri, true, false, adTagPhone);
                } else if (instance instanceof MetVideoFragment) {
                    ((MetVideoFragment) instance).initialiseHALSPlayer(videoUri, adTagPhone);

                }
            }
        } else
            Toast.makeText(_mContext, R.string.unable_to_play_video, Toast.LENGTH_LONG).show();

    }

    /*
     * Get the YouTube video fragment
     */
    private YouTubePlayerFragment getYouTubeFragment() {
        // Each call creates a new fragment and overwrites youTubePlayerFragment. Initialisation is
        // asynchronous, and the player is set up in the listener's success callback.
        this.youTubePlayerFragment = YouTubePlayerFragment.newInstance();
        String youTubeApiKey = _mContext.getString(R.string.youTube_api_key);
        this.youTubePlayerFragment.initialize(youTubeApiKey, new YouTubePlayer.OnInitializedListener() {

            // Shared by both player listeners: onPaused sets it and onPlaying clears it, so only a
            // play that follows a pause is logged as Resume.
            private boolean pausedYouTube = false;
            GoogleEventTracker googleEventTracker = WeatherAppApplication.getInstance().getGaTracker();

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                                YouTubePlayer player,
                                                boolean wasRestored) {

                // A restored player keeps its state, so the video is loaded and the listeners
                // attached only on first initialisation. The video id and title come from the
                // shared met video items via WeatherUtility, and a null result throws
                // NullPointerException here.
                if (!wasRestored) {
                    YouTubeLabel youTubeLabels = WeatherUtility.getYouTubeVideoLabels(SharedResources.newInstance().getMetVideoItems());
                    String videoId = Objects.requireNonNull(youTubeLabels).getYouTubeID();
                    final String youTubeEventLabel = youTubeLabels.getVideoTitle();
                    player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                    player.setFullscreen(false);
                    player.loadVideo(videoId);
                    player.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                        @Override
                        public void onPlaying() {
                            if (pausedYouTube) {
                                googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_RESUME, youTubeEventLabel, 0L);
                            }
                            pausedYouTube = false;
                        }

                        @Override
                        public void onPaused() {
                            pausedYouTube = true;
                            googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_PAUSE, youTubeEventLabel, 0L);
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
                            googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_LOADED, youTubeEventLabel, 0L);
                        }

                        @Override
                        public void onAdStarted() {
                        }

                        @Override
                        public void onVideoStarted() {
                            googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_PLAY, youTubeEventLabel, 0L);
                        }

                        @Override
                        public void onVideoEnded() {
                            googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_COMPLETED, youTubeEventLabel, 0L);
                            // On completion the player fragment is removed through the stored
                            // manager, in the same way as stopVideo.
                            if (youTubePlayerFragment != null) {
                                youTubeFragmentManager.beginTransaction().remove(youTubePlayerFragment).commitAllowingStateLoss();
                            }
                        }

                        @Override
                        public void onError(YouTubePlayer.ErrorReason errorReason) {
                            // The error is reported as the enum ordinal, so the logged value
                            // depends on the declaration order of ErrorReason.
                            int errorCode = errorReason.ordinal();
                            googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_ERROR, youTubeEventLabel, errorCode);
                        }
                    });
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                YouTubeInitializationResult result) {
                // Recoverable errors show the library's resolution dialog on MainActivity with
                // request code 1; any other error shows a long toast with the result text.
                if (result.isUserRecoverableError()) {
                    result.getErrorDialog((MainActivity) _mContext, 1).show();
                } else {
                    Toast.makeText(_mContext,
                            "YouTubePlayer.onInitializationFailure(): " + result.toString(),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        return this.youTubePlayerFragment;
    }

    /*
     * Remove the YouTube player fragment, if one was added
     */

    public void stopVideo() {
        // Relies on youTubeFragmentManager being set whenever the fragment field is non-null, as
        // addVideoPlayer does.
        if (this.youTubePlayerFragment != null) {
            youTubeFragmentManager.beginTransaction().remove(this.youTubePlayerFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Holds one row's views. The holder itself is the play icon's click listener, so taps reach
     * the enclosing adapter's addVideoPlayer.
     */
    class HeadlineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final String USER_AGENT = "ExampleHLSPlayer (Linux;Android " + Build.VERSION.RELEASE + ") ExampleHLSPlayer/1.0";
        TextView title;
        TextView description;
        TextView dateTime;
        TextView priority;
        ImageView metVideoThumb;
        ImageView playButton;
        FrameLayout videoFrame;
        PlayerView simpleExoPlayerView;
        RelativeLayout adParent;

        public HeadlineViewHolder(View itemView) {
            super(itemView);
            metVideoThumb = (ImageView) itemView.findViewById(R.id.metVideoThumb);
            playButton = (ImageView) itemView.findViewById(R.id.imageViewPlayIcon);
            title = (TextView) itemView.findViewById(R.id.title);
            description = (TextView) itemView.findViewById(R.id.description);
            videoFrame = (FrameLayout) itemView.findViewById(R.id.headline_video_layout);
            simpleExoPlayerView = (PlayerView) itemView.findViewById(R.id.videoView);
            playButton.setOnClickListener(this);
            dateTime = (TextView) itemView.findViewById(R.id.date_time);
            priority = (TextView) itemView.findViewById(R.id.priority);
            adParent = (RelativeLayout) itemView.findViewById(R.id.ad_parent);
        }

        @Override
        public void onClick(View v) {
            WxVideoHeadlines wxVideoHeadline = (WxVideoHeadlines) v.getTag();
            String videoUri = wxVideoHeadline.getVideoContentUrl();
            // Only a non-empty URL containing m4v or m3u8 anywhere in it is played:
            // ".../clip.m3u8" passes and ".../clip.mp4" gets the toast. isMET is passed as true,
            // so addVideoPlayer takes the host player path rather than the YouTube one.
            if (!TextUtils.isEmpty(videoUri) && (videoUri.contains("m4v") || videoUri.contains("m3u8"))) {
                metVideoThumb.setVisibility(View.VISIBLE);
                simpleExoPlayerView.setVisibility(View.GONE);
                addVideoPlayer(videoUri, true, wxVideoHeadline.getAdTagPhone());
            } else {
                Toast.makeText(_mContext, "Video URI not supported", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
