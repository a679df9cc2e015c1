/*
 * Binds up to ten daily forecast entries into RecyclerView rows, each showing a date label,
 * condition icon, high and low temperatures, precipitation chance and a phrase. onBindViewHolder
 * fills a cached WeekViewHolder and, unless the location flag given to the constructor is set,
 * calls setHeadlineData to rebuild that row's headline strip from the day's headlines. Video
 * headlines get a play icon whose tag holds the stream URL, and tapping it starts
 * HLSPlayerActivity with that URL. The context must be a MainActivity when video headlines are
 * bound, because it is cast for aspect-ratio sizing.
 */
package com.belnotra.weather.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.PlayerView;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.response.Daily;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.activities.HLSPlayerActivity;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.wsi.wxworks.WxHeadline;
import com.wsi.wxworks.WxVideoHeadline;
import com.wsi.wxworks.WxWebContentHeadline;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

public class NextTenDaysAdapter extends RecyclerView.Adapter<NextTenDaysAdapter.WeekViewHolder> {
    /**
     * Used for inflating headline rows, loading images, reading strings and starting the player
     * activity.
     */
    private final Context mContext;
    /**
     * Held as given, not copied; getItem and getItemCount both cope with it being null.
     */
    private List<Daily> dailies;
    /**
     * When true, every row hides its headline strip whatever headlines the day has.
     */
    private boolean is100dMilesAway;


    public NextTenDaysAdapter(Context context, List<Daily> weatherDataPerDay, boolean is100dMilesAway) {
        mContext = context;
        this.dailies = weatherDataPerDay;
        this.is100dMilesAway = is100dMilesAway;
    }

    /**
     * Returns null rather than throwing for a null or empty list or an index at or past its size,
     * which lets onBindViewHolder skip such positions.
     */
    public Object getItem(int i) {
        if (dailies != null && !dailies.isEmpty() && i < dailies.size()) {
            return dailies.get(i);
        } else {
            return null;
        }
    }

    /**
     * The adapter position doubles as the item id.
     */
    public long getItemId(int i) {
        return i;
    }

