/*
 * Binds a list of Hourly entries into rows inflated from the layout passed in. Each bind of an
 * item with type 0 turns the local hour into a 12-hour label and picks an hourly, sunrise, sunset
 * or daily_data presentation from the sky text. It shows the precipitation chance with a snow or
 * rain icon and, unless is100dMilesAway is set, fills the row with headline views built by
 * setHeadlineData. The icon choice looks back at the previous item in the list, and tapping a
 * video headline's play icon starts HLSPlayerActivity with its stream URL.
 */
package com.belnotra.weather.app.model.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.exoplayer2.ui.PlayerView;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.response.Hourly;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.activities.HLSPlayerActivity;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.wsi.wxworks.WxHeadline;
import com.wsi.wxworks.WxVideoHeadline;
import com.wsi.wxworks.WxWebContentHeadline;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

/**
 * Hour Adapter to bind by hour data
 **/
public class HourAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int rowLayout;
    /**
     * Must be a MainActivity whenever a video headline is bound, because setHeadlineData casts it
     * for the aspect-ratio helper; it is also used to start HLSPlayerActivity.
     */
    private final Context mContext;
    /**
     * May be null or empty; getItem and getItemCount then report no rows.
     */
    private List<Hourly> mHourlies = null;
    /**
     * Sky text of the row just before the one being bound. A row with the same text gets the
     * hour_by_hour icon instead.
     */
    private String previousSkyCondition;
    /**
     * When true, every row's headline area is hidden, whatever its data holds.
     */
    private boolean is100dMilesAway;

    public HourAdapter(final Context context,
                       final List<Hourly> hourlies,
                       final LinearLayoutManager linearLayoutManager,
                       final int rowLayout,
                       final boolean is100dMilesAway) {
        mContext = context;
        mHourlies = hourlies;
        this.rowLayout = rowLayout;
        this.is100dMilesAway = is100dMilesAway;
    }

    /**
     * Returns null when the list is null or empty; otherwise the index goes straight to List.get,
     * so an index past the end throws.
     */
    public Object getItem(final int position) {
        Object object = null;

        if (mHourlies != null && !mHourlies.isEmpty()) {
            object = mHourlies.get(position);
        }

        return object;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        // Inflated with the parent so its layout params apply, but not attached, since
        // RecyclerView attaches the row itself.
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(rowLayout, viewGroup, false);
        return new HourViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final HourViewHolder viewHolder = (HourViewHolder) holder;

        final Hourly hourlyCurrent = (Hourly) getItem(position);
        Log.d("HourAdapter", "onBindViewHolder: hourlyCurrent : " + hourlyCurrent);
        String time = null;

        if (hourlyCurrent != null) {

            // Only item type 0 is bound; for any other type the holder is left as it was.
            if (hourlyCurrent.getItemType() == 0) {
                // Maps the 0 to 23 local hour to a 12-hour label: 0 gives "12 AM", 9 gives "9 AM",
                // 12 gives "12 PM", and 15 gives 15 − 12, so "3 PM". Any other value leaves time
                // null.
                if (hourlyCurrent.getLocalTime() == 0) {
                    time = 12 + " AM";
                } else if (hourlyCurrent.getLocalTime() > 0 && hourlyCurrent.getLocalTime() < 12) {
                    time = hourlyCurrent.getLocalTime() + " AM";
                } else if (hourlyCurrent.getLocalTime() == 12) {
                    time = 12 + " PM";
                } else if (hourlyCurrent.getLocalTime() > 12 && hourlyCurrent.getLocalTime() <= 23) {
                    time = (hourlyCurrent.getLocalTime() - 12) + " PM";
                }

                String skyLongDesc = hourlyCurrent.getSkyLong();

                // The "daily_data" marker, matched ignoring case, selects the summary layout in
                // the else branch; every other sky text gets the hourly layout.
                if (!skyLongDesc.equalsIgnoreCase("daily_data")) {
                    viewHolder.view.setVisibility(View.GONE);
                    viewHolder.sTemperature.setVisibility(View.VISIBLE);
                    viewHolder.sTemperatureIcon.setVisibility(View.VISIBLE);

                    // The sky description is shown in the sWindSpeed view for every hourly-layout
                    // row.
                    viewHolder.sWindSpeed.setText(hourlyCurrent.getSkyLong());

                    // Sunrise and sunset rows carry no temperature: the text is cleared, the event
                    // time replaces the hour label, and both use the same icon.
                    if (skyLongDesc.equalsIgnoreCase("sunset")) {
                        viewHolder.sTemperature.setText("");
                        viewHolder.sTime.setText(hourlyCurrent.getSunset());
                        viewHolder.sTemperatureIcon.setImageResource(R.drawable.sunset_sunrise);
                    } else if (skyLongDesc.equalsIgnoreCase("sunrise")) {
                        viewHolder.sTemperature.setText("");
                        viewHolder.sTime.setText(hourlyCurrent.getSunrise());
                        viewHolder.sTemperatureIcon.setImageResource(R.drawable.sunset_sunrise);
                    } else {
                        // Shows the converted temperature, then the degree string, then a comma
                        // and a space.
                        viewHolder.sTemperature.setText(String.format("%s%s, ",
                                WeatherUtility.getConvertedTemperature(hourlyCurrent.getTemperature(), mContext),
                                mContext.getString(R.string.degree)));
                        viewHolder.sTime.setText(time);

                        // Looks at the previous item in the list rather than the previously bound
                        // view, so the result doesn't depend on scroll order. For sky texts
                        // Cloudy, cloudy, Rain the rows get the coded icon, then hour_by_hour,
                        // then the coded icon. Position 0 always gets the coded icon.
                        final Hourly hourlyPrevious = position > 0 ? (Hourly) getItem(position - 1) : null;
                        previousSkyCondition = hourlyPrevious != null ? hourlyPrevious.getSkyLong() : null;
                        if (previousSkyCondition != null && previousSkyCondition.equalsIgnoreCase(hourlyCurrent.getSkyLong())) {
                            viewHolder.sTemperatureIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.hour_by_hour, null));
                        } else {
                            // The icon code must be a numeric string, because Integer.parseInt
                            // throws NumberFormatException otherwise.
                            viewHolder.sTemperatureIcon.setImageDrawable(WeatherAppConstants.getWeatherIconFromCode(mContext, Integer.parseInt(hourlyCurrent.getIconCode())));
                        }
                    }

                    // Only the exact string "0" hides the chance; a value such as "30" shows
                    // "30%", where the doubled percent sign in the format is the literal.
                    if (hourlyCurrent.getPOP().equalsIgnoreCase("0")) {
                        viewHolder.sHumidity.setVisibility(View.GONE);
                        viewHolder.sPopIcon.setVisibility(View.GONE);
                    } else {
                        viewHolder.sHumidity.setVisibility(View.VISIBLE);
                        viewHolder.sPopIcon.setVisibility(View.VISIBLE);
                        viewHolder.sHumidity.setText(String.format("%s%%", hourlyCurrent.getPOP()));

                        // The snow icon is chosen only for sky texts containing "Snow" or "snow";
                        // any other text, including an upper-case "SNOW", gets the rain icon.
                        if (hourlyCurrent.getSkyLong().contains("Snow") || hourlyCurrent.getSkyLong().contains("snow")) {
                            viewHolder.sPopIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_snow));
                        } else {
                            viewHolder.sPopIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_rain));
                        }
                        // MULTIPLY tints the chosen icon with the dark grey color.
                        viewHolder.sPopIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.darkGreyColor), PorterDuff.Mode.MULTIPLY);
                    }

                } else {
                    // Daily summary row: the converted temperature moves into the sWindSpeed view,
                    // the hour label is blanked, and the chance is always shown, even "0%", while
                    // the temperature text and icon are hidden. Both branches set these
                    // visibilities because a recycled holder may last have shown the other kind of
                    // row.
                    viewHolder.view.setVisibility(View.GONE);
                    viewHolder.sWindSpeed.setText(WeatherUtility.getConvertedTemperature(
                            hourlyCurrent.getTemperature(), mContext));
                    viewHolder.sTime.setText("");

                    viewHolder.sHumidity.setVisibility(View.VISIBLE);
                    viewHolder.sPopIcon.setVisibility(View.VISIBLE);
                    viewHolder.sHumidity.setText(String.format("%s%%", hourlyCurrent.getPOP()));
                    if (hourlyCurrent.getSkyLong().contains("Snow") || hourlyCurrent.getSkyLong().contains("snow")) {
                        viewHolder.sPopIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_snow));
                    } else {
                        viewHolder.sPopIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_rain));
                    }
                    viewHolder.sPopIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.darkGreyColor), PorterDuff.Mode.MULTIPLY);
                    viewHolder.sTemperature.setVisibility(View.GONE);
                    viewHolder.sTemperatureIcon.setVisibility(View.GONE);
                }

                if (!is100dMilesAway)

                {
                    // A null or empty headline list hides the area, so no views from an earlier
                    // row stay visible.
                    if (hourlyCurrent.getHourlyHeadline() != null && hourlyCurrent.getHourlyHeadline().size() > 0) {
                        viewHolder.headlineLayout.setVisibility(View.VISIBLE);

                        setHeadlineData(hourlyCurrent.getHourlyHeadline(), viewHolder);
                    } else {
                        viewHolder.headlineLayout.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.headlineLayout.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * This method will add headline to single row view
     */
    private void setHeadlineData(final ArrayList<WxHeadline> wxHeadlines, final HourViewHolder mViewHolder) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Cleared first because the holder is reused; without this, headline views from the row it
        // showed before would stay and new ones would pile up.
        mViewHolder.headlineLayout.removeAllViews();

        if (wxHeadlines.size() > 0) {
            for (WxHeadline wxHeadline : wxHeadlines) {
                // Inflated with no parent, so layout attributes on the layout's root are dropped
                // and the LinearLayout's defaults apply when it is added.
                View view = inflater.inflate(R.layout.inflate_headlines_layout, null);

                TextView title = (TextView) view.findViewById(R.id.title);
                ImageView mImg_play_icon = (ImageView) view.findViewById(R.id.imageViewPlayIcon);
                ImageView icon = (ImageView) view.findViewById(R.id.metVideoThumb);
                TextView mTv_priority = (TextView) view.findViewById(R.id.priority);
                TextView mTv_date_time = (TextView) view.findViewById(R.id.date_time);
                FrameLayout mLayout_video_playerFrame = (FrameLayout) view.findViewById(R.id.headline_video_layout);
                PlayerView mVideoView = view.findViewById(R.id.videoView);
                TextView mDescription = view.findViewById(R.id.description);

                // Ad banner is not shown in this list
                View mBannerView = view.findViewById(R.id.banner_ad);
                mBannerView.setVisibility(View.GONE);

                title.setText(wxHeadline.getTitle());
                mDescription.setText(wxHeadline.getDescription());

                DateTime startTime = wxHeadline.getStartTime();
                LocalDateTime dateTime1;
                // Start times are shown in the device zone.
                DateTimeZone dateTimeZone = DateTimeZone.forTimeZone(TimeZone.getDefault());
                if (startTime != null) {
                    dateTime1 = startTime.toDateTime(dateTimeZone).toLocalDateTime();
                    mTv_date_time.setVisibility(View.VISIBLE);
                    // The pattern gives month/day followed by a 12-hour time, so a 16:05 start
                    // ends in "4:05 PM", which the two replacements turn into "4:05 p.m.".
                    String DateT = dateTime1.toString("M/d, h:mm aa");
                    DateT = DateT.replace("AM", "a.m.");
                    DateT = DateT.replace("PM", "p.m.");
                    mTv_date_time.setText(DateT);
                } else {
                    mTv_date_time.setVisibility(View.GONE);
                }

                // Video headlines show the player frame and play icon, load the thumbnail
                // center-cropped with Glide, and store the video URL as the play icon's tag for
                // the click handler below.
                if (wxHeadline instanceof WxVideoHeadline) {
                    mLayout_video_playerFrame.setVisibility(View.VISIBLE);
                    mImg_play_icon.setVisibility(View.VISIBLE);
                    Utils.setImageAspectRatio((MainActivity) mContext, icon);
                    RequestBuilder<Drawable> requestBuilder = (RequestBuilder<Drawable>) Glide.with(mContext)
                            .load(wxHeadline.getThumbnailUrl())
                            .centerCrop();
                    requestBuilder.into(icon);
                    mImg_play_icon.setTag(((WxVideoHeadline) wxHeadline).getVideoContentUrl());

                } else if (wxHeadline instanceof WxWebContentHeadline) {
                    mLayout_video_playerFrame.setVisibility(View.GONE);
                    mImg_play_icon.setVisibility(View.GONE);
                    // Web-content headlines hide the play icon and map the lower-cased thumbnail
                    // URL to a local drawable, which Glide then loads.
                    String thumb = wxHeadline.getThumbnailUrl().toLowerCase();
                    int iconDrawable = WeatherAppConstants.getWXWorksIconFromCode(thumb);
                    RequestBuilder<Drawable> requestBuilder = (RequestBuilder<Drawable>) Glide.with(mContext)
                            .load(iconDrawable)
                            .centerCrop();
                    requestBuilder.into(icon);
                }

                // Priorities below 91 count as high: 90 shows the label, while 91 and above hide
                // it.
                if (wxHeadline.getPriority() < 91) {
                    mTv_priority.setVisibility(View.VISIBLE);
                    mTv_priority.setText("High Priority");
                } else {
                    mTv_priority.setVisibility(View.GONE);
                }


                // Reads the URL from the icon's tag, which only the video branch sets; for web
                // content the icon is hidden, so it can't be tapped. The other extras are passed
                // as empty strings, and the stream URL is passed as a Uri.
                mImg_play_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, HLSPlayerActivity.class);
                        intent.putExtra("asset_key", "");
                        intent.putExtra("dai_ad_tag", "");
                        intent.putExtra("stream_url", Uri.parse(view.getTag().toString()));
                        intent.putExtra("dai_event_label", "");
                        // setFlags replaces any flags already on the intent; NO_ANIMATION
                        // suppresses the transition into the player.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        mContext.startActivity(intent);
                    }
                });
                mViewHolder.headlineLayout.addView(view);
            }
        }
    }


    @Override
    public int getItemCount() {
        // Counts zero for a null list as well as an empty one.
        return (mHourlies != null && !mHourlies.isEmpty()) ? mHourlies.size() : 0;
    }


    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the Hourly in it.
        return position;
    }


    /**
     * Finds each row view once when the holder is made, so every bind reuses the references.
     */
    class HourViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView sTime;
        TextView sTemperature;
        TextView sHumidity;
        TextView sWindSpeed;
        ImageView sTemperatureIcon;
        ImageView sPopIcon;
        View view;
        private LinearLayout headlineLayout;

        public HourViewHolder(final View itemView) {
            super(itemView);
            headlineLayout = itemView.findViewById(R.id.headline_layout);
            sTime = itemView.findViewById(R.id.view_today_time_text);
            sTemperature = itemView.findViewById(R.id.view_today_temperature_text);
            sHumidity = itemView.findViewById(R.id.view_today_humidity_text);
            sWindSpeed = itemView.findViewById(R.id.view_wind_Speed);
            sTemperatureIcon = itemView.findViewById(R.id.view_today_temperature_image);
            sPopIcon = itemView.findViewById(R.id.imagePop);
            // view_hidden is set to GONE on every bind of a type-0 item.
            view = itemView.findViewById(R.id.view_hidden);

        }


        /**
         * Starts HLSPlayerActivity with the clicked view's tag as the stream URL, the same way as
         * the headline play icon; a view without a tag throws, since getTag() returns null.
         */
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(mContext, HLSPlayerActivity.class);
            intent.putExtra("asset_key", "");
            intent.putExtra("dai_ad_tag", "");
            intent.putExtra("stream_url", Uri.parse(view.getTag().toString()));
            intent.putExtra("dai_event_label", "");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            mContext.startActivity(intent);

        }

    }
}
