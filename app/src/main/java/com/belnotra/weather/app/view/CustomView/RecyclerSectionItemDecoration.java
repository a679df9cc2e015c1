/*
 * Reserves space above section rows of a RecyclerView and paints weather header views into that
 * space, over the list. getItemOffsets picks one of three top gaps from the adapter position and
 * SectionCallback. onDrawOver inflates three header layouts once, sizes them, and then walks the
 * visible children. Wherever a new title or a section starts, it fills one layout from an Hourly
 * and draws it just above that child. The three header views are shared across every draw, so each
 * fill must happen right before its draw, and any view a fill skips keeps its earlier content.
 */
package com.belnotra.weather.app.view.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.response.Hourly;
import com.belnotra.weather.app.presenter.WeatherUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class RecyclerSectionItemDecoration extends RecyclerView.ItemDecoration {


    /**
     * Top gaps in pixels: headerOffset is for position 0, headerOffsetSmall for section rows below
     * position 45, and headerOffsetWithoutChild for section rows above 45.
     */
    private final int headerOffset;
    private final int headerOffsetSmall;
    private final int headerOffsetWithoutChild;
    /**
     * When true, drawHeader clamps each header to the canvas top so it stays in view instead of
     * scrolling off.
     */
    private final boolean sticky;
    private final SectionCallback sectionCallback;
    /**
     * Created on the first onDrawOver and reused for every later frame; each is filled and drawn
     * once per visible header.
     */
    private View headerView, subHeaderView, subHeaderWithoutChildView;
    private TextView header;
    /**
     * Searched by header title to choose which Hourly fills the main header and the sub header.
     */
    private ArrayList<Hourly> hourliesHeaderList;
    private Context mContext;
    private TextView subHeader, subChildHeader;
    private String datepattern = "MM/dd/yyyy h:mm:ss aa";
    /**
     * Parses Hourly datetime strings in onDrawOver so two entries of one title can be ordered in
     * time.
     */
    private SimpleDateFormat datesdf = new SimpleDateFormat(WeatherUtility.chooseDateFormat(0));
    private TextView headerDate, subHeaderDate, subChildHeaderDate;
    private TextView sTime, sTemperature, sHumidity, sWindSpeed;
    private ImageView sTemperatureIcon, sPopIcon, subsChildTemperatureIcon;
    private TextView degree,subsTemperature;
    private RelativeLayout border;
    private RelativeLayout hourlyLayout;
    private TextView subsTime;
    private ImageView subsTemperatureIcon, subsPopIcon;
    private TextView subsHumidity, subsWindSpeed;

    /**
     * Headers are drawn so that their bottom meets the child's top, so these offsets decide how
     * much of each header sits in reserved space rather than over the row above.
     */
    public RecyclerSectionItemDecoration(Context context, int headerOffset, int headerOffsetSmall,
                                         int headerOffsetWithoutChild, boolean sticky, SectionCallback sectionCallback,
                                         ArrayList<Hourly> hourliesHeaderList) {
        this.headerOffset = headerOffset;
        this.headerOffsetSmall = headerOffsetSmall;
        this.sticky = sticky;
        this.sectionCallback = sectionCallback;
        this.hourliesHeaderList = hourliesHeaderList;
        this.headerOffsetWithoutChild = headerOffsetWithoutChild;
        this.mContext = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Example: position 0 gets headerOffset, a section at 10 gets headerOffsetSmall, a section
        // at 60 gets headerOffsetWithoutChild, and non-section rows keep the top that super set.
        int pos = parent.getChildAdapterPosition(view);
        if (pos == 0) {// Header
            outRect.top = headerOffset;
        } else if (sectionCallback.isSection(pos) && pos < 45) {// SubHeader
            outRect.top = headerOffsetSmall;
        } else if (sectionCallback.isSection(pos) && pos > 45) {// SubHeader, without child
            outRect.top = headerOffsetWithoutChild;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // Lazy setup needs the RecyclerView already sized, because fixLayoutSize reads its width
        // and height; that is the case by the time onDrawOver runs after layout.
        if (headerView == null) {
            headerView = inflateHeaderView(parent, 0);
            subHeaderView = inflateHeaderView(parent, 1);
            subHeaderWithoutChildView = inflateHeaderView(parent, 2);

            header = headerView.findViewById(R.id.text_view_day);
            headerDate = headerView.findViewById(R.id.text_view_date);
            sTime = headerView.findViewById(R.id.view_today_time_text);
            sTemperature = headerView.findViewById(R.id.view_today_temperature_text);
            sHumidity = headerView.findViewById(R.id.view_today_humidity_text);
            sWindSpeed = headerView.findViewById(R.id.view_wind_Speed);

            sTemperatureIcon = headerView.findViewById(R.id.view_today_temperature_image);
            sPopIcon = headerView.findViewById(R.id.imagePop);
            degree = headerView.findViewById(R.id.degree);

            border = headerView.findViewById(R.id.border);

            // The headers are never attached to a window, so they must be measured and laid out by
            // hand or draw would paint nothing.
            fixLayoutSize(headerView, parent);

            subHeader = subHeaderView.findViewById(R.id.text_view_day);
            subHeaderDate = subHeaderView.findViewById(R.id.text_view_date);

            subsTime = subHeaderView.findViewById(R.id.view_today_time_text);
            subsTemperature = subHeaderView.findViewById(R.id.view_today_temperature_text);
            subsHumidity = subHeaderView.findViewById(R.id.view_today_humidity_text);
            subsWindSpeed = subHeaderView.findViewById(R.id.view_wind_Speed_sub);
            subsTemperatureIcon = subHeaderView.findViewById(R.id.view_today_temperature_image);
            subsPopIcon = subHeaderView.findViewById(R.id.imagePop);

            hourlyLayout = subHeaderView.findViewById(R.id.hourly_layout);

            fixLayoutSize(subHeaderView, parent);


            subChildHeader = subHeaderWithoutChildView.findViewById(R.id.text_view_day);
            subChildHeaderDate = subHeaderWithoutChildView.findViewById(R.id.text_view_date);

            subsChildTemperatureIcon = subHeaderWithoutChildView.findViewById(R.id.view_today_temperature_image);

            fixLayoutSize(subHeaderWithoutChildView, parent);
        }
        // Reset every frame. A child draws a header when its title differs from the previous
        // visible child's title or when its position is a section. Example: visible titles Today,
        // Today, Tomorrow draw headers over children 0 and 2, plus any section position.
        String previousHeader = "";
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);
            Hourly currentLoopHourly = sectionCallback.getSectionHeader(position);
            String title = currentLoopHourly.getHeaderTitle();
            if (!previousHeader.equalsIgnoreCase(title) || sectionCallback.isSection(position)) {
                previousHeader = title;

                // The topmost visible child uses the large main header, which with sticky set
                // stays pinned while the section scrolls.
                if (i == 0) {
                    // Only the first entry whose dates parse is checked
                    for (Hourly hourly : hourliesHeaderList) {
                        // An entry whose datetime fails to parse is skipped by continue; the first
                        // entry that parses ends the loop by break, whether or not its title
                        // matched.
                        try {
                            if (hourly.getHeaderTitle().equalsIgnoreCase(title) &&
                                    datesdf.parse(hourly.getDatetime()).before(
                                            datesdf.parse(currentLoopHourly.getDatetime()))
                                    && !sectionCallback.isAdded()) {
                                // A same-titled entry with an earlier datetime replaces the row's
                                // own data, but only while isAdded is false; otherwise a
                                // same-titled entry lends just its date string.
                                currentLoopHourly = hourly;
                            } else {
                                if (hourly.getHeaderTitle().equalsIgnoreCase(title))
                                    currentLoopHourly.setDate(hourly.getDate());
                            }

                        } catch (Exception e) {
                            // Catches ParseException from bad formats and also any exception
                            // thrown for a null title or datetime.
                            e.printStackTrace();
                            continue;
                        }
                        break;
                    }
                    // Fill, then draw: headerView is shared, so drawing before the fill would show
                    // the previous header's data.
                    setUpViewWithData(currentLoopHourly);

                    drawHeader(c, child, headerView);
                } else if (!currentLoopHourly.getSkyLong().equalsIgnoreCase("daily_data")) {
                    for (Hourly hourly : hourliesHeaderList) {
                        if (hourly.getHeaderTitle().equalsIgnoreCase(title)) {
                            currentLoopHourly = hourly;
                            break;
                        }
                    }
                    setUpSubHeaderData(currentLoopHourly);

                    drawHeader(c, child, subHeaderView);
                } else {
                    // Daily rows get the compact layout, which carries only date, title and icon.
                    setUpSubHeaderWithoutChildData(currentLoopHourly);

                    drawHeader(c, child, subHeaderWithoutChildView);
                }
            }
        }
    }


    private void setUpSubHeaderWithoutChildData(Hourly currentLoopHourly) {
        subChildHeaderDate.setText(currentLoopHourly.getDate());
        subChildHeader.setText(currentLoopHourly.getHeaderTitle());
        // The icon code is parsed as an int; a non-numeric code throws NumberFormatException,
        // which nothing here catches.
        subsChildTemperatureIcon.setImageDrawable(WeatherAppConstants.getWeatherIconFromCode(mContext,
                Integer.parseInt(currentLoopHourly.getIconCode())));
    }

    private void setUpSubHeaderData(Hourly currentLoopHourly) {
        subHeaderDate.setText(currentLoopHourly.getDate());
        subHeader.setText(currentLoopHourly.getHeaderTitle());
        String time = null;

        // Converts the 24-hour local hour to a 12-hour label: 0 gives "12 AM", 9 gives "9 AM", 12
        // gives "12 PM", 15 gives "3 PM"; any hour outside 0..23 leaves time null.
        if (currentLoopHourly.getLocalTime() == 0) {
            time = "12 AM";
        } else if (currentLoopHourly.getLocalTime() > 0 && currentLoopHourly.getLocalTime() < 12) {
            time = currentLoopHourly.getLocalTime() + " AM";
        } else if (currentLoopHourly.getLocalTime() == 12) {
            time = "12 PM";
        } else if (currentLoopHourly.getLocalTime() > 12 && currentLoopHourly.getLocalTime() <= 23) {
            time = (currentLoopHourly.getLocalTime() - 12) + " PM";
        }

        String skyLong = currentLoopHourly.getSkyLong();

        // Shown before the daily_data check, so the sky text is set even when the hourly row is
        // then hidden.
        subsWindSpeed.setText(skyLong);
        if (!skyLong.equalsIgnoreCase("daily_data")) {
            hourlyLayout.setVisibility(ViewGroup.VISIBLE);

            // Sunset and sunrise rows show the event time with the shared sun icon and a blank
            // temperature. Other rows show the converted temperature, the degree string and ", ",
            // e.g. "72" becomes "72<degree>, ".
            if (skyLong.equalsIgnoreCase("sunset")) {
                subsTemperature.setText("");
                subsTime.setText(currentLoopHourly.getSunset());
                subsTemperatureIcon.setImageResource(R.drawable.sunset_sunrise);
            } else if (skyLong.equalsIgnoreCase("sunrise")) {
                subsTemperature.setText("");
                subsTime.setText(currentLoopHourly.getSunrise());
                subsTemperatureIcon.setImageResource(R.drawable.sunset_sunrise);
            } else {
                subsTemperature.setText(String.format("%s%s, ", WeatherUtility.getConvertedTemperature(currentLoopHourly.getTemperature(), mContext),
                        mContext.getString(R.string.degree)));
                subsTime.setText(time);
                subsTemperatureIcon.setImageDrawable(WeatherAppConstants.getWeatherIconFromCode(mContext,
                        Integer.parseInt(currentLoopHourly.getIconCode())));
            }

            // POP is compared as text, so only "0" hides the precipitation value and icon;
            // otherwise it shows e.g. "40%", with the snow icon when the sky text contains Snow or
            // snow and the rain icon otherwise.
            if (currentLoopHourly.getPOP().equalsIgnoreCase("0")) {
                subsHumidity.setVisibility(View.GONE);
                subsPopIcon.setVisibility(View.GONE);
            } else {
                subsHumidity.setVisibility(View.VISIBLE);
                subsPopIcon.setVisibility(View.VISIBLE);
                subsHumidity.setText(currentLoopHourly.getPOP() + "%");
                if (currentLoopHourly.getSkyLong().contains("Snow") || currentLoopHourly.getSkyLong().contains("snow"))
                    subsPopIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_snow));
                else subsPopIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_rain));
                // MULTIPLY tints the drawable's opaque pixels dark grey while keeping its
                // transparent areas.
                subsPopIcon.setColorFilter(
                        ContextCompat.getColor(mContext, R.color.darkGreyColor),
                        PorterDuff.Mode.MULTIPLY);
            }
        } else {
            hourlyLayout.setVisibility(ViewGroup.GONE);
        }
    }

    /**
     * Fills the shared main header. Title Today clears the date; a null date on another title
     * leaves the date from the previous fill in place.
     */
    private void setUpViewWithData(Hourly currentLoopHourly) {
        border.setVisibility(ViewGroup.VISIBLE);
        if (currentLoopHourly.getHeaderTitle().equalsIgnoreCase("Today"))
            headerDate.setText("");
        else if (currentLoopHourly.getDate() != null) {
            headerDate.setText(currentLoopHourly.getDate());
        }
        header.setText(currentLoopHourly.getHeaderTitle());

        String time = null;

        if (currentLoopHourly.getLocalTime() == 0) {
            time = "12 AM";
        } else if (currentLoopHourly.getLocalTime() > 0 && currentLoopHourly.getLocalTime() < 12) {
            time = currentLoopHourly.getLocalTime() + " AM";
        } else if (currentLoopHourly.getLocalTime() == 12) {
            time = "12 PM";
        } else if (currentLoopHourly.getLocalTime() > 12 && currentLoopHourly.getLocalTime() <= 23) {
            time = (currentLoopHourly.getLocalTime() - 12) + " PM";
        }

        String skyLong = currentLoopHourly.getSkyLong();
        // For daily_data nothing below is touched, so time, temperature, icon and POP keep
        // whatever the last fill set.
        if (!skyLong.equalsIgnoreCase("daily_data")) {
            if (skyLong.equalsIgnoreCase("sunset")) {
                // Visibility is set in every branch because the reused view may have been hidden
                // by an earlier sunset or sunrise fill.
                sTemperature.setVisibility(ViewGroup.GONE);
                degree.setVisibility(ViewGroup.GONE);
                sTime.setText(currentLoopHourly.getSunset());
                sTemperatureIcon.setImageResource(R.drawable.sunset_sunrise);
            } else if (skyLong.equalsIgnoreCase("sunrise")) {
                sTemperature.setVisibility(ViewGroup.GONE);
                degree.setVisibility(ViewGroup.GONE);
                sTime.setText(currentLoopHourly.getSunrise());
                sTemperatureIcon.setImageResource(R.drawable.sunset_sunrise);
            } else {
                sTemperature.setVisibility(ViewGroup.VISIBLE);
                degree.setVisibility(ViewGroup.VISIBLE);
                sTemperature.setText(WeatherUtility.getConvertedTemperature(currentLoopHourly.getTemperature(), mContext));
                sTime.setText(time);
                sTemperatureIcon.setImageDrawable(WeatherAppConstants.getWeatherIconFromCode(mContext,
                        Integer.parseInt(currentLoopHourly.getIconCode())));
            }

            sWindSpeed.setText(skyLong);

            if (currentLoopHourly.getPOP().equalsIgnoreCase("0")) {
                sHumidity.setVisibility(View.GONE);
                sPopIcon.setVisibility(View.GONE);
            } else {
                sHumidity.setVisibility(View.VISIBLE);
                sPopIcon.setVisibility(View.VISIBLE);
                sHumidity.setText(currentLoopHourly.getPOP() + "%");
                if (currentLoopHourly.getSkyLong().contains("Snow") || currentLoopHourly.getSkyLong().contains("snow"))
                    sPopIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_snow));
                else sPopIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_rain));
                sPopIcon.setColorFilter(
                        ContextCompat.getColor(mContext, R.color.darkGreyColor),
                        PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    /**
     * Shifts the canvas so the header's bottom meets the child's top. Example: child top 30 and
     * header height 100 draw at 0 when sticky and at -70 otherwise; child top 250 draws at 150
     * either way.
     */
    private void drawHeader(Canvas c, View child, View headerLayout) {
        c.save();
        if (sticky) {
            c.translate(0, Math.max(0, child.getTop() - headerLayout.getHeight()));
        } else {
            c.translate(0, child.getTop() - headerLayout.getHeight());
        }
        headerLayout.draw(c);
        // Restoring undoes the translate so later headers and other decorations start from the
        // original canvas.
        c.restore();
    }

    /**
     * 0 picks the main header, 1 the sub header, and any other value the compact layout. Passing
     * parent with attachToRoot false gives the view LayoutParams without adding it to the list;
     * fixLayoutSize needs those params.
     */
    private View inflateHeaderView(RecyclerView parent, int position) {
        if (position == 0) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_hourly_list_header, parent, false);
        } else if (position == 1) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_hourly_list_subheader, parent, false);
        } else {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_hourly_list_subheader, parent, false);
        }
    }


    /**
     * Width is fixed to the parent's width; height is UNSPECIFIED so the header takes its natural
     * height. getChildMeasureSpec then removes the parent's padding and applies the view's own
     * layout params.
     */
    private void fixLayoutSize(View view, ViewGroup parent) {

        // Specs for parent (RecyclerView)
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        // Specs for children (headers)
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), view.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), view.getLayoutParams().height);

        view.measure(childWidthSpec, childHeightSpec);

        // Laid out at the origin; where the header actually appears comes only from the canvas
        // translate in drawHeader.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Supplied by the owner of the list. getSectionHeader must return an Hourly for every visible
     * position, since its title is read at once. isAdded gates the earlier-entry swap for the main
     * header, and setIsAdded is not called in this class.
     */
    public interface SectionCallback {
        boolean isSection(int position);

        Hourly getSectionHeader(int position);

        boolean isAdded();

        void setIsAdded(boolean isAdded);
    }
}
