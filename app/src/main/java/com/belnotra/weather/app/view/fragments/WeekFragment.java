/*
 * Shows a vertical list of daily forecasts under a header that names the currently selected city.
 * When the view is created, the fragment reads the "is100dMilesAway" argument and binds the header
 * through ButterKnife. It then copies the presenter's dailies into a local list, gives each day
 * the weather headlines whose start falls on that day, and attaches an adapter over that list.
 * isVisibleToUser is set true in onCreateView and onResume, and false in onPause, onStop and
 * onDestroyView. onStop also drops the adapter, so the next view creation builds a fresh one.
 */
package com.belnotra.weather.app.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.adapters.NextTenDaysAdapter;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.response.Daily;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.wsi.wxworks.WxHeadline;

import java.util.ArrayList;
import java.util.Objects;
import java.util.TimeZone;

import javax.validation.constraints.NotNull;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

/**
 * @brief Fragment that shows 10 days week weather data
 * this displays weekly data in a List view
 */
public class WeekFragment extends Fragment {

    /**
     * Set in onAttach and passed to the adapter when it is built.
     */
    private Context mContext = null;



    /**
     * Filled by WeekFragment_ViewBinding, which assigns the field directly, so it cannot be
     * private; it is null until ButterKnife.bind runs in onCreateView.
     */
    @BindView(R.id.week_header_title)
    TextView title;

    private RecyclerView mWeekList = null;

    private NextTenDaysAdapter mWeekAdapter = null;

    private boolean isVisibleToUser = false;

    /**
     * Stays false on a new instance when no arguments are supplied; it is handed to the adapter
     * unchanged.
     */
    private boolean is100dMilesAway;


    public boolean isVisibleToUser() {
        return isVisibleToUser;
    }

    /**
     * The adapter is given this same instance, so setUpData clears and refills it in place rather
     * than replacing it.
     */
    private ArrayList<Daily> dailyArrayList = new ArrayList<>();

    public WeekFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(@NotNull Context context) {
        mContext = context;
        super.onAttach(context);

        // Throws NullPointerException if the fragment has no activity or the activity has no
        // window at this point.
        Window window = Objects.requireNonNull(Objects.requireNonNull(getActivity()).getWindow());
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.nav_bar_bg_color));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        WeatherUtility.doAnalyticsScreenNameTracking("7DayOutlook");
        isVisibleToUser = true;
        Log.v("PNSWeatherApp", "IN ON onCreateView OF WeekFragment FRAGMENT");

        // Without arguments the flag keeps its current value, which is false on a new instance.
        if(getArguments() != null) {
            is100dMilesAway = getArguments().getBoolean("is100dMilesAway");
        }


        View view = inflater.inflate(R.layout.fragment_week_list, container, false);
        // Binding must happen before setUpData, which writes to title.
        ButterKnife.bind(this, view);
        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);

        mWeekList = view.findViewById(R.id.view_week_list);

        mWeekList.setLayoutManager(mLayoutManager);

        mWeekList.setItemAnimator(new DefaultItemAnimator());

        // Runs last because it may attach the adapter to mWeekList, which needs its layout manager
        // set first.
        setUpData();

        return view;
    }

    public void updateUI() {
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) getActivity()).toggleBottomNavigationVisibility(false);
        ((MainActivity) getActivity()).toggleBottomNavigationVisibility(true);
     }

    /**
     * set up the initial data
     */
    private void setUpData() {
        WeatherDataPresenter weatherDataPresenter = WeatherDataPresenter.newInstance();
        // Produces the heading string, then ": ", then the selected city name.
        title.setText(String.format("%s: %s", getResources().getString(R.string.heading_next10days), WeatherAppApplication.getInstance().getmCurrentSelectedCity()));
        // If the presenter has no dailies, the list, the headlines and the adapter are all left
        // untouched.
        if (weatherDataPresenter != null &&   weatherDataPresenter.getDailies()!=null) {
            dailyArrayList.clear();
            dailyArrayList.addAll(weatherDataPresenter.getDailies());

            if (dailyArrayList != null) {

                ArrayList<WxHeadline> wxHeadlines;
                if (SharedResources.newInstance().getWxHeadlinesList() != null) {
                    // Copied into a new list so that inserting at index 0 below does not change
                    // the list held by SharedResources.
                    wxHeadlines = new ArrayList<>(SharedResources.newInstance().getWxHeadlinesList());
                } else {
                    wxHeadlines = new ArrayList<>();
                }

                if (SharedResources.newInstance().getHighestPriorityHeadline() != null) {
                    // Putting it first makes it lead every day's headline list in which it
                    // matches.
                    wxHeadlines.add(0, SharedResources.newInstance().getHighestPriorityHeadline());
                }
                // With no headlines at all, setHeadline is skipped and each daily keeps whatever
                // headline list it already had.
                if (wxHeadlines.size() > 0) {
                    // attach to each day the headlines that start on that date
                    for (int i = 0; i < dailyArrayList.size(); i++) {
                        ArrayList<WxHeadline>  dailyHeadlines = new ArrayList<>();
                        for (WxHeadline wxHeadline : wxHeadlines) {
                            DateTime headLineStartDate = wxHeadline.getStartTime();

                            if (headLineStartDate != null) {
                                // Headline start times are moved into the offset carried by the
                                // daily date before their calendar date is taken. A daily date
                                // that does not parse matches no headline.
                                DateTimeZone dailyDateTimeZone;
                                try {
                                    // Example: a headline starting at 23:30 UTC, compared against
                                    // a daily date with offset +02:00, becomes 01:30 local time.
                                    // It therefore matches the following day's entry, not the UTC
                                    // day.
                                    dailyDateTimeZone = DateTime.parse(dailyArrayList.get(i).getDate()).getZone();
                                } catch (IllegalArgumentException e) {
                                    continue;
                                }
                                LocalDate headlineDate = headLineStartDate.withZone(dailyDateTimeZone).toLocalDate();
                                String nextDate = headlineDate.toString( "yyyy-MM-dd");
                                // Compares the headline's yyyy-MM-dd date with the part of the
                                // daily date before the 'T'.
                                if (nextDate.equalsIgnoreCase(dailyArrayList.get(i).getDate().split("T")[0])) {
                                    dailyHeadlines.add(wxHeadline);
                                }
                            }
                        }
                        // Each day gets a new list, which is empty when nothing matched, so
                        // headlines from an earlier run are replaced.
                        dailyArrayList.get(i).setHeadline(dailyHeadlines);
                    }



                }


                doWeekWeatherFunction();
            }
        }
    }


    /**
     * @brief do the weekly weather function
     */
    private void doWeekWeatherFunction() {

        // An existing adapter is reused because it already holds dailyArrayList, which was
        // refilled in place. Otherwise a new adapter is created and attached.
        if (mWeekAdapter != null && mWeekList != null) {
            updateUI();
        } else {
            mWeekAdapter = new NextTenDaysAdapter(mContext, dailyArrayList, is100dMilesAway);
            mWeekList.setAdapter(mWeekAdapter);
        }


    }



    @Override public void onResume() {
        isVisibleToUser=true;
        super.onResume();
    }

    @Override public void onPause() {
        isVisibleToUser=false;
        super.onPause();

    }


    @Override public void onStop() {
        // Clearing the adapter makes the next setUpData create one and attach it to the
        // RecyclerView of the new view.
        mWeekAdapter=null;
        isVisibleToUser=false;
        super.onStop();
    }




    @Override
    public void onDestroyView() {
        isVisibleToUser=false;
        super.onDestroyView();
    }
}
