/*
 * Shows up to five upcoming days of the daily forecast in a RecyclerView. The constructor keeps
 * only the days dated after the given current date, parsing both with WeatherUtility's format 0;
 * an empty date keeps nothing. Each row shows the day name, weather icon, converted high and low
 * temperatures, sky text and precipitation chance. Tapping a row opens the week view: it reuses
 * the WeekFragment registered under the days tag or makes a new one, passes it the distance flag
 * and labels, marks tab 4 in MainActivity and swaps it into the drawer container with a back-stack
 * entry.
 */
package com.belnotra.weather.app.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.response.Daily;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belnotra.weather.app.view.fragments.WeekFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Adapter class for showing five days weather summary.
 */
public class NextFiveDaysAdapter extends RecyclerView.Adapter<NextFiveDaysAdapter.HourlyViewHolder> {

    /**
     * Filtered days kept in their given order; getItemCount shows only the first five.
     */
    private final ArrayList<Daily> dailiesList = new ArrayList<>();
    private final Context context;
    private String currentDate;
    private FragmentManager manager;
    /**
     * Handed to the week view in the row-tap bundle under the key is100dMilesAway.
     */
    private boolean is100dMilesAway;

    /**
     * Constructor
     *
     * @param fragmentManager   FragmentManager
     * @param dailiesArrayList  ArrayList<Daily>
     * @param date              String
     * @param currentContext      Context
     * @param is100dMilesAwayLoc boolean
     */
    public NextFiveDaysAdapter(final FragmentManager fragmentManager,
                               final ArrayList<Daily> dailiesArrayList, final String date,
                               final Context currentContext, final boolean is100dMilesAwayLoc) {
        currentDate = date;
        // An empty date skips filtering entirely, so the list stays empty and getItemCount returns
        // 0.
        if (!TextUtils.isEmpty(currentDate)) {
            prepareDataList(dailiesArrayList);
        }
        context = currentContext;
        is100dMilesAway = is100dMilesAwayLoc;
        manager = fragmentManager;

    }

    /**
     * Prepare next5 days list
     *
     * @param dailiesArrayList days to keep if after the current date
     */
    private void prepareDataList(ArrayList<Daily> dailiesArrayList) {
        // A parse failure stops the loop and is only printed; days added before it stay in the
        // list.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(WeatherUtility.chooseDateFormat(0));
            Date date = sdf.parse(currentDate);

            for (Daily daily : dailiesArrayList) {
                Date dateAddDayTime = sdf.parse(daily.getDate());
                // after is strict, so a day equal to the current date is dropped; today plus six
                // later days leaves six entries.
                if (dateAddDayTime.after(date)) {
                    dailiesList.add(daily);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public HourlyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view1 = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inflate_next5days, parent, false);
        return new HourlyViewHolder(view1);
    }

    @Override
    public void onBindViewHolder(@NonNull HourlyViewHolder holder, int position) {
        Daily daily = dailiesList.get(position);
        if (daily != null) {
            holder.dayName.setText(daily.getDayname());
            // The icon code string must parse as an integer, because parseInt throws on any other
            // text.
            Drawable drawableWeatherIcon = WeatherAppConstants
                    .getWeatherIconFromCode(context, Integer.parseInt(daily.getIconCode()));
            holder.imageView.setImageDrawable(drawableWeatherIcon);
            holder.tempMax.setText(
                    String.format("%s%s", WeatherUtility.getConvertedTemperature(daily.getMaxTemp(), context),
                            context.getString(R.string.degree)));
            holder.tempMin.setText(
                    String.format("%s%s", WeatherUtility.getConvertedTemperature(daily.getMinTemp(), context),
                            context.getString(R.string.degree)));
            holder.weatherCondition.setText(daily.getSkyText());
            // %% writes a literal percent sign, so a POP of 40 shows as 40%.
            holder.pop.setText(String.format("%s%%", daily.getPOP()));
            // MULTIPLY tints the precipitation icon dark grey on every bind.
            holder.popicon
                    .setColorFilter(ContextCompat.getColor(context, R.color.darkGreyColor),
                            PorterDuff.Mode.MULTIPLY);

            // Position 4 is the fifth and last row when the cap of five is reached, so its divider
            // is hidden.
            if (position == 4) {
                holder.view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Caps the count at five: 7 kept days give 5, 3 give 3 and none give 0.
        int arraySize = 0;
        if (dailiesList.size() > 0) {
            arraySize = dailiesList.size() > 5 ? 5 : dailiesList.size();
        }

        return arraySize;
    }

    class HourlyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View view;
        private TextView dayName;
        private TextView weatherCondition;
        private TextView tempMax;
        private TextView tempMin;
        private ImageView imageView;
        private TextView pop;
        private ImageView popicon;

        HourlyViewHolder(final View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.view);
            dayName = itemView.findViewById(R.id.day_name);
            weatherCondition = itemView.findViewById(R.id.weather_condition);
            tempMax = itemView.findViewById(R.id.temp_max);
            tempMin = itemView.findViewById(R.id.temp_min);
            imageView = itemView.findViewById(R.id.weather_icon);
            pop = itemView.findViewById(R.id.pop);
            popicon = itemView.findViewById(R.id.icon_pop);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The bundle tells the week view the distance flag, that it was opened from the home
            // screen, and the title to use.
            Bundle bun = new Bundle();
            bun.putBoolean("is100dMilesAway", is100dMilesAway);
            bun.putString("screen", "home");
            bun.putString("title",
                    context.getResources().getString(R.string.heading_next10hours));
            WeekFragment fragmentDays;
            // Looks up the fragment under the days tag, so a WeekFragment already in the manager
            // is reused rather than a second one being created.
            if (manager.findFragmentByTag(
                    context.getResources().getString(R.string.drawer_days_option)) == null) {
                fragmentDays = new WeekFragment();
            } else {
                fragmentDays = (WeekFragment) manager
                        .findFragmentByTag(
                                context.getResources().getString(R.string.drawer_days_option));
            }
            fragmentDays.setArguments(bun);
            ((MainActivity) context).lastSelectedTabPosition = 4;
            ((MainActivity) context).markTabAsSelected(4);
            // The tab state is set to 4 first so the tab bar matches the week view. The fragment
            // is added under the same days tag that the lookup above searches.
            addFragment(fragmentDays, context.getResources().getString(R.string.drawer_days_option));
        }
    }

    /**
     * Replaces whatever sits in radar_left_drawer_wrapper and records a back-stack entry, so Back
     * returns to the earlier content. commitAllowingStateLoss lets the commit run after state is
     * saved, and the cast requires the context to be a MainActivity.
     */
    private void addFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction =
                ((MainActivity) context).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.radar_left_drawer_wrapper, fragment, tag);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

}
