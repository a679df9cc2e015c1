/*
 * Singleton that starts fetches through one WeatherDataInteractor, keeps the latest current
 * conditions, alerts and forecast lists it reports, and tells registered requesters when new data
 * is ready so views can read it through the getters. Each callback replaces the stored references,
 * and the getters hand out those same lists. Forecast callbacks also rebuild the ad targeting
 * keywords in SharedResources from the first today entry and the stored current conditions.
 */
package com.belnotra.weather.app.presenter;

import android.content.Context;
import android.location.Location;

import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.model.response.Alert;
import com.belnotra.weather.app.model.response.Current;
import com.belnotra.weather.app.model.response.Daily;
import com.belnotra.weather.app.model.response.Hourly;
import com.belnotra.weather.app.model.response.WeatherAdsCriteria;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter fetches data from interactor and returns to view
 */
public class WeatherDataPresenter implements OnWeatherResponseListener {
    /**
     * newInstance creates it once under a lock on the class and returns the same object after
     * that.
     */
    public static WeatherDataPresenter instance;
    private final WeatherDataInteractor mWeatherDataInteractor;
    private List<Hourly> todays = new ArrayList<>();
    private List<Hourly> tomorrows = new ArrayList<>();
    private List<Alert> alerts = new ArrayList<>();
    private List<Hourly> hourlies = new ArrayList<>();
    private List<Daily> dailys = new ArrayList<>();
    private Current current;
    /**
     * Two listeners: the main one hears both alerts and hourly updates, the widget one only hourly
     * updates.
     */
    private WeatherDataRequesters mWeatherDataRequesters;
    private WeatherDataRequesters mWeatherWidgetDataRequesters;

    private WeatherDataPresenter() {
        mWeatherDataInteractor = new WeatherDataInteractor(this);
    }

    public static WeatherDataPresenter newInstance() {

        synchronized (WeatherDataPresenter.class) {
            if (null == instance)
                instance = new WeatherDataPresenter();
            return instance;
        }
    }

    public void fetchData(Location location) {
        mWeatherDataInteractor.fetchData(location);
    }

    public void fetchData() {
        mWeatherDataInteractor.fetchData();
    }

    public void fetchDataWidget(Context mContext,Location location) {

        mWeatherDataInteractor.fetchDataWidget(mContext,location);
    }

    /**
     * Stores the full set except hourlies and notifies no requester; the ad criteria are rebuilt
     * from the new values.
     */
    @Override
    public void onWeatherResponseReceived(List<Hourly> todays, List<Hourly> tomorrows, List<Alert> alerts, ArrayList<Daily> dailies, Current current, List<Hourly> hourlies) {

        this.todays = todays;
        this.tomorrows = tomorrows;
        this.alerts = alerts;
        this.dailys = dailies;
        this.current = current;
        parseWeatherAdsCriteria(todays, current);
    }

    @Override
    public void onWeatherHourlyDailyForecastReceived(List<Hourly> todays, List<Hourly> tomorrows, List<Hourly> hourlies, List<Daily> dailies) {
        this.hourlies = hourlies;
        this.todays = todays;
        this.tomorrows = tomorrows;
        this.dailys = dailies;
        // Uses the current set by onWeatherCurrentsResponseReceived, which the interactor calls
        // just before this.
        parseWeatherAdsCriteria(todays, current);
        if (mWeatherDataRequesters != null)
            mWeatherDataRequesters.onWeatherHourlyReceived();
        if (mWeatherWidgetDataRequesters != null)
            mWeatherWidgetDataRequesters.onWeatherHourlyReceived();
    }

    @Override
    public void onWeatherCurrentsResponseReceived(Current current) {
        this.current = current;
    }

    @Override
    public void onWeatherAlertsResponseReceived(List<Alert> alerts) {
        this.alerts = alerts;
        if (mWeatherDataRequesters != null) {
            mWeatherDataRequesters.onWeatherAlertsReceived();
        }
    }

