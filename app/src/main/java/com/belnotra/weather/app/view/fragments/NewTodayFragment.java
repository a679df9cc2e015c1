/*
 * Shows today's weather for the selected city: temperature, feels-like, wind, humidity, sunrise
 * and sunset, an icon and a horizontal list of hourly rows. onAttach copies the current
 * conditions, the first daily forecast and today's hourly list out of WeatherDataPresenter, and
 * onCreateView then looks up the views and fills them from those copies, so the presenter must
 * hold the data before the fragment attaches. Two buttons open TomorrowFragment or WeekFragment in
 * the radar_left_drawer_wrapper container, reusing one already registered under the same tag. A
 * public flag is true from view creation or resume until stop or detach.
 */
package com.belnotra.weather.app.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.adapters.TodayHourlyAdapter;
import com.belnotra.weather.app.model.response.Current;
import com.belnotra.weather.app.model.response.Daily;
import com.belnotra.weather.app.model.response.Hourly;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.presenter.WeatherUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class NewTodayFragment extends Fragment implements View.OnClickListener {
    /**
     * The activity's support fragment manager, set in findAllViewsById and used by onClick to find
     * existing target fragments by tag.
     */
    FragmentManager manager;
    private boolean isVisibleToUser = false;

    public boolean isVisibleToUser() {
        return isVisibleToUser;
    }

    private TextView textViewCityName;
    private TextView textViewTemp;
    private TextView textViewFeelLike;
    private TextView textViewWind;
    private TextView textViewHumidity;
    private TextView textViewSunset;
    private RecyclerView recyclerViewHourly;
    private ImageView imageViewWeatherIcon;
    private RelativeLayout relativeLayoutHourly;
    private Button next48Hours;
    private Button next10Days;

    private Current current;
    private Daily daily;
    private List<Hourly> hourly;

    /**
     * Gives the fragment an empty arguments bundle; its data comes from WeatherDataPresenter in
     * onAttach, not from arguments.
     */
    public static NewTodayFragment newInstance() {
        NewTodayFragment todayFragment = new NewTodayFragment();
        Bundle bundle = new Bundle();
        todayFragment.setArguments(bundle);
        return todayFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isVisibleToUser = true;
        View v = inflater.inflate(R.layout.fragment_new_today, container, false);
        // Views must be found before initializeViewsData, which writes into them.
        findAllViewsById(v);
        initializeViewsData();
        return v;
    }

    private void findAllViewsById(View v) {
        manager = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
        textViewCityName = v.findViewById(R.id.textViewCityName);
        textViewTemp = v.findViewById(R.id.textViewTemp);
        textViewFeelLike = v.findViewById(R.id.textViewFeelLike);
        textViewWind = v.findViewById(R.id.textViewWind);
        textViewHumidity = v.findViewById(R.id.textViewHumidity);
        textViewSunset = v.findViewById(R.id.textViewSunset);
        imageViewWeatherIcon = v.findViewById(R.id.imageViewWeatherIcon);
        recyclerViewHourly = v.findViewById(R.id.recyclerViewHourly);
        relativeLayoutHourly = v.findViewById(R.id.hourlyHolder);
        next48Hours = v.findViewById(R.id.next48hours);
        next10Days = v.findViewById(R.id.next10days);
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisibleToUser = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isVisibleToUser = false;
    }

    private void initializeViewsData() {
        // If any of the three was missing at attach time the layout stays as inflated and the two
        // buttons get no click listeners.
        if(current == null || daily == null || hourly == null) {
            Log.d("NewTodayFragment", "initializeViewsData: No Today data fetched for city,empty screen");
            return;
        }
        TodayHourlyAdapter hourlyAdapter = new TodayHourlyAdapter(hourly, getContext());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerViewHourly.getContext(), mLayoutManager.getOrientation());
        recyclerViewHourly.addItemDecoration(dividerItemDecoration);
        recyclerViewHourly.setLayoutManager(mLayoutManager);
        recyclerViewHourly.setItemAnimator(new DefaultItemAnimator());
        recyclerViewHourly.setAdapter(hourlyAdapter);

        // An empty hourly list hides the whole hourly holder; the adapter is still set but has no
        // rows.
        if (hourly == null || hourly.size() == 0) {
            relativeLayoutHourly.setVisibility(View.GONE);
        }
        // Sky conditions mentioning snow in either capitalisation use the snow drawable; otherwise
        // the icon code is looked up as a number, and Integer.parseInt throws
        // NumberFormatException if it is not a whole number. A code with no drawable hides the
        // image.
        if (current != null && (current.getSkyConditions().contains("Snow") || current.getSkyConditions().contains("snow"))) {
            imageViewWeatherIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_snow));
        } else if (WeatherAppConstants.getWeatherIconFromCode(getContext(), Integer.parseInt(current.getIconCode())) != null) {
            imageViewWeatherIcon.setImageDrawable(WeatherAppConstants.getWeatherIconFromCode(getContext(), Integer.parseInt(current.getIconCode())));
        } else {
            imageViewWeatherIcon.setVisibility(View.GONE);
        }

        textViewCityName.setText(WeatherAppApplication.getInstance().getmCurrentSelectedCity());
        // Values are shown as the API strings: a temperature of 72 reads "72" plus the degree
        // string, and a humidity of 65 becomes "Humidity: 65%", since the doubled percent sign is
        // a literal percent in String.format.
        textViewTemp.setText(String.format("%s%s", current.getTemperature(), getString(R.string.degree)));
        textViewFeelLike.setText(String.format("Feels like %s%s", current.getFeelsLike(), getString(R.string.degree)));
        textViewWind.setText(String.format("Wind: %s %s %s", current.getWindDirection(), current.getWindSpeed(), "mph"));
        textViewHumidity.setText(String.format("Humidity: %s%%", current.getRelativeHumidity()));
        // A sunrise or sunset string that does not match the input pattern leaves the sunset text
        // as it was in the layout, with the stack trace printed.
        try {
            textViewSunset.setText(setTodaySunUpdates());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        next10Days.setOnClickListener(this);
        next48Hours.setOnClickListener(this);
    }

    private String setTodaySunUpdates() throws ParseException {
        // Converts the API's local date-time, such as "2024-05-01T06:45:12-0400", to "06:45 AM";
        // the offset after the seconds is not read, so the place's clock time shows. Locale.US
        // makes the AM/PM markers the same on any device locale.
        SimpleDateFormat sdf_input = new SimpleDateFormat(WeatherUtility.chooseDateFormat(0), Locale.US);
        Date sunrise = sdf_input.parse(daily.getSunrise());
        Date sunset = sdf_input.parse(daily.getSunset());
        SimpleDateFormat sdf_output = new SimpleDateFormat("hh:mm a", Locale.US);
        return String.format("Sunrise  %s  Sunset %s", sdf_output.format(sunrise), sdf_output.format(sunset));
    }

    /**
     * Data is captured here once per attach, so later presenter changes are not shown until the
     * fragment attaches again; daily stays null when the presenter has no dailies, which makes
     * initializeViewsData leave the screen empty.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        WeatherDataPresenter weatherDataPresenter = WeatherDataPresenter.newInstance();
        current = weatherDataPresenter.getCurrent();
        if(weatherDataPresenter.getDailies() != null && weatherDataPresenter.getDailies().size() > 0)
        daily = weatherDataPresenter.getDailies().get(0);
        hourly = weatherDataPresenter.getTodayHourlies();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Together with onStop this clears the flag that onCreateView and onResume set.
        isVisibleToUser = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reuses the fragment the activity's manager already holds under the drawer option
            // tag, or creates a new one when none is registered.
            case R.id.next48hours: {
                Fragment fragment = manager.findFragmentByTag(getString(R.string.drawer_tomorrow_option)) == null ? new TomorrowFragment() : (TomorrowFragment) manager.findFragmentByTag(getString(R.string.drawer_tomorrow_option));
                replaceFragment(fragment, getString(R.string.drawer_tomorrow_option));
                break;
            }
            case R.id.next10days:{
                Fragment fragment = manager.findFragmentByTag(getString(R.string.drawer_days_option)) == null ? new WeekFragment() : (WeekFragment) manager.findFragmentByTag(getString(R.string.drawer_days_option));
                replaceFragment(fragment, getString(R.string.drawer_days_option));
                break;
            }
        }
    }

    private void replaceFragment(Fragment fragment, String fragmentTitle) {
        // Pops the top back stack entry at once, then adds the target on top of the drawer
        // container instead of replacing its contents, pushing an unnamed back stack entry;
        // commitAllowingStateLoss lets this run even after the activity has saved its state.
        Objects.requireNonNull(getActivity()).getSupportFragmentManager().popBackStackImmediate();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.radar_left_drawer_wrapper, fragment, fragmentTitle);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }
}
