/*
 * Plain holder with no JSON annotations, filled by setters; every field is null until set, so
 * readers must check each one.
 */
package com.belnotra.weather.app.model.response;

import java.util.List;

/**
 * The weather data of one location as the interactor gathers it: current conditions, hourly and
 * daily forecasts and alerts.
 */
public class Response {

    /**
     * The lists are kept by reference as passed, with no copy made here.
     */
    private Current current;
    private List<Hourly> hourlies;
    private List<Daily> dailies;
    private List<Alert> alerts;

    public Current getCurrent() {
        return current;
    }

    public void setCurrent(Current current) {
        this.current = current;
    }

    public List<Hourly> getHourlies() {
        return hourlies;
    }

    public void setHourlies(List<Hourly> hourlies) {
        this.hourlies = hourlies;
    }

    public List<Daily> getDailies() {
        return dailies;
    }

    public void setDailies(List<Daily> dailies) {
        this.dailies = dailies;
    }

    public List<Alert> getAlerts() {
        return alerts;
    }
}