    /**
     * Builds the ad targeting keywords from the first hourly precipitation chance
     * and the current temperature and sky conditions; clears them on failure.
     */
    private void parseWeatherAdsCriteria(List<Hourly> currentList, Current current) {
        try {
            WeatherAdsCriteria adsCriteria = new WeatherAdsCriteria();

            // Throws for an empty list, a null current or a non-numeric value, which the catch
            // turns into null criteria.
            String precipitation = currentList.get(0).getPOP();
            String temperature = current.getTemperature();
            String skyConditions = current.getSkyConditions();
            adsCriteria.setPrecipitation(getPopKeyword(precipitation));
            adsCriteria.setSkyCondition(getSkyConditionKeyword(skyConditions));
            adsCriteria.setTemperature(getTemperatureKeyword(temperature));

            SharedResources.newInstance().setWeatherAdsCriteria(adsCriteria);

        } catch (Exception ex) {
            SharedResources.newInstance().setWeatherAdsCriteria(null);
        }
    }

    //Below for ads
    private String getTemperatureKeyword(String temperatureStr) {
        Integer temperature = Integer.valueOf(temperatureStr);
        if (temperature < 10) {
            return "temp_lt_10";
        } else if (temperature < 20) {
            return "temp_lt_20";
        } else if (temperature <= 32) {
            return "temp_lte_32";
        } else if (temperature > 90) {
            return "temp_gt_90";
        } else if (temperature > 80) {
            return "temp_gt_80";
        } else if (temperature > 70) {
            return "temp_gt_70";
        } else if (temperature > 60) {
            return "temp_gt_60";
        } else {
            return "";
        }
    }

    /**
     * Case-sensitive substring checks in this order: "clear" first, then "cloud" or "rain" (both
     * cond_rain), then "storm". So "rain and storm" gives cond_rain and "Cloudy" gives an empty
     * keyword.
     */
    private String getSkyConditionKeyword(String skyCondition) {
        if (skyCondition.contains("clear")) {
            return "cond_clear";
        } else if (skyCondition.contains("cloud") || skyCondition.contains("rain")) {
            return "cond_rain";
        } else if (skyCondition.contains("storm")) {
            return "cond_storm";
        } else {
            return "";
        }
    }

    /**
     * 0 gives pop_0, 1 to 19 (and negatives) pop_lt_20, above 50 pop_gt_50, and 20 to 50 an empty
     * keyword; a non-integer string throws.
     */
    private String getPopKeyword(String pop) {
        int popInt = Integer.parseInt(pop);
        if (popInt == 0) {
            return "pop_0";
        } else if (popInt < 20) {
            return "pop_lt_20";
        } else if (popInt > 50) {
            return "pop_gt_50";
        } else {
            return "";
        }
    }


    /**
     * Getters return the stored lists themselves, replaced on each callback; after a failed chain,
     * dailies is an empty list.
     */
    public List<Hourly> getTodayHourlies() {
        return todays;
    }

    public List<Hourly> getTomorrowHourlies() {
        return tomorrows;
    }

    public List<Hourly> getHourlies() {
        return hourlies;
    }

    public List<Alert> getSortedNotificationAlerts() {
        return alerts;
    }

    /**
     * The next currents callback overwrites a value set here.
     */
    public void setCurrent(Current current) {
        this.current = current;
    }

    public Current getCurrent() {
        return current;
    }

    public List<Daily> getDailies() {
        return dailys;
    }

    public void setmWeatherDataRequesters(WeatherDataRequesters mWeatherDataRequesters) {
        this.mWeatherDataRequesters = mWeatherDataRequesters;
    }

    public void setWeatherDataWidgetRequesters(WeatherDataRequesters mWeatherWidgetDataRequesters) {
        this.mWeatherWidgetDataRequesters = mWeatherWidgetDataRequesters;
    }
}
