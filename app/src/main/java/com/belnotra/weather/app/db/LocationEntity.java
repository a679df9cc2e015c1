/*
 * Mutable bean with a getter and setter per field and no checks or logic; a new object starts with
 * numbers at 0, flags at false and strings at null.
 */
package com.belnotra.weather.app.db;

import java.io.Serializable;

/**
 * One saved location (favourite or recent search): a row of the LocationEntity table that
 * LocationDao_Impl reads and writes, also stored as JSON in preferences and passed in bundles.
 */
public class LocationEntity implements Serializable {

    /**
     * Stays 0 on a new object until set; with no declared serialVersionUID, adding or changing
     * fields changes the computed one, and older serialized copies then fail to read.
     */
    private int id;
    private String cityName;
    /**
     * Stored as a whole number in whatever unit the caller used; nothing converts it here.
     */
    private int temperature;
    private String weatherCondition;
    /**
     * These flags are independent booleans, so one location can be, for example, both selected and
     * alert-enabled.
     */
    private boolean alertEnabled;
    private boolean selected;
    /**
     * Latitude and longitude are kept as text, so callers must parse them before any arithmetic.
     */
    private String latitude;
    private String longitude;
    /**
     * Separate from recentSearch, so one row can be both a favourite and a recent search.
     */
    private boolean is_fav;
    private String placeId;
    private String address;
    private boolean registeredWithWSI;
    private boolean recentSearch;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public String getWeatherCondition() {
        return weatherCondition;
    }

    public void setWeatherCondition(String weatherCondition) {
        this.weatherCondition = weatherCondition;
    }

    public boolean isAlertEnabled() {
        return alertEnabled;
    }

    public void setAlertEnabled(boolean alertEnabled) {
        this.alertEnabled = alertEnabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public boolean isIs_fav() {
        return is_fav;
    }

    public void setIs_fav(boolean is_fav) {
        this.is_fav = is_fav;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isRegisteredWithWSI() {
        return registeredWithWSI;
    }

    public void setRegisteredWithWSI(boolean registeredWithWSI) {
        this.registeredWithWSI = registeredWithWSI;
    }

    public boolean isRecentSearch() {
        return recentSearch;
    }

    public void setRecentSearch(boolean recentSearch) {
        this.recentSearch = recentSearch;
    }
}
