/*
 * Binds a list of Hourly forecasts into RecyclerView rows showing a 12-hour clock label, a
 * converted temperature with a degree sign, the sky description, a precipitation percentage and an
 * icon. getItemCount caps the list at six, so onBindViewHolder only ever sees positions 0 to 5 and
 * later hours are never shown. The icon is a snow drawable when the sky text mentions snow;
 * otherwise the numeric icon code is mapped through WeatherAppConstants.
 */
package com.belnotra.weather.app.model.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.response.Hourly;
import com.belnotra.weather.app.presenter.WeatherUtility;

import java.util.List;

/**
 * TodayHourlyAdapter
 * <p>
 * Adapter to use to show Today Later On hourly list.
 */
public class TodayHourlyAdapter extends RecyclerView.Adapter<TodayHourlyAdapter.HourlyViewHolder> {

    private final List<Hourly> hourlies;
    private final Context context;

    public TodayHourlyAdapter(List<Hourly> data, Context context) {
        this.hourlies = data;
        this.context = context;
    }

    @Override
    public HourlyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.today_later_on_row, parent, false);
        return new HourlyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HourlyViewHolder holder, int position) {
        Hourly hourly = hourlies.get(position);
        if (null != hourly) {
            String time = null;
            // Maps a 0–23 hour to a 12-hour label: 0 gives "12 am", 9 gives "9 am", 12 gives "12
            // pm", 17 gives "5 pm"; a value outside 0–23 leaves time null.
            if (hourly.getLocalTime() == 0) {
                time = "12 am";
            } else if (hourly.getLocalTime() > 0 && hourly.getLocalTime() < 12) {
                time = hourly.getLocalTime() + " am";
            } else if (hourly.getLocalTime() == 12) {
                time = "12 pm";
            } else if (hourly.getLocalTime() > 12 && hourly.getLocalTime() <= 23) {
                time = (hourly.getLocalTime() - 12) + " pm";
            }
            holder.time.setText(time);
            holder.temperature.setText(String.format("%s%s", WeatherUtility.getConvertedTemperature(hourly.getTemperature(), this.context), context.getString(R.string.degree)));
            holder.wind.setText(String.format(hourly.getSkyLong()));
            // "%%" writes a literal percent sign, so a POP of 40 shows "40%".
            holder.pop.setText(String.format("%s%%", hourly.getPOP()));

            String skyLong = hourly.getSkyLong();
            // Only "Snow" and "snow" match; the sky text must not be null here, and the icon code
            // must be a decimal integer or parseInt throws NumberFormatException.
            if((skyLong.contains("Snow")) || (skyLong.contains("snow")))
                holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_snow));
            else
                holder.imageView.setImageDrawable(WeatherAppConstants.getWeatherIconFromCode(context, Integer.parseInt(hourly.getIconCode())));
        }
    }

    @Override
    public int getItemCount() {
        // Shows at most six rows: ten hourlies give 6, three give 3 and an empty list gives 0.
        return (hourlies.size() > 0) ? Math.min(hourlies.size(), 6) : 0;
    }

    /**
     * Holds the views of one row, looked up once when the row is created.
     */
    static class HourlyViewHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView temperature;
        final TextView wind;
        final TextView pop;
        final ImageView imageView;

        HourlyViewHolder(View itemView) {
            super(itemView);

            time = itemView.findViewById(R.id.textViewTime);
            temperature = itemView.findViewById(R.id.textViewTemperature);
            // The view named wind is filled with the sky description in onBindViewHolder.
            wind = itemView.findViewById(R.id.textViewWind);
            pop = itemView.findViewById(R.id.textViewPop);
            imageView = itemView.findViewById(R.id.imageViewIcon);
        }
    }
}
