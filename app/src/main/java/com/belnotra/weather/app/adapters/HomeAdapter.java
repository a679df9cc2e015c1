/*
 * Builds the scrolling home screen as a RecyclerView adapter over a list of HomeViewTypeModel
 * rows, where each row's type picks one layout and one holder class. Most rows do not read their
 * own model when bound; they pull from the shared WeatherDataPresenter, SharedResources and
 * Firebase Remote Config, so a row shows whatever those hold at bind time. Video taps go through
 * addVideoPlayer, which asks for audio focus and then either mounts a YouTube player fragment or
 * hands the URL to the owning HomeFragment. The radar map sits in a hidden frame of the activity,
 * which the host drives with pauseMapView, resumeMapView and stopMapView. Several paths cast the
 * Context to MainActivity, so the adapter must be built with that activity.
 */
package com.belnotra.weather.app.adapters;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.GoogleEventTracker;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.HomeViewTypeModel;
import com.belnotra.weather.app.model.adapters.TodayHourlyAdapter;
import com.belnotra.weather.app.model.response.Alert;
import com.belnotra.weather.app.model.response.AlertNotificationBase;
import com.belnotra.weather.app.model.response.Current;
import com.belnotra.weather.app.model.response.Daily;
import com.belnotra.weather.app.model.response.Hourly;
import com.belnotra.weather.app.model.response.MetVideo.MetVideoItems;
import com.belnotra.weather.app.model.response.Notification;
import com.belnotra.weather.app.model.response.YOUTUBE;
import com.belnotra.weather.app.model.response.YouTubeLabel;
import com.belnotra.weather.app.model.wlivestream.Asset;
import com.belnotra.weather.app.model.wxheadline.WxBaseHeadLine;
import com.belnotra.weather.app.model.wxheadline.WxVideoHeadlines;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.util.AlertUtil;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.util.WeatherAdUtil;
import com.belnotra.weather.app.view.CustomView.RecyclerMapView;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belnotra.weather.app.view.fragments.HomeFragment;
import com.belnotra.weather.app.view.fragments.HomeRadarFragment;
import com.belnotra.weather.app.view.fragments.TomorrowFragment;
import com.belnotra.weather.app.view.fragments.WeekFragment;
import com.wsi.wxworks.WxVideoHeadline;
import com.wsi.wxworks.WxWebContentHeadline;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

/**
 * Adapter for the home list. View types equal the HomeViewTypeModel type constants, and each
 * holder does its one-time setup (layout managers, dividers, ad loads) in its constructor rather
 * than on bind.
 */
public class HomeAdapter extends RecyclerView.Adapter {
    private static final String YOU_TUBE_ERROR = "Error";
    private static final String YOU_TUBE_EVENT_CATEGORY = "YouTube Video";
    private static final String YOU_TUBE_PAUSE = "Pause";
    private static final String YOU_TUBE_PLAY = "Play";
    private static final String YOU_TUBE_LOADED = "Loaded";
    private static final String YOU_TUBE_COMPLETED = "Complete";
    private static final String YOU_TUBE_RESUME = "Resume";
    private WeatherAppApplication weatherAppApplication;
    private WeatherAdUtil weatherAdUtil;
    /**
     * Owning fragment. It is used to reach the activity's hidden map holder, to start the HLS
     * player, and as the host handed to HeadlineAdapter.
     */
    private HomeFragment instance;
    /**
     * Activity frame that holds the radar's map views. It stays null until a radar holder is
     * created, and until then the three map lifecycle methods do nothing.
     */
    private FrameLayout hiddenMapView;
    /**
     * Flag from the constructor that is passed on to NextFiveDaysAdapter and to the forecast
     * fragments opened from the today card.
     */
    private boolean is100dMilesAway;
    private List<HomeViewTypeModel> dataSet = new ArrayList<>();
    private Context mContext;
    /**
     * Platform FragmentManager used for the YouTube player fragment, because YouTubePlayerFragment
     * is a platform fragment. It is set only on the YouTube branch of addVideoPlayer.
     */
    private FragmentManager youTubeFragmentManager;
    /**
     * Most recent YouTube fragment made by getYouTubeFragment. stopVideo and onVideoEnded remove
     * this instance.
     */
    private YouTubePlayerFragment youTubePlayerFragment;
    private WeatherDataPresenter weatherDataPresenter;
    /**
     * Support FragmentManager supplied by the host. It is used to look up forecast fragments by
     * tag, by NextFiveDaysAdapter, and by replaceWSIFragment.
     */
    private androidx.fragment.app.FragmentManager manager;
    private String TAG = HomeAdapter.class.getSimpleName();

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show up
     * after the next notify call.
     */
    public HomeAdapter(Context context, ArrayList<HomeViewTypeModel> dataSet, androidx.fragment.app.FragmentManager manager, boolean is100dMilesAway, HomeFragment instance) {
        this.dataSet = dataSet;
        this.mContext = context;
        this.manager = manager;
        weatherAppApplication = WeatherAppApplication.getInstance();
        weatherDataPresenter = WeatherDataPresenter.newInstance();
        this.is100dMilesAway = is100dMilesAway;
        weatherAdUtil = new WeatherAdUtil();
        this.instance = instance;
    }

    /**
     * Swaps in a new row list and rebinds every row. Rows that read shared presenter data pick up
     * its current values at the same time.
     */
    public void setDataSet(List<HomeViewTypeModel> dataSet) {
        this.dataSet = dataSet;
        notifyDataSetChanged();
    }

