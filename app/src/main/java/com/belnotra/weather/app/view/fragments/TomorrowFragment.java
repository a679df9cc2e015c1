/*
 * Builds the hour-by-hour forecast screen, listing the first three forecast days hour by hour and
 * later days as one summary row each, grouped under sticky section headers. onAttach calls
 * prepareHourlyData, which reads the presenter's daily and hourly lists and fills two lists:
 * hourlies holds the list rows and hourliesHeader holds one header row per detailed day.
 * onCreateView builds the RecyclerView and, only if hourlies is non-empty,
 * doTomorrowWeatherFunction attaches the section decoration, the adapter and a scroll listener.
 * The isAdded flag is shared between that scroll listener and the section callback, so both read
 * and write the same field.
 */
package com.belnotra.weather.app.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WSIPushManager;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.adapters.HourAdapter;
import com.belnotra.weather.app.model.response.Daily;
import com.belnotra.weather.app.model.response.Hourly;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.view.CustomView.RecyclerSectionItemDecoration;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.wsi.wxworks.WxHeadline;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class TomorrowFragment extends Fragment {

    private RecyclerView mTomorrowList = null;
    private Context mContext = null;
    /**
     * Passed to the adapter; comes from the fragment arguments, or from the push manager when no
     * arguments were set.
     */
    private boolean is100dMilesAway;
    /**
     * Rows the adapter shows: hourly rows, sunrise and sunset rows, and daily summary rows, in
     * display order.
     */
    private ArrayList<Hourly> hourlies;
    private String pattern = "h:mm:ss aa";
    private SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
    /**
     * Formats sunrise and sunset times for their rows, e.g. 06:42 becomes "6:42 AM".
     */
    private String pattern1 = "h:mm aa";
    private SimpleDateFormat sdf1 = new SimpleDateFormat(pattern1, Locale.US);
    /**
     * Parses both the daily date and the hourly datetime strings, so both must match this pattern
     * or the entry is skipped.
     */
    private SimpleDateFormat datesdf = new SimpleDateFormat(WeatherUtility.chooseDateFormat(0));
    /**
     * Formats the date stored on header and daily rows, e.g. "03/15".
     */
    private String date_pattern = "MM/dd";
    private SimpleDateFormat date_sdf = new SimpleDateFormat(date_pattern, Locale.US);
    /**
     * Set true when the user drags the list and false again once the first row is fully visible;
     * the section decoration reads and sets it through the callback.
     */
    private boolean isAdded=false;
    /**
     * One header row per detailed day, handed to the section decoration.
     */
    private ArrayList<Hourly> hourliesHeader;

    /**
     * Data is prepared here rather than in onCreateView, so hourlies is already filled when the
     * view is built.
     */
    @Override
    public void onAttach(Context context) {
        mContext = context;
        super.onAttach(context);
        if (getArguments() != null) {
            is100dMilesAway = this.getArguments().getBoolean("is100dMilesAway");
        } else {
            is100dMilesAway = WSIPushManager.getInstance().is100MilesFar();
        }
        // Reset before prepareHourlyData, which only appends, so a second attach does not double
        // the headers.
        hourliesHeader = new ArrayList<>();
        prepareHourlyData();
        // - -- to change the color of the statusbar -- |||
        Window window = Objects.requireNonNull(Objects.requireNonNull(getActivity()).getWindow());
        // The status bar colour set on the next line only takes effect with this flag on.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.nav_bar_bg_color));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * The bottom navigation is hidden and then shown again, so it ends up visible.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) Objects.requireNonNull(getActivity())).toggleBottomNavigationVisibility(false);
        ((MainActivity) getActivity()).toggleBottomNavigationVisibility(true);

    }

    /**
     * Rebuilds hourlies from scratch each call; hourliesHeader is not cleared here and relies on
     * onAttach doing it first.
     */
    private void prepareHourlyData() {
        hourlies = new ArrayList<>();
        WeatherDataPresenter weatherDataPresenter = WeatherDataPresenter.newInstance();
        // If the presenter or either of its lists is null, hourlies stays empty and the view shows
        // no rows.
        if (weatherDataPresenter != null) {
            if (weatherDataPresenter.getDailies() != null
                    && weatherDataPresenter.getHourlies() != null) {
                List<Daily> dailies = new ArrayList<>(weatherDataPresenter.getDailies());
                List<Hourly> hourliesOfWeek = new ArrayList<>(weatherDataPresenter.getHourlies());
                // At most six days are used, e.g. ten dailies give six, two dailies give two.
                int size = Math.min(dailies.size(), 6);
                String header = "Today";
                for (int i = 0; i < size; i++) {
                    Daily daily = dailies.get(i);
                    // Days 0 to 2 are expanded into hourly rows; days 3 to 5 become one summary
                    // row each.
                    if (i < 3) {
                        Date dailyDate;
                        Date ss = null;
                        Date sr = null;
                        // Reset per day, so each day gets its own header and at most one sunrise
                        // and one sunset row.
                        boolean headerAdded = false;
                        boolean ssAdded = false;
                        boolean srAdded = false;
                        for (Hourly hourly : hourliesOfWeek) {
                            Date hourlyDate;
                            try {
                                // An hour whose date or datetime does not parse is skipped without
                                // ending the loop.
                                dailyDate = datesdf.parse(daily.getDate());
                                hourlyDate = datesdf.parse(hourly.getDatetime());
                            } catch (ParseException e) {
                                e.printStackTrace();
                                continue;
                            }
                            // Hourlies are ordered, so stop once they pass this day
                            if (dailyDate.getDate() != hourlyDate.getDate()) {
                                // Hours before this day are skipped; the first hour after it ends
                                // the scan.
                                if (dailyDate.before(hourlyDate)) {
                                    break;
                                }
                                continue;
                            }
                            // The first matching hour of a day becomes that day's header; it gets
                            // the formatted date and a label.
                            if (!headerAdded) {
                                try {
                                    hourly.setDate(date_sdf.format(dailyDate));
                                    if (DateUtils.isToday(dailyDate.getTime())) {
                                        header = "Today";
                                    } else if (DateUtils.isToday(dailyDate.getTime() - 24 * 60 * 60 * 1000)) {
                                        header = "Tomorrow";
                                    } else {
                                        header = (String) DateFormat.format("EEEE", dailyDate);
                                    }
                                    // The header row goes only into hourliesHeader, using the
                                    // hour's own sky text.
                                    hourliesHeader.add(createDataObject(0, header, hourly, hourly.getSkyLong(), ""));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                Date hourlyDate1 = datesdf.parse(daily.getSunrise());
                                Date hourlyDate2 = datesdf.parse(daily.getSunset());
                                // A sunrise row is inserted before the current hour when sunrise
                                // falls after the previous hour and before this one, e.g. previous
                                // 6:00, current 7:00, sunrise 6:42 gives a "6:42 AM" row ahead of
                                // 7:00. The first hour of a day has no previous hour, so a sunrise
                                // before it is never listed.
                                if (hourlyDate1.before(hourlyDate)
                                        && !srAdded && ss != null && (hourlyDate1.after(ss))) {
                                    hourlies.add(createDataObject(0, header, hourly, "Sunrise", sdf1.format(hourlyDate1)));
                                    srAdded = true;
                                }
                                if (hourlyDate2.before(hourlyDate)
                                        && !ssAdded && sr != null && (hourlyDate2.after(sr))) {
                                    hourlies.add(createDataObject(0, header, hourly, "Sunset", sdf1.format(hourlyDate2)));
                                    ssAdded = true;

                                }
                                // Both hold the previous hour of this day for the next pass.
                                ss = hourlyDate;
                                sr = hourlyDate;
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // The first hour of a day was used as the header, so only the second
                            // and later hours are added as rows.
                            if (!headerAdded) {
                                headerAdded = true;
                            } else {
                                hourlies.add(createDataObject(0, header, hourly, hourly.getSkyLong(), ""));
                            }
                        }
                    } else {
                        // A summary row for days 3 to 5; a parse failure drops that day.
                        try {
                            Date dailyDate = datesdf.parse(daily.getDate());
                            hourlies.add(craeteHourlyObjectFromDailyObject(0, daily, date_sdf.format(dailyDate)));

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header text combines a fixed prefix with the city the application currently has
        // selected.
        WeatherUtility.doAnalyticsScreenNameTracking("Tomorrow");
        String header = "Hour-by-Hour: " + WeatherAppApplication.getInstance().getmCurrentSelectedCity();

        View rootView = inflater.inflate(R.layout.view_hourly_list, container, false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                getActivity(), LinearLayoutManager.VERTICAL, false);
        mTomorrowList = rootView.findViewById(R.id.view_hourly_list);
        mTomorrowList.setLayoutManager(linearLayoutManager);
        mTomorrowList.setItemAnimator(new DefaultItemAnimator());
        ((TextView) rootView.findViewById(R.id.header_title)).setText(header);

        // With no rows, the list gets no adapter or decoration and stays empty.
        if (hourlies.size() > 0) {
            doTomorrowWeatherFunction(linearLayoutManager);
        }

        return rootView;
    }

    /**
     * The decoration receives both the row list, through the section callback, and the header
     * list; the adapter receives the same hourlies list.
     */
    private void doTomorrowWeatherFunction(LinearLayoutManager linearLayoutManager) {
        RecyclerSectionItemDecoration sectionItemDecoration = new RecyclerSectionItemDecoration(getContext(),
                getResources().getDimensionPixelSize(R.dimen.recycler_section_header_height),
                getResources().getDimensionPixelSize(R.dimen.recycler_section_header_height_without_detail),
                getResources().getDimensionPixelSize(R.dimen.recycler_section_header_height_without_child),
                true,
                getSectionCallback(hourlies),hourliesHeader);

        mTomorrowList.addItemDecoration(sectionItemDecoration);

        HourAdapter hourAdapter = new HourAdapter(mContext, hourlies, (LinearLayoutManager) mTomorrowList.getLayoutManager(),
                R.layout.view_hourly_list_item, is100dMilesAway);
        mTomorrowList.setAdapter(hourAdapter);

        // Only dragging changes isAdded here; the idle and settling states are just logged.
        mTomorrowList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Log.d("scroll", "idle");
                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Log.d("scroll", "settling");
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    Log.d("scroll", "dragging");
                    isAdded=true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Back at the top, with the first row fully visible, the flag is cleared.
                if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    isAdded=false;
                }
            }
        });
    }

    /**
     * Builds a new Hourly copying fields from the given hour, with the given header title and sky
     * text. When skyLong is "Sunrise" or "Sunset", ignoring case, sun_time is stored as the
     * sunrise or sunset and no headline is attached. Otherwise, a headline whose start time falls
     * in the same date and hour as this hour is attached.
     */
    private Hourly createDataObject(int itemType, String date, Hourly hourly, String skyLong, String sun_time){
        ArrayList<WxHeadline> wxHeadlines = new ArrayList<>();
        // The highest-priority headline is put first, ahead of the shared headline list.
        if (SharedResources.newInstance().getWxHeadlinesList() != null) {
            wxHeadlines.addAll(SharedResources.newInstance().getWxHeadlinesList());
        }
        if (SharedResources.newInstance().getHighestPriorityHeadline() != null) {
            wxHeadlines.add(0, SharedResources.newInstance().getHighestPriorityHeadline());
        }
        Hourly hourlyData = new Hourly();
        hourlyData.setItemType(itemType);
        hourlyData.setDate(hourly.getDate());
        if (skyLong.equalsIgnoreCase("Sunrise")) {
            hourlyData.setSunrise(sun_time);
        }

        if (skyLong.equalsIgnoreCase("sunset")) {
            hourlyData.setSunset(sun_time);
        }
        hourlyData.setDatetime(hourly.getDatetime());
        hourlyData.setHeaderTitle(date);
        hourlyData.setWndSpdMph(hourly.getWndSpdMph());
        hourlyData.setTemperature(hourly.getTemperature());
        hourlyData.setIconCode(hourly.getIconCode());
        hourlyData.setSkyLong(skyLong);
        hourlyData.setLocalTime(hourly.getLocalTime());
        Log.d("time====", hourly.getLocalTime() + "");
        hourlyData.setRelativeHumidity(hourly.getRelativeHumidity());
        hourlyData.setPOP(hourly.getPOP());
        // Every row built here is marked sticky, unlike the daily rows from
        // craeteHourlyObjectFromDailyObject.
        hourlyData.setShouldSticky(true);

        if (!skyLong.equalsIgnoreCase("Sunrise") && !skyLong.equalsIgnoreCase("sunset")) {
            if (wxHeadlines.size() > 0) {
                for (WxHeadline headline : wxHeadlines) {
                    DateTime startTime = headline.getStartTime();
                    if (startTime != null) {
                        // The start time is shifted to the offset carried by the hourly datetime.
                        // It is then compared with the date part of the hourly datetime (text
                        // before "T") and with the hour.
                        DateTime startDateTime = startTime.withZone(DateTime.parse(hourly.getDatetime()).getZone());
                        String headlineValidDate = startDateTime.toLocalDate().toString("yyyy-MM-dd");
                        String hourlyValidDate = hourly.getDatetime().split("T")[0];

                        if (headlineValidDate.equalsIgnoreCase(hourlyValidDate)) {
                            try {
                                // The start hour is taken as an unpadded 24-hour number, e.g. 2 PM
                                // gives "14", compared with the hour's local time as text. The
                                // match therefore needs getLocalTime to hold the same 0 to 23
                                // number.
                                String headlineValidTime = startDateTime.toLocalTime().toString("H");
                                String hourlyValidTime = "" + hourly.getLocalTime();
                                if (headlineValidTime.equalsIgnoreCase(hourlyValidTime)) {
                                    // If more than one headline matches, the last match in the
                                    // list overwrites the earlier ones.
                                    hourlyData.setHourlyHeadline(headline);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return hourlyData;
    }

    /**
     * A summary row for a day beyond the third; the "daily_data" sky text marks it.
     */
    private Hourly craeteHourlyObjectFromDailyObject(int itemType, Daily daily, String date) {
        Hourly hourlyData = new Hourly();
        hourlyData.setSkyLong("daily_data");
        // The day's sky text is stored in the temperature field.
        hourlyData.setTemperature(daily.getSkyText());
        hourlyData.setItemType(itemType);
        hourlyData.setDate(date);
        hourlyData.setHeaderTitle(daily.getDayname());
        hourlyData.setPOP(daily.getPOP());
        hourlyData.setIconCode(daily.getIconCode());

        return hourlyData;
    }

    /**
     * Headers are derived from the row list: a new section starts wherever the header title
     * changes.
     */
    private RecyclerSectionItemDecoration.SectionCallback getSectionCallback(List<Hourly> hourly) {
        return new RecyclerSectionItemDecoration.SectionCallback() {
            @Override
            public boolean isSection(int position) {
                // Position 0 always starts a section; later rows start one when their title
                // differs from the previous row's, ignoring case.
                return position == 0 || !hourly.get(position).getHeaderTitle()
                        .equalsIgnoreCase(hourly.get(position - 1).getHeaderTitle());
            }

            @Override
            public Hourly getSectionHeader(int position) {
                return hourly.get(position);
            }

            @Override
            public void setIsAdded(boolean b) {
                isAdded=b;
            }

            @Override
            public boolean isAdded() {
                return isAdded;
            }
        };
    }

}