    @Override
    public WeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflate the custom layout
        View contactView = inflater.inflate(R.layout.view_week_list_item, parent, false);
        // Return a new holder instance
        return new WeekViewHolder(contactView);

    }

    @Override
    public void onBindViewHolder(WeekViewHolder holder, int position) {
        // Positions without an item are left untouched.
        final Daily data = (Daily) getItem(position);
        if (data == null) {
            return;
        }

        // The stored date string is parsed with the pattern chooseDateFormat(0) returns and
        // reformatted as "MMM d" after the day name, e.g. day name "Tuesday" and 7 March give
        // "Tuesday, Mar 7".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(WeatherUtility.chooseDateFormat(0), Locale.US);
        try {
            Date date = simpleDateFormat.parse(data.getDate());
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("MMM d", Locale.US);
            holder.sDay.setText(String.format("%s, %s", data.getDayname(), simpleDateFormat1.format(date)));


        } catch (ParseException e) {
            // On a parse failure the day label is not set, and the rest of the row still binds.
            e.printStackTrace();
        }
        // The icon code must be a decimal integer string; Integer.parseInt throws
        // NumberFormatException otherwise, and it leaves this method.
        holder.sTemperatureImage.setImageDrawable(WeatherAppConstants.getWeatherIconFromCode(mContext, Integer.parseInt(data.getIconCode())));


        // Each optional field sets its visibility in both branches because holders are recycled: a
        // field hidden for one day must be shown again for the next. The temperature is converted
        // by WeatherUtility and suffixed with the degree string resource.
        if (TextUtils.isEmpty(data.getMaxTemp())) {
            holder.sTemperatureMax.setVisibility(View.GONE);
        } else {
            holder.sTemperatureMax.setVisibility(View.VISIBLE);
            holder.sTemperatureMax.setText(String.format("%s%s", WeatherUtility.getConvertedTemperature(data.getMaxTemp(), mContext), (mContext.getString(R.string.degree))));
        }

        if (TextUtils.isEmpty(data.getMinTemp())) {
            holder.sTemperatureMin.setVisibility(View.GONE);
        } else {
            holder.sTemperatureMin.setVisibility(View.VISIBLE);
            holder.sTemperatureMin.setText(String.format("%s%s", WeatherUtility.getConvertedTemperature(data.getMinTemp(), mContext), (mContext.getString(R.string.degree))));
        }

        // The probability is shown with a percent sign appended, e.g. "40" becomes "40%".
        if (TextUtils.isEmpty(data.getPOP())) {
            holder.sPop.setVisibility(View.GONE);
        } else {
            holder.sPop.setVisibility(View.VISIBLE);
            holder.sPop.setText(String.format("%s%%", data.getPOP()));
        }
        // Falls back to the night phrase when Utils.isEmptyOrNull reports the day phrase as empty
        // or null.
        if (!Utils.isEmptyOrNull(data.getPhraseDay()))
            holder.description.setText(data.getPhraseDay());
        else
        holder.description.setText(data.getPhraseNight());
        // Headlines appear only when the flag is false and the day has at least one headline; the
        // strip is hidden otherwise.
        if (!is100dMilesAway) {
            if ((data.getHeadline() != null) && (data.getHeadline().size() > 0)) {
                holder.headlineLayout.setVisibility(View.VISIBLE);
                setHeadlineData(data.getHeadline(), holder.headlineLayout);
            } else {
                holder.headlineLayout.setVisibility(View.GONE);
            }
        } else {
            holder.headlineLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Rebuilds the strip from scratch: each headline inflates its own row, which is filled and
     * appended in list order. Clearing first keeps a recycled holder from piling the previous
     * day's rows on top of the new ones.
     */
    private void setHeadlineData(ArrayList<WxHeadline> data, LinearLayout hotNewsArticleLayout) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        hotNewsArticleLayout.removeAllViews();
        if (data.size() > 0) {
            for (WxHeadline wxHeadline : data) {
                // With no parent passed, layout attributes on the row's root are not applied;
                // addView gives it default layout params instead.
                View headlineLayout = inflater.inflate(R.layout.inflate_headlines_layout, null);
                TextView title = headlineLayout.findViewById(R.id.title);
                ImageView imageViewPlayIcon = headlineLayout.findViewById(R.id.imageViewPlayIcon);
                ImageView imageView = headlineLayout.findViewById(R.id.metVideoThumb);
                TextView priority = headlineLayout.findViewById(R.id.priority);
                TextView dateAndTime = headlineLayout.findViewById(R.id.date_time);
                FrameLayout player_view = headlineLayout.findViewById(R.id.headline_video_layout);
                PlayerView videoView = headlineLayout.findViewById(R.id.videoView);
                TextView description = headlineLayout.findViewById(R.id.description);

                // The banner ad slot in this layout is always hidden here.
                headlineLayout.findViewById(R.id.banner_ad).setVisibility(View.GONE);

                title.setText(wxHeadline.getTitle());
                description.setText(wxHeadline.getDescription());

                DateTime dateTimeStart = wxHeadline.getStartTime();
                // The start time is moved into the device zone and then formatted. For example,
                // 14:05 on 7 March in that zone reads "3/7, 2:05 p.m.".
                DateTimeZone timeZoneUTC = DateTimeZone.forTimeZone(TimeZone.getDefault());

                // Headlines without a start time hide the date line.
                if (dateTimeStart != null) {
                    LocalDateTime timeStart = dateTimeStart.toDateTime(timeZoneUTC).toLocalDateTime();
                    dateAndTime.setVisibility(View.VISIBLE);
                    dateAndTime.setText(timeStart.toString("M/d, h:mm aa").replace("AM", "a.m.").replace("PM", "p.m."));
                } else {
                    dateAndTime.setVisibility(View.GONE);
                }

                // Only video and web-content headlines get a thumbnail; any other WxHeadline
                // subtype leaves the image, play icon and player frame as inflated.
                if (wxHeadline instanceof WxVideoHeadline) {
                    player_view.setVisibility(View.VISIBLE);
                    imageViewPlayIcon.setVisibility(View.VISIBLE);
                    //set aspect ratio
                    Utils.setImageAspectRatio((MainActivity) mContext, imageView);
                    Glide.with(mContext).load(wxHeadline.getThumbnailUrl()).centerCrop().into(imageView);
                    // The play icon's tag carries the video URL that the click listener below
                    // turns into the stream URI.
                    imageViewPlayIcon.setTag(((WxVideoHeadline) wxHeadline).getVideoContentUrl());
                } else if (wxHeadline instanceof WxWebContentHeadline) {
                    player_view.setVisibility(View.GONE);
                    imageViewPlayIcon.setVisibility(View.GONE);
                    // The thumbnail URL is lowercased and mapped through getWXWorksIconFromCode to
                    // the image Glide loads; a null URL throws here.
                    String url = wxHeadline.getThumbnailUrl();
                    String imageUrl = url.toLowerCase();
                    Glide.with(mContext)
                            .load(WeatherAppConstants.getWXWorksIconFromCode(imageUrl))
                            .centerCrop()
                            .into(imageView);
                }

                // Headlines whose priority value is below 91 show the "High Priority" label; 91
                // and above hide it.
                if (wxHeadline.getPriority() < 91) {
                    priority.setVisibility(View.VISIBLE);
                    priority.setText("High Priority");
                } else {
                    priority.setVisibility(View.GONE);
                }

                // Set on every row, but the icon is only visible, and so clickable, on video rows,
                // where its tag holds the URL.
                imageViewPlayIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, HLSPlayerActivity.class);
                        // Only the stream URL carries data; the other three extras are empty
                        // strings, and the activity starts without a transition animation.
                        intent.putExtra("asset_key", "");
                        intent.putExtra("dai_ad_tag", "");
                        intent.putExtra("stream_url", Uri.parse(view.getTag().toString()));
                        intent.putExtra("dai_event_label", "");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        mContext.startActivity(intent);
                    }
                });

                hotNewsArticleLayout.addView(headlineLayout);
            }
        }
    }


    @Override
    public int getItemCount() {
        // Caps the row count at ten: 14 dailies give 10 rows, 7 give 7, and a null or empty list
        // gives 0.
        return dailies != null && !dailies.isEmpty() ? ((dailies.size() > 10) ? 10 : dailies.size()) : 0;
    }

    /**
     * Looks up each row's views once, so binding only sets content.
     */
    class WeekViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView sDay;
        private ImageView sTemperatureImage;
        private TextView sTemperatureMin;
        private TextView sTemperatureMax;
        private TextView description;

        private TextView sPop;
        private LinearLayout headlineLayout;


        public WeekViewHolder(View itemView) {
            super(itemView);
            headlineLayout = itemView.findViewById(R.id.headline_layout);
            sDay = (TextView) itemView.findViewById(R.id.current_day);
            sTemperatureImage = (ImageView) itemView.findViewById(R.id.icon_weather_condition);
            description = (TextView) itemView.findViewById(R.id.description);
            sTemperatureMax = (TextView) itemView.findViewById(R.id.temp_high);
            sTemperatureMin = (TextView) itemView.findViewById(R.id.temp_low);
            sPop = (TextView) itemView.findViewById(R.id.textview_pop);

        }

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