    /**
     * Returns the model's type constant unchanged for each known type. Any other value falls
     * through to the row's position, which onCreateViewHolder has no case for, so every row must
     * carry one of these constants.
     */
    @Override
    public int getItemViewType(int position) {
        switch (dataSet.get(position).getType()) {
            case HomeViewTypeModel.CURRENT_WEATHER_TYPE:
                return HomeViewTypeModel.CURRENT_WEATHER_TYPE;
            case HomeViewTypeModel.MET_UPDATE_TYPE:
                return HomeViewTypeModel.MET_UPDATE_TYPE;
            case HomeViewTypeModel.TODAY_WEATHER_FORECAST_TYPE:
                return HomeViewTypeModel.TODAY_WEATHER_FORECAST_TYPE;
            case HomeViewTypeModel.LIVE_RADAR_TYPE:
                return HomeViewTypeModel.LIVE_RADAR_TYPE;
            case HomeViewTypeModel.ADAPTIVE_BANNER_AD_TYPE_POS1:
                return HomeViewTypeModel.ADAPTIVE_BANNER_AD_TYPE_POS1;
            case HomeViewTypeModel.HEADLINES_TYPE:
                return HomeViewTypeModel.HEADLINES_TYPE;
            case HomeViewTypeModel.LIVE_STREAM_TYPE:
                return HomeViewTypeModel.LIVE_STREAM_TYPE;
            case HomeViewTypeModel.HIGHEST_PRIORITY_HEADLINES_TYPE:
                return HomeViewTypeModel.HIGHEST_PRIORITY_HEADLINES_TYPE;
            case HomeViewTypeModel.NEXT_FIVE_DAYS_TYPE:
                return HomeViewTypeModel.NEXT_FIVE_DAYS_TYPE;
            case HomeViewTypeModel.ADAPTIVE_BANNER_AD_TYPE_POS2:
                return HomeViewTypeModel.ADAPTIVE_BANNER_AD_TYPE_POS2;
            case HomeViewTypeModel.ADAPTIVE_BANNER_AD_TYPE_POS3:
                return HomeViewTypeModel.ADAPTIVE_BANNER_AD_TYPE_POS3;
        }
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case HomeViewTypeModel.CURRENT_WEATHER_TYPE:
                view = inflater.inflate(R.layout.inflate_current_weather_layout, parent, false);
                viewHolder = new CurrentWeatherViewHolder(view);
                break;
            case HomeViewTypeModel.MET_UPDATE_TYPE:
                view = inflater.inflate(R.layout.view_notification_list, parent, false);
                viewHolder = new NotificationViewHolder(view);
                break;
            case HomeViewTypeModel.TODAY_WEATHER_FORECAST_TYPE:
                view = inflater.inflate(R.layout.fragment_new_today, parent, false);
                viewHolder = new TodayWeatherViewHolder(view);
                break;
            case HomeViewTypeModel.LIVE_RADAR_TYPE:
                // The map SDK key and its pre-create initialisation run ahead of inflating the
                // radar layout and building its holder, each time a radar holder is created.
                RecyclerMapView.setApiKey(mContext, mContext.getString(R.string.twc_sdk_api_key_1));
                RecyclerMapView.initBeforeCreate(mContext);
                view = inflater.inflate(R.layout.fragment_main_map, parent, false);
                // Remembers the activity's hidden map frame so the lifecycle methods can find
                // RecyclerMapView children in it. The same frame is passed to HomeRadarFragment,
                // which serves here as the row's ViewHolder.
                hiddenMapView = instance.requireActivity().findViewById(R.id.hidden_map_holder);
                viewHolder = new HomeRadarFragment(view, mContext, this, instance.requireActivity().findViewById(R.id.hidden_map_holder));
                break;
            case HomeViewTypeModel.HEADLINES_TYPE:
                view = inflater.inflate(R.layout.layout_headline_list, parent, false);
                viewHolder = new HeadlineHolder(view);
                break;
            case HomeViewTypeModel.LIVE_STREAM_TYPE:
                view = inflater.inflate(R.layout.item_live_stream_type, parent, false);
                viewHolder = new LiveStreamViewHolder(view);
                break;
            case HomeViewTypeModel.HIGHEST_PRIORITY_HEADLINES_TYPE:
                view = inflater.inflate(R.layout.inflate_headlines_layout, parent, false);
                viewHolder = new HeadlineViewHolder(view);
                break;
            case HomeViewTypeModel.NEXT_FIVE_DAYS_TYPE:
                view = inflater.inflate(R.layout.fragment_next_five_days, parent, false);
                viewHolder = new NextFiveDaysViewHolder(view);
                break;
            // All three ad slots share one layout. The view type is passed along so AdViewHolder
            // can tag its request with slot 1, 2 or 3.
            case HomeViewTypeModel.ADAPTIVE_BANNER_AD_TYPE_POS1:
            case HomeViewTypeModel.ADAPTIVE_BANNER_AD_TYPE_POS2:
            case HomeViewTypeModel.ADAPTIVE_BANNER_AD_TYPE_POS3:
                view = inflater.inflate(R.layout.home_ad_layout, parent, false);
                viewHolder = new AdViewHolder(view, viewType);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case HomeViewTypeModel.CURRENT_WEATHER_TYPE:
                final CurrentWeatherViewHolder currentWeatherViewHolder = ((CurrentWeatherViewHolder) holder);
                // Current-conditions card. It reads the current observation, the daily list and
                // the first of today's hourly entries from the presenter.
                Current current = weatherDataPresenter.getCurrent();
                List<Daily> dailies = new ArrayList<>();
                dailies.addAll(weatherDataPresenter.getDailies());
                Hourly todayHourli = null;
                if (weatherDataPresenter.getTodayHourlies() != null && weatherDataPresenter.getTodayHourlies().size() > 0) {
                    todayHourli = weatherDataPresenter.getTodayHourlies().get(0);
                }
                Daily todayDaily = null;
                // Finds today's daily entry by parsing the current date-time and each daily date
                // with the same pattern, then taking the first entry with the same day of month.
                // Only the day-of-month field is compared, so a current time on the 14th matches
                // the first daily on any 14th. A ParseException ends the search with todayDaily
                // still null, and the moon icon is then left untouched.
                if (dailies.size() > 0 && current != null) {
                    SimpleDateFormat formatter = new SimpleDateFormat(WeatherUtility.chooseDateFormat(0), Locale.US);
                    try {
                        if (!TextUtils.isEmpty(current.getDateTime())) {
                            // Find the daily entry whose day of month matches the current date
                            final Date currentDateTime = formatter.parse(current.getDateTime());
                            final Calendar currentCalender = Calendar.getInstance();
                            currentCalender.setTime(currentDateTime);
                            for (Daily daily : dailies) {
                                final Date date = formatter.parse(daily.getDate());
                                final Calendar dailyTime = Calendar.getInstance();
                                dailyTime.setTime(date);
                                if (dailyTime.get(Calendar.DATE) == currentCalender.get(Calendar.DATE)) {
                                    todayDaily = daily;
                                    break;
                                }
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // The detail fields are filled only when both the current observation and an
                // hourly entry exist. Otherwise a recycled holder keeps the text from its previous
                // bind.
                if (current != null && todayHourli != null) {
                    currentWeatherViewHolder.tvCurrentHumidity.setText(current.getRelativeHumidity() + "%");
                    // A blank or missing feels-like value shows "NA" instead of a converted
                    // temperature.
                    if (current.getFeelsLike() != null && current.getFeelsLike().trim().length() > 0) {
                        currentWeatherViewHolder.tvFeelsLike.setText(WeatherUtility.getConvertedTemperature(current.getFeelsLike(), mContext) + mContext.getResources().getString(R.string.degree));
                    } else {
                        currentWeatherViewHolder.tvFeelsLike.setText("NA");
                    }
                    if (todayDaily != null) {
                        currentWeatherViewHolder.moonIcon.setImageDrawable(WeatherAppConstants.getMoonIconFromCode(mContext, todayDaily.getMoonPhase()));
                    }
                    // setTodaySunUpdates turns the feed timestamp into a short clock time, or an
                    // empty string if it cannot parse it.
                    currentWeatherViewHolder.tvSunsetTimings.setText(setTodaySunUpdates(current.getSunset()));
                    currentWeatherViewHolder.tvSunrise.setText(setTodaySunUpdates(current.getSunrise()));
                    currentWeatherViewHolder.tvCurrentCloudCover.setText(todayHourli.getClouds() + "%");
                    currentWeatherViewHolder.tvVisibility.setText(todayHourli.getVisibility() + " mi");
                    // Two UV labels are shortened to fit the card; any other description is shown
                    // exactly as the hourly entry gives it.
                    if (todayHourli.getUvDescr().equalsIgnoreCase("Very High")) {
                        currentWeatherViewHolder.tvUvIndex.setText("V. High");
                    } else if (todayHourli.getUvDescr().equalsIgnoreCase("Moderate")) {
                        currentWeatherViewHolder.tvUvIndex.setText("Med");
                    } else {
                        currentWeatherViewHolder.tvUvIndex.setText(todayHourli.getUvDescr());
                    }
                    // Colours the UV bullet by index band: up to 2, 3 to 5, 6 to 10, and 11 or
                    // more. For example, uvIdx 7 falls in the third band and uses the colour
                    // string bullet_less10. Each colour is a string resource read by
                    // Color.parseColor, so each must be a valid colour string.
                    int uvIdx = todayHourli.getUvIdx();
                    if (uvIdx <= 2) {
                        currentWeatherViewHolder.bullet.setTextColor(Color.parseColor(mContext.getString(R.string.bullet_less2)));
                    } else if (uvIdx > 2 && uvIdx < 6) {
                        currentWeatherViewHolder.bullet.setTextColor(Color.parseColor(mContext.getString(R.string.bullet_less5)));
                    } else if (uvIdx > 5 && uvIdx < 11) {
                        currentWeatherViewHolder.bullet.setTextColor(Color.parseColor(mContext.getString(R.string.bullet_less10)));
                    } else {
                        currentWeatherViewHolder.bullet.setTextColor(Color.parseColor(mContext.getString(R.string.bullet_more10)));
                    }
                    currentWeatherViewHolder.tvDewPoint.setText(String.format("%s%s", WeatherUtility.getConvertedTemperature(current.getDewPoint(), mContext), mContext.getResources().getString(R.string.degree)));
                }
                //current weather {End}
                //display current (highest priority) alert notification card {Start}
                List<Alert> sortedNotificationAlerts = weatherDataPresenter.getSortedNotificationAlerts();
                Alert alerts = new Alert();

                // With any alerts present, one synthetic Alert carries AlertUtil's combined text
                // and the top priority colour. It is shown as the only item of an AlertAdapter,
                // together with the set of distinct alert names. This branch makes only the
                // recycler visible; alertLayout stays as the holder constructor left it.
                if (sortedNotificationAlerts != null && sortedNotificationAlerts.size() > 0) {
                    alerts.setText(new AlertUtil().getAlertText(mContext, sortedNotificationAlerts));
                    alerts.setmPriorityColor(AlertUtil.Companion.getTopPriorityColor((sortedNotificationAlerts)));
                    List<Alert> list = new ArrayList<>();
                    list.add(alerts);
                    currentWeatherViewHolder.alertRecyclerView.setVisibility(View.VISIBLE);
                    currentWeatherViewHolder.alertRecyclerView.setAdapter(new AlertAdapter(list, mContext, getAllDifferentAlertTypes(sortedNotificationAlerts)));
                } else {
                    // Without alerts, both alert views are hidden so a recycled card does not show
                    // alerts from an earlier bind.
                    currentWeatherViewHolder.alertLayout.setVisibility(View.GONE);
                    currentWeatherViewHolder.alertRecyclerView.setVisibility(View.GONE);
                }
                //display current (highest priority) alert notification card {End}
                break;
            // Meteorologist-update card. Its title is the Remote Config value APP_UPDATE_TITLE.
            case HomeViewTypeModel.MET_UPDATE_TYPE:
                NotificationViewHolder notificationViewHolder = ((NotificationViewHolder) holder);
                notificationViewHolder.textViewHeading.setText(com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("APP_UPDATE_TITLE"));
                MetVideoItems metVideos = SharedResources.newInstance().getMetVideoItems();
                // The thumbnail comes from the first met video item. The play icon is made visible
                // only when the application has an HLS URL, but the click handler is attached
                // either way. With enableYoutubeFlag false, the YouTube player is used whenever
                // the YouTube config is enabled.
                if (metVideos != null && metVideos.getItems().size() != 0 && metVideos.getItems().get(0) != null) {
                    Utils.setImageAspectRatio((MainActivity) mContext, notificationViewHolder.networkImageView);
                    Glide.with(mContext)
                            .load(metVideos.getItems().get(0).getThumbUrl())
                            .centerCrop()
                            .into(notificationViewHolder.networkImageView);
                    if (weatherAppApplication.getHls() != null) {
                        notificationViewHolder.imageViewPlayIcon.setVisibility(View.VISIBLE);
                    }
                    notificationViewHolder.imageViewPlayIcon.setOnClickListener(view -> addVideoPlayer(weatherAppApplication.getHls(), false, false, false,""));
                } else {
                    notificationViewHolder.networkImageView.setVisibility(View.GONE);
                }
                AlertNotificationBase notification = SharedResources.newInstance().getNotification();
                // The stored notification is either an Alert or a Notification, and each supplies
                // its heading and body differently. In both cases "Update from" in the heading is
                // shortened to "From".
                if (notification instanceof Alert) {
                    notificationViewHolder.notificationHeading.setText(((Alert) notification).getName().replace("Update from","From"));
                    String formattedText = ((Alert) notification).getFormattedText();
                    // Strips the "$$" and "&&" separator blocks, splits the text on blank lines,
                    // drops the first block and rejoins the rest, each followed by a blank line.
                    // For example, "HEAD\n\nPara1\n\nPara2" becomes "Para1\n\nPara2\n\n".
                    formattedText = formattedText.replace("\n$$\n", "");
                    formattedText = formattedText.replace("\n&&\n", "");
                    String[] tokens = formattedText.split("\n\n");
                    StringBuffer descriptionBuilder = new StringBuffer();
                    for (int i = 0; i < tokens.length; i++) {
                        if (i == 0)
                            continue;
                        descriptionBuilder.append(tokens[i]);
                        descriptionBuilder.append("\n\n");
                    }
                    notificationViewHolder.notificationDescription.setText(descriptionBuilder);

                } else if (notification instanceof Notification) {
                    notificationViewHolder.notificationHeading.setText(((Notification) notification).getBanner().replace("Update from","From"));
                    if (!TextUtils.isEmpty(((Notification) notification).getFormattedText())) {
                        // The Notification body is HTML and is rendered through Utils.fromHtml. An
                        // empty body leaves the previous text in place.
                        notificationViewHolder.notificationDescription.setText(Utils.fromHtml(((Notification) notification).getFormattedText()));
                    }
                }

                break;
            case HomeViewTypeModel.TODAY_WEATHER_FORECAST_TYPE:
                TodayWeatherViewHolder todayWeatherViewHolder = ((TodayWeatherViewHolder) holder);
                // Works on a copy so that appending tomorrow's entries does not change the
                // presenter's own list.
                List<Hourly> hourlies = new ArrayList<>(weatherDataPresenter.getTodayHourlies());
                if (hourlies.size() > 0) {
                    // When fewer than 6 hours are left today, all of tomorrow's hourly entries are
                    // appended so the list is never that short. For example, 4 remaining hours
                    // plus 24 for tomorrow gives 28 rows.
                    if (hourlies.size() < 6) {
                        hourlies.addAll(weatherDataPresenter.getTomorrowHourlies());
                    }
                    try {
                        // Takes the hour from the current ISO-style date-time, so "…T15:20…" gives
                        // 15 for Utils.getCurrentTimeString. Any failure, such as a missing
                        // current or no "T", is swallowed and the heading keeps its earlier text.
                        String[] dataString = weatherDataPresenter.getCurrent().getDateTime().split("T");
                        String[] timeString = dataString[1].split(":");
                        int hour = Integer.parseInt(timeString[0]);
                        todayWeatherViewHolder.todayTimeHeading.setText(Utils.getCurrentTimeString(hour));
                    } catch (Exception e) {
                    }
                    TodayHourlyAdapter todayHourlyAdapter = new TodayHourlyAdapter(hourlies, mContext);
                    todayWeatherViewHolder.recyclerViewHourly.setAdapter(todayHourlyAdapter);
                }
                break;

            case HomeViewTypeModel.LIVE_RADAR_TYPE:
                // All radar binding is delegated to the holder's own onBind.
                final HomeRadarFragment homeRadarFragment = ((HomeRadarFragment) holder);
                homeRadarFragment.onBind();
                break;
            case HomeViewTypeModel.HEADLINES_TYPE:
                final HeadlineHolder headlineHolder = ((HeadlineHolder) holder);
                // A new HeadlineAdapter is built over the shared headline list on every bind.
                HeadlineAdapter headlineAdapter = new HeadlineAdapter(mContext, SharedResources.newInstance().getWxHeadlinesList(), instance);
                headlineHolder.headlineList.setAdapter(headlineAdapter);
                break;
            case HomeViewTypeModel.LIVE_STREAM_TYPE:
                final LiveStreamViewHolder liveStreamViewHolder = ((LiveStreamViewHolder) holder);
                // The only row that reads its own model: the Asset supplies the stream URL,
                // thumbnail and title.
                final Asset asset = dataSet.get(position).getAsset();
                final String url = asset.getUrl();
                String imgUrl = asset.getImage();
                // A null URL is passed as an empty string. enableYoutubeFlag true forces the HLS
                // path through HomeFragment, with isLiveStream set.
                liveStreamViewHolder.playIconImageView.setOnClickListener(view -> addVideoPlayer((url == null) ? "" : url, true, false, true,""));
                Utils.setImageAspectRatio((MainActivity) mContext, liveStreamViewHolder.videoThumbImageView);
                Glide.with(mContext)
                        .load(imgUrl)
                        .centerCrop()
                        .into(liveStreamViewHolder.videoThumbImageView);
                String title = asset.getTitle();
                if (title != null && !TextUtils.isEmpty(title)) {
                    liveStreamViewHolder.textViewTitle.setText(title);
                }
                break;
            case HomeViewTypeModel.HIGHEST_PRIORITY_HEADLINES_TYPE:
                final HeadlineViewHolder headlineViewHolder = ((HeadlineViewHolder) holder);
                // Shows SharedResources' highest-priority headline. If there is none, the row is
                // left exactly as it was.
                WxBaseHeadLine wxBaseHeadLine = SharedResources.newInstance().getHighestPriorityHeadline();
                if (wxBaseHeadLine == null) {
                    break;
                }
                headlineViewHolder.adParent.setVisibility(View.GONE);
                headlineViewHolder.title.setText(wxBaseHeadLine.getTitle());

                headlineViewHolder.description.setText(wxBaseHeadLine.getDescription());
                DateTime dateTime = wxBaseHeadLine.getStartTime();
                // The headline start time is converted to the device zone before formatting. An
                // output looks like "3/7, 4:05 p.m.", because AM and PM are rewritten to a.m. and
                // p.m.
                DateTimeZone deviceTimeZone = DateTimeZone.forTimeZone(TimeZone.getDefault());
                if (dateTime != null) {
                    dateTime = dateTime.toDateTime(deviceTimeZone);
                    LocalDateTime localDateTime = dateTime.toLocalDateTime();
                    headlineViewHolder.dateTime.setVisibility(View.VISIBLE);
                    Log.e("dd start", dateTime.toString()+ " " + wxBaseHeadLine.getTitle());
                    headlineViewHolder.dateTime.setText(localDateTime.toString("M/d, h:mm aa").replace("AM", "a.m.").replace("PM", "p.m."));
                } else {
                    headlineViewHolder.dateTime.setVisibility(View.GONE);
                }
                // A video headline shows the video frame and play button and stores itself as the
                // button's tag, which HeadlineViewHolder.onClick reads back.
                if (wxBaseHeadLine instanceof WxVideoHeadline) {
                    headlineViewHolder.videoFrame.setVisibility(View.VISIBLE);
                    headlineViewHolder.playButton.setVisibility(View.VISIBLE);
                    Utils.setImageAspectRatio((MainActivity) mContext, headlineViewHolder.metVideoThumb);
                    Glide.with(mContext).load(wxBaseHeadLine.getThumbnailUrl()).centerCrop().into(headlineViewHolder.metVideoThumb);
                    headlineViewHolder.playButton.setTag(((WxVideoHeadline) wxBaseHeadLine));
                } else if (wxBaseHeadLine instanceof WxWebContentHeadline) {
                    headlineViewHolder.videoFrame.setVisibility(View.GONE);
                    headlineViewHolder.playButton.setVisibility(View.GONE);
                    String iconId = wxBaseHeadLine.getThumbnailUrl().toLowerCase();
                    Glide.with(mContext).load(WeatherAppConstants.getWXWorksIconFromCode(iconId)).centerCrop().into(headlineViewHolder.metVideoThumb);

                }
                // Lower numbers mean higher priority here: a priority of 90 shows the "High
                // Priority" label, while 91 or above hides it.
                if(wxBaseHeadLine.getPriority() < 91) {
                    headlineViewHolder.priority.setVisibility(View.VISIBLE);
                    headlineViewHolder.priority.setText("High Priority");
                } else {
                    headlineViewHolder.priority.setVisibility(View.GONE);
                }
                break;

            case HomeViewTypeModel.NEXT_FIVE_DAYS_TYPE:
                final NextFiveDaysViewHolder nextFiveDaysViewHolder = ((NextFiveDaysViewHolder) holder);
                nextFiveDaysViewHolder.todayTimeHeading.setText(mContext.getResources().getString(R.string.next_five_days_text));

                // An empty string stands in for the current date-time when the presenter has no
                // current observation, so NextFiveDaysAdapter never receives null from here.
                String dateTime1 = "";
                if (weatherDataPresenter.getCurrent() != null) {
                    dateTime1 = weatherDataPresenter.getCurrent().getDateTime();
                }
                // NextFiveDaysAdapter gets its own copy of the dailies, separate from the
                // presenter's list.
                ArrayList<Daily> dailies1 = new ArrayList<>();
                dailies1.addAll(weatherDataPresenter.getDailies());
                NextFiveDaysAdapter nextFiveDaysAdapter = new NextFiveDaysAdapter(manager, dailies1,
                        dateTime1, mContext, is100dMilesAway);
                nextFiveDaysViewHolder.recyclerViewHourly.setAdapter(nextFiveDaysAdapter);

                break;
            // Ad rows need nothing on bind, because each AdViewHolder loads its ad once in its
            // constructor.
            case HomeViewTypeModel.ADAPTIVE_BANNER_AD_TYPE_POS1:
            case HomeViewTypeModel.ADAPTIVE_BANNER_AD_TYPE_POS2:
            case HomeViewTypeModel.ADAPTIVE_BANNER_AD_TYPE_POS3:
                break;

        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size() > 0 ? dataSet.size() : 0;
    }

    /**
     * Tears down every RecyclerMapView in the hidden frame. For each one it clears change
     * callbacks, then runs pause, stop and destroy in that order, which matches the normal
     * teardown sequence. Other child views are skipped.
     */
    public void stopMapView() {

        if (hiddenMapView != null) {
            for (int i = 0; i < hiddenMapView.getChildCount(); i++) {
                View view = hiddenMapView.getChildAt(i);
                if (view instanceof RecyclerMapView) {
                    ((RecyclerMapView) view).clearOnMapChangedCallbacks();
                    ((RecyclerMapView) view).onPauseLifecycleEvent();
                    ((RecyclerMapView) view).onStopLifecycleEvent();
                    ((RecyclerMapView) view).onDestroyLifecycleEvent();
                }
            }
        }
    }

    /**
     * Pauses the maps and drops their change callbacks without stopping or destroying them, so
     * resumeMapView can bring them back.
     */
    public void pauseMapView() {
        if (hiddenMapView != null) {
            for (int i = 0; i < hiddenMapView.getChildCount(); i++) {
                View view = hiddenMapView.getChildAt(i);
                if (view instanceof RecyclerMapView) {
                    ((RecyclerMapView) view).clearOnMapChangedCallbacks();
                    ((RecyclerMapView) view).onPauseLifecycleEvent();
                }
            }
        }
    }

    /**
     * Starts and resumes only maps that report they are not ready, so a map that is already
     * running is not started a second time.
     */
    public void resumeMapView() {

        if (hiddenMapView != null) {
            for (int i = 0; i < hiddenMapView.getChildCount(); i++) {
                View view = hiddenMapView.getChildAt(i);
                if (view instanceof RecyclerMapView) {
                    if (!((RecyclerMapView) view).isReady()) {
                        ((RecyclerMapView) view).onStartLifecycleEvent();
                        ((RecyclerMapView) view).onResumeLifecycleEvent();
                    }
                }
            }
        }
    }

    /**
     * Parses a sunrise or sunset timestamp with the same pattern as the current date-time and
     * re-renders it as "h:mm aa" in Locale.US, for example "6:42 AM". Any failure, including a
     * null input, returns an empty string.
     */
    private String setTodaySunUpdates(String sunTime) {
        Date date = null;
        SimpleDateFormat sdf = null;
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat(WeatherUtility.chooseDateFormat(0), Locale.US);
            date = sdf1.parse(sunTime);
            sdf = new SimpleDateFormat("h:mm aa", Locale.US);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return String.format(sdf.format(date));
    }

    /**
     * Replaces the contents of the drawer wrapper through the activity's support FragmentManager
     * and adds the change to the back stack, so Back returns to the home list.
     */
    private void addFragment(Fragment fragment, String TAG) {
        androidx.fragment.app.FragmentManager fm = ((MainActivity) mContext).getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.radar_left_drawer_wrapper, fragment, TAG);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Keeps the screen on and mounts the fragment in radarLayout under the home radar tag.
     * Exceptions are logged and swallowed.
     */
    private void replaceWSIFragment(Fragment fragment, boolean shouldAdd) {
        try {
            ((MainActivity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            FragmentTransaction transaction = manager.beginTransaction();
            if (shouldAdd) {
                transaction.add(R.id.radarLayout, fragment, mContext.getResources().getString(R.string.home_radar_option));
                transaction.show(fragment);
            } else {
                transaction.remove(fragment);
                transaction.commitAllowingStateLoss();
                transaction.add(R.id.radarLayout, fragment, mContext.getResources().getString(R.string.home_radar_option));
            }
            transaction.commitAllowingStateLoss();
        } catch (Exception e){
            Log.e(TAG, "replaceWSIFragment");
            e.printStackTrace();
        }
    }

    /**
     * Requests permanent music-stream audio focus with a listener that ignores focus changes, and
     * starts playback only if focus is granted. When the YouTube config is enabled and the caller
     * did not set enableYoutubeFlag, a YouTube fragment is mounted; it plays the met-video YouTube
     * ID, not url. Otherwise url, the two flags and the ad tag go to
     * HomeFragment.initialiseHALSPlayer.
     */
    private void addVideoPlayer(String url, boolean enableYoutubeFlag, boolean isWxVideo, boolean isLiveStream, String adTag) {
        YOUTUBE youtube = weatherAppApplication.getYoutube();
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        AudioManager.OnAudioFocusChangeListener afChangeListener = focusChange -> {
        };

        int result = Objects.requireNonNull(am).requestAudioFocus(afChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // A missing YOUTUBE config counts as disabled.
            if ((youtube != null ? youtube.getENABLED() : false) && !enableYoutubeFlag) {
                YouTubePlayerFragment youTubePlayerFragment = getYouTubeFragment();
                ((MainActivity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                youTubeFragmentManager = ((MainActivity) mContext).getFragmentManager();
                youTubeFragmentManager.beginTransaction().replace(R.id.kalturaLayoutNotification, youTubePlayerFragment)
                        .show(youTubePlayerFragment).commitAllowingStateLoss();
            } else {
                instance.initialiseHALSPlayer(url, isWxVideo, isLiveStream, adTag);
            }
        } else {
            Toast.makeText(mContext, R.string.unable_to_play_video, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Creates a new YouTube fragment on each call, overwriting the field, and initialises it with
     * the app's API key. On success it loads the ID taken from the met video items and reports
     * playback events to the analytics tracker under the "YouTube Video" category, with the video
     * title as the label.
     */
    private YouTubePlayerFragment getYouTubeFragment() {
        youTubePlayerFragment = YouTubePlayerFragment.newInstance();
        String key = mContext.getString(R.string.youTube_api_key);
        youTubePlayerFragment.initialize(key, new YouTubePlayer.OnInitializedListener() {

            // Tracks whether the last event was a pause, so a "Resume" event is logged only when
            // playing follows a pause and not on the first play.
            private boolean pausedYouTube = false;
            GoogleEventTracker googleEventTracker = WeatherAppApplication.getInstance().getGaTracker();
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                // A restored player skips loading and listener setup.
                if (!wasRestored) {
                    YouTubeLabel youTubeLabel = WeatherUtility.getYouTubeVideoLabels(SharedResources.newInstance().getMetVideoItems());
                    // Fails with a NullPointerException if no YouTube label can be derived from
                    // the met video items.
                    String youTubeID = Objects.requireNonNull(youTubeLabel).getYouTubeID();
                    final String youTubeEventLabel = youTubeLabel.getVideoTitle();
                    youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                    youTubePlayer.setFullscreen(false);
                    youTubePlayer.loadVideo(youTubeID);
                    youTubePlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                        @Override
                        public void onBuffering(boolean b) {

                        }

                        @Override
                        public void onPaused() {
                            pausedYouTube = true;

                            googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_PAUSE, youTubeEventLabel, 0L);
                            // GA Event
                        }

                        @Override
                        public void onPlaying() {
                            if (pausedYouTube) {
                                googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_RESUME, youTubeEventLabel, 0L);
                            }
                            pausedYouTube = false;
                        }

                        @Override
                        public void onSeekTo(int i) {

                        }

                        @Override
                        public void onStopped() {

                        }
                    });
                    youTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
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
                            // When the video ends, the fragment removes itself using the manager
                            // saved in addVideoPlayer.
                            if (youTubePlayerFragment != null) {
                                youTubeFragmentManager.beginTransaction().remove(youTubePlayerFragment).commitAllowingStateLoss();
                            }
                        }

                        @Override
                        public void onError(YouTubePlayer.ErrorReason errorReason) {
                            // Sends the error reason's enum ordinal as the event's numeric value.
                            int act = errorReason.ordinal();
                            googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_ERROR, youTubeEventLabel, act);
                        }
                    });

                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                // User-recoverable failures show the library's error dialog with request code 1;
                // any other failure shows a long toast with the result text.
                if (youTubeInitializationResult.isUserRecoverableError()) {
                    youTubeInitializationResult.getErrorDialog((MainActivity) mContext, 1).show();
                } else {
                    String errorMessage = "YouTubePlayer.onInitializationFailure(): " + youTubeInitializationResult.toString();
                    Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
                }
            }
        });

        return youTubePlayerFragment;
    }

    /**
     * Removes the latest YouTube fragment, if one exists. commitAllowingStateLoss lets this run
     * even after the activity has saved its state.
     */
    public void stopVideo() {
        if (youTubePlayerFragment != null) {
            youTubeFragmentManager.beginTransaction().remove(youTubePlayerFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Collects the distinct alert names; duplicates collapse. For example, two alerts named "Flood
     * Warning" and one named "Wind Advisory" give a set of 2.
     */
    private Set<String> getAllDifferentAlertTypes(List<Alert> sortedNotificationAlerts) {
        Set<String> types = new HashSet<>();
        for (Alert alert : sortedNotificationAlerts) {
            types.add(alert.getName());
        }
        return types;
    }

    /**
     * Forwards detach events only to the radar holder.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if(holder instanceof HomeRadarFragment){
            ((HomeRadarFragment)holder).onDetachedFromWindow();
        }
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Forwards attach events only to the radar holder.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if(holder instanceof HomeRadarFragment){
            ((HomeRadarFragment)holder).onAttachedToWindow();
        }
        super.onViewAttachedToWindow(holder);
    }

    /**
     * The id is the position, so an item's id changes whenever rows are inserted or moved above
     * it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holder for the next-five-days card: a vertical list with dividers, plus a heading.
     */
    class NextFiveDaysViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerViewHourly;
        private TextView todayTimeHeading;

        public NextFiveDaysViewHolder(View itemView) {
            super(itemView);
            recyclerViewHourly = itemView.findViewById(R.id.recyclerViewHourly);
            todayTimeHeading = itemView.findViewById(R.id.today_time);
            LinearLayoutManager layoutManager2 = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            DividerItemDecoration divider2 = new DividerItemDecoration(recyclerViewHourly.getContext(), layoutManager2.getOrientation());
            recyclerViewHourly.addItemDecoration(divider2);
            recyclerViewHourly.setLayoutManager(layoutManager2);
            recyclerViewHourly.setItemAnimator(new DefaultItemAnimator());
        }
    }

    /**
     * Holder for the highest-priority headline card. Its play button's tag is set during bind and
     * read back on click.
     */
    class HeadlineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final String USER_AGENT = "AcmeHLSStreaplayer (Linux;Android " + Build.VERSION.RELEASE
                + ") " + "AcmeHLSStreaplayer" + "/1.0";
        TextView dateTime;
        RelativeLayout adParent;
        ImageView metVideoThumb;
        ImageView playButton;
        TextView title;
        TextView description;
        FrameLayout videoFrame;
        PlayerView simpleExoPlayerView;
        TextView priority;

        private HeadlineViewHolder(View itemView) {
            super(itemView);
            dateTime = itemView.findViewById(R.id.date_time);
            metVideoThumb = itemView.findViewById(R.id.metVideoThumb);
            playButton = itemView.findViewById(R.id.imageViewPlayIcon);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            videoFrame = itemView.findViewById(R.id.headline_video_layout);
            simpleExoPlayerView = itemView.findViewById(R.id.videoView);
            priority = itemView.findViewById(R.id.priority);
            adParent = itemView.findViewById(R.id.ad_parent);
            playButton.setOnClickListener(this);

        }

        /**
         * Plays only URIs that contain "m4v" or "m3u8", passing the headline's phone ad tag. Any
         * other URI, or an empty one, gets a short toast instead.
         */
        @Override
        public void onClick(View view) {
            WxVideoHeadlines wxVideoHeadline = (WxVideoHeadlines) view.getTag();
            String uri = wxVideoHeadline.getVideoContentUrl();
            if (!TextUtils.isEmpty(uri) && (uri.contains("m4v") || uri.contains("m3u8"))) {
                addVideoPlayer(uri, true, true, false, wxVideoHeadline.getAdTagPhone());
            } else {
                Toast.makeText(mContext, "Video URI not supported", Toast.LENGTH_SHORT).show();
            }

        }
    }

    class HeadlineHolder extends RecyclerView.ViewHolder {
        RecyclerView headlineList;

        public HeadlineHolder(View itemView) {
            super(itemView);
            headlineList = itemView.findViewById(R.id.recyclerViewHeadline);
            LinearLayoutManager layoutManager2 = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            DividerItemDecoration divider2 = new DividerItemDecoration(headlineList.getContext(), layoutManager2.getOrientation());
            headlineList.addItemDecoration(divider2);
            headlineList.setLayoutManager(layoutManager2);
            headlineList.setItemAnimator(new DefaultItemAnimator());
        }
    }

    /**
     * Holder for one banner ad slot. The ad is requested once, when the holder is created; the
     * view type selects slot 1, 2 or 3, and any other value gives 0.
     */
    class AdViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout adParent;

        AdViewHolder(View view, int postion) {
            super(view);
            adParent = view.findViewById(R.id.ad_parent);
            int pos = 0;
            switch (postion) {
                case HomeViewTypeModel.ADAPTIVE_BANNER_AD_TYPE_POS1:
                    pos = 1;
                    break;
                case HomeViewTypeModel.ADAPTIVE_BANNER_AD_TYPE_POS2:
                    pos = 2;
                    break;
                case HomeViewTypeModel.ADAPTIVE_BANNER_AD_TYPE_POS3:
                    pos = 3;
                    break;
            }

            // Accepts 350x50, 350x250 or fluid creatives. The ad unit id comes from the Remote
            // Config value AD_TAG.
            PublisherAdView adView = new PublisherAdView(mContext);
            adView.setAdSizes(new AdSize(350, 50), new AdSize(350, 250), AdSize.FLUID);
            adView.setAdUnitId(com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("AD_TAG"));
            adView.setForegroundGravity(Gravity.CENTER);


            PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
            // A content URL is added to the request only when Remote Config supplies a non-empty
            // one.
            if (!TextUtils.isEmpty(com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("AD_CONTENT_URL"))) {
                builder.setContentUrl(com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("AD_CONTENT_URL"));
            }
            RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            l.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            // Any earlier child is cleared so the parent holds only this ad view.
            adParent.removeAllViews();
            adParent.addView(adView, l);
            // Targets the slot as "Display" plus its number; for example, POS2 sends pos=Display2.
            builder.addCustomTargeting("pos", "Display" + pos);
            Log.d(TAG, "onBindViewHolder: " + pos);
            adView.loadAd(builder.build());
            adView.setAdListener(new AdListener() {

                // The same layout params object is reused for both outcomes: it is centred
                // vertically on failure and horizontally on success, then applied to the ad
                // parent.
                private final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                @Override
                public void onAdFailedToLoad(int i) {
                    params.gravity = Gravity.CENTER_VERTICAL;
                    adParent.setLayoutParams(params);
                    super.onAdFailedToLoad(i);
                    Log.d(TAG, "onAdFailedToLoad: error code: " + i);
                }

                @Override
                public void onAdLoaded() {

                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    adParent.setLayoutParams(params);
                    super.onAdLoaded();
                    Log.d(TAG, "onAdLoaded: ");
                }
            });
        }


    }

    /**
     * Holder that only looks up the radarLayout frame; a failed lookup is logged.
     */
    class LiveRadarViewHolder extends RecyclerView.ViewHolder {
        FrameLayout mediaContainer;

        public LiveRadarViewHolder(View itemView) {
            super(itemView);
            try {
                mediaContainer = itemView.findViewById(R.id.radarLayout);
            } catch (Exception e) {
                Log.e(TAG, "LiveRadarViewHolder");
                e.printStackTrace();
            }
        }
    }

    /**
     * Holder for today's hourly card. A native ad is loaded once in the constructor, and the two
     * buttons open the 48-hour and 10-day forecast screens.
     */
    class TodayWeatherViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RecyclerView recyclerViewHourly;
        private Button next48Hours, next10Days;
        private TextView todayTimeHeading;

        TodayWeatherViewHolder(View itemView) {
            super(itemView);
            recyclerViewHourly = itemView.findViewById(R.id.recyclerViewHourly);
            next48Hours = itemView.findViewById(R.id.next48hours);
            next10Days = itemView.findViewById(R.id.next10days);
            todayTimeHeading = itemView.findViewById(R.id.today_time);
            next10Days.setOnClickListener(this);
            next48Hours.setOnClickListener(this);
            weatherAdUtil.loadCustomNativeAds2(mContext, WeatherAdUtil.NATIVE_HOME_DAYPART, itemView);
            LinearLayoutManager layoutManager2 = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            DividerItemDecoration divider2 = new DividerItemDecoration(recyclerViewHourly.getContext(), layoutManager2.getOrientation());
            recyclerViewHourly.addItemDecoration(divider2);
            recyclerViewHourly.setLayoutManager(layoutManager2);
            recyclerViewHourly.setItemAnimator(new DefaultItemAnimator());
        }

        /**
         * Both buttons share one argument bundle carrying the distance flag, the "home" screen
         * name and a title built from the selected city. Each reuses the fragment found under its
         * drawer tag or creates a new one, marks tab 4 as selected, and opens the fragment through
         * addFragment.
         */
        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is100dMilesAway", is100dMilesAway);
            bundle.putString("screen", "home");
            bundle.putString("title", "Forecast: " + weatherAppApplication.getmCurrentSelectedCity());
            WeekFragment weekFragment;
            TomorrowFragment tomorrowFragment;
            switch (view.getId()) {
                case R.id.next10days:
                    if (manager.findFragmentByTag(mContext.getResources().getString(R.string.drawer_days_option)) == null) {
                        weekFragment = new WeekFragment();
                    } else {
                        weekFragment = (WeekFragment) manager.findFragmentByTag(mContext.getResources().getString(R.string.drawer_days_option));
                    }
                    weekFragment.setArguments(bundle);
                    ((MainActivity) mContext).lastSelectedTabPosition = 4;
                    ((MainActivity) mContext).markTabAsSelected(4);
                    addFragment(weekFragment, mContext.getResources().getString(R.string.drawer_days_option));
                    break;
                case R.id.next48hours:
                    if (manager.findFragmentByTag(mContext.getResources().getString(R.string.drawer_tomorrow_option)) == null) {
                        tomorrowFragment = new TomorrowFragment();
                    } else {
                        tomorrowFragment = (TomorrowFragment) manager.findFragmentByTag(mContext.getResources().getString(R.string.drawer_tomorrow_option));
                    }
                    tomorrowFragment.setArguments(bundle);
                    ((MainActivity) mContext).lastSelectedTabPosition = 4;
                    ((MainActivity) mContext).markTabAsSelected(4);
                    addFragment(tomorrowFragment, mContext.getResources().getString(R.string.drawer_tomorrow_option));
                    break;
            }
        }
    }

    /**
     * Holder for the meteorologist-update card; its native ad is requested once, when the holder
     * is created.
     */
    class NotificationViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageViewPlayIcon;
        private ImageView networkImageView;
        private TextView notificationHeading;
        private TextView notificationDescription;
        private TextView textViewHeading;
        private FrameLayout nativeAdHolder;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            notificationHeading = itemView.findViewById(R.id.notification_header);
            notificationDescription = itemView.findViewById(R.id.notification_text);
            imageViewPlayIcon = itemView.findViewById(R.id.imageViewPlayIcon);
            networkImageView = itemView.findViewById(R.id.metVideoThumb);
            textViewHeading = itemView.findViewById(R.id.watchLiveTextView);
            nativeAdHolder = itemView.findViewById(R.id.adaptiveAdHolderNotification);
            weatherAdUtil.loadCustomNativeAds2(mContext, WeatherAdUtil.NATIVE_HOME_METUPDATE, itemView);

        }
    }

    /**
     * Holder for a live-stream row: thumbnail, play icon and title.
     */
    class LiveStreamViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout relativeLayoutHolder;
        private ImageView videoThumbImageView;
        private ImageView playIconImageView;
        private TextView textViewTitle;

        public LiveStreamViewHolder(View itemView) {
            super(itemView);
            relativeLayoutHolder = itemView.findViewById(R.id.playerHolder);
            videoThumbImageView = itemView.findViewById(R.id.videoThumbImageView);
            playIconImageView = itemView.findViewById(R.id.playIconImageView);
            textViewTitle = itemView.findViewById(R.id.watchLiveTextView);
        }
    }

    /**
     * Holder for the current-conditions card. The alert layout starts hidden, and the alert list
     * uses a vertical layout with dividers.
     */
    class CurrentWeatherViewHolder extends RecyclerView.ViewHolder {
        private ImageView moonIcon;
        private TextView tvCurrentHumidity;
        private TextView tvCurrentCloudCover;
        private TextView tvFeelsLike;
        private TextView tvDewPoint;
        private TextView tvSunsetTimings;
        private TextView tvVisibility;
        private TextView tvUvIndex;
        private TextView tvSunrise;
        private RecyclerView alertRecyclerView;
        private RelativeLayout alertLayout;
        private TextView bullet;

        public CurrentWeatherViewHolder(View itemView) {
            super(itemView);
            moonIcon = itemView.findViewById(R.id.moon_img);
            tvCurrentHumidity = itemView.findViewById(R.id.humidity_text);
            tvCurrentCloudCover = itemView.findViewById(R.id.cloudcover_text);
            tvFeelsLike = itemView.findViewById(R.id.feelsLike_text);
            tvDewPoint = itemView.findViewById(R.id.dew_text);
            tvSunsetTimings = itemView.findViewById(R.id.sunset_text);
            tvVisibility = itemView.findViewById(R.id.visibility_text);
            tvUvIndex = itemView.findViewById(R.id.uv_index_text);
            tvSunrise = itemView.findViewById(R.id.sunrise_text);
            alertRecyclerView = itemView.findViewById(R.id.alert_recyclerView);
            alertLayout = itemView.findViewById(R.id.alert_layout);
            alertLayout.setVisibility(View.GONE);
            bullet = itemView.findViewById(R.id.bullet);
            LinearLayoutManager layoutManager2 = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            DividerItemDecoration divider2 = new DividerItemDecoration(alertRecyclerView.getContext(), layoutManager2.getOrientation());
            alertRecyclerView.addItemDecoration(divider2);
            alertRecyclerView.setLayoutManager(layoutManager2);
            alertRecyclerView.setItemAnimator(new DefaultItemAnimator());
        }
    }
}
