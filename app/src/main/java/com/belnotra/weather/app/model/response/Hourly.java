/*
 * Mutable holder for one row of hourly values, mostly strings, plus a few int and boolean fields
 * and a list of WxHeadline entries. Alongside the readings it carries headerTitle, date,
 * shouldSticky and itemType, which default to null, null, false and 0. Getters return the stored
 * values unchanged, except getIconCode, which substitutes "-1" for a missing code. The headline
 * list is never null and only grows through setHourlyHeadline.
 */
package com.belnotra.weather.app.model.response;

import android.text.TextUtils;

import com.wsi.wxworks.WxHeadline;

import java.util.ArrayList;

public class Hourly {

    private String headerTitle;
    private String date;
    /**
     * Defaults to false, so a row is not marked sticky unless setShouldSticky(true) is called.
     */
    private boolean shouldSticky = false;
    /**
     * Defaults to 0, so any code that branches on getItemType treats unset rows as type 0.
     */
    private int itemType = 0;

    /**
     * Prints only mTemperature, mDatetime and skyLong, and a null field prints as null. For
     * example, a temperature of "71", a datetime of "10:00" and an unset skyLong give
     * Hourly{mTemperature='71', mDatetime='10:00', skyLong='null'}.
     */
    @Override
    public String toString() {
        return "Hourly{" +
                "mTemperature='" + mTemperature + '\'' +
                ", mDatetime='" + mDatetime + '\'' +
                ", skyLong='" + skyLong + '\'' +
                '}';
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isShouldSticky() {
        return shouldSticky;
    }

    public void setShouldSticky(boolean shouldSticky) {
        this.shouldSticky = shouldSticky;
    }

    /**
     * getmLocalTime and setmLocalTime, and getLocalTime and setLocalTime further down, all read
     * and write the same mLocalTime field, so each pair sees the other's writes.
     */
    public int getmLocalTime() {
        return mLocalTime;
    }

    public void setmLocalTime(int mLocalTime) {
        this.mLocalTime = mLocalTime;
    }

    private String mClouds;
    private String mTemperature;
    private String mDewPoint;
    private String mPrecipType;
    private String mPOP;
    private String mDatetime;
    private String mAccumSnowTotal;
    private String mWindDirection_10m;
    private String mFeelsLike;
    private String mIcon;
    private String mRelativeHumidity;
    private String mAccumIceTotal;
    private String mAccumRainTotal;
    private String mWindSpeed_10m;
    /**
     * Starts at 0, so an unset local time reads as 0 rather than being distinguishable as missing.
     */
    private int mLocalTime = 0;
    private String mIconUrl;
    private String iconCode;

    /**
     * WndSpdMph and WndDirCardinal are stored apart from mWindSpeed_10m and mWindDirection_10m.
     * Setting one field of each pair leaves the other unchanged.
     */
    private String WndSpdMph;

    public String getWndSpdMph() {
        return WndSpdMph;
    }

    public void setWndSpdMph(String wndSpdMph) {
        WndSpdMph = wndSpdMph;
    }

    private String WndDirCardinal;

    public String getWndDirCardinal() {
        return WndDirCardinal;
    }

    public void setWndDirCardinal(String wndDirCardinal) {
        WndDirCardinal = wndDirCardinal;
    }

    public String getWindSpeed_10m() {
        return mWindSpeed_10m;
    }

    public void setWindSpeed_10m(String windSpeed_10m) {
        mWindSpeed_10m = windSpeed_10m;
    }

    public String getClouds() {
        return mClouds;
    }

    public void setClouds(String clouds) {
        mClouds = clouds;
    }

    public String getTemperature() {
        return mTemperature;
    }

    public void setTemperature(String temperature) {
        mTemperature = temperature;
    }

    public String getDewPoint() {
        return mDewPoint;
    }

    public void setDewPoint(String dewPoint) {
        mDewPoint = dewPoint;
    }

    public String getPrecipType() {
        return mPrecipType;
    }

    public void setPrecipType(String precipType) {
        mPrecipType = precipType;
    }

    public String getPOP() {
        return mPOP;
    }

    public void setPOP(String pop) {
        mPOP = pop;
    }

    public String getDatetime() {
        return mDatetime;
    }

    public void setDatetime(String datetime) {
        mDatetime = datetime;
    }

    public String getAccumSnowTotal() {
        return mAccumSnowTotal;
    }

    public void setAccumSnowTotal(String accumSnowTotal) {
        mAccumSnowTotal = accumSnowTotal;
    }

    public String getWindDirection_10m() {
        return mWindDirection_10m;
    }

    public void setWindDirection_10m(String windDirection_10m) {
        mWindDirection_10m = windDirection_10m;
    }

    public String getFeelsLike() {
        return mFeelsLike;
    }

    public void setFeelsLike(String feelsLike) {
        mFeelsLike = feelsLike;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public String getRelativeHumidity() {
        return mRelativeHumidity;
    }

    public void setRelativeHumidity(String relativeHumidity) {
        mRelativeHumidity = relativeHumidity;
    }

    public String getAccumIceTotal() {
        return mAccumIceTotal;
    }

    public void setAccumIceTotal(String accumIceTotal) {
        mAccumIceTotal = accumIceTotal;
    }

    public String getAccumRainTotal() {
        return mAccumRainTotal;
    }

    public void setAccumRainTotal(String accumRainTotal) {
        mAccumRainTotal = accumRainTotal;
    }

    public int getLocalTime() {
        return mLocalTime;
    }

    public void setLocalTime(int localTime) {
        mLocalTime = localTime;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public String getIconCode() {
        // Same fallback as in Daily: null, empty or the text "null" returns "-1", and any other
        // value returns unchanged.
        return !TextUtils.isEmpty(iconCode) && !TextUtils.equals(iconCode, "null") ? iconCode : "-1";
    }

    public void setIconCode(String iconCode) {
        this.iconCode = iconCode;
    }

    private String skyLong;

    public String getSkyLong() {
        return skyLong;
    }

    public void setSkyLong(String skyLong) {
        this.skyLong = skyLong;
    }

    /**
     * UvIdx is a primitive int that starts at 0, so an unset index cannot be told apart from a
     * real 0.
     */
    private int UvIdx;

    public int getUvIdx() {
        return UvIdx;
    }

    public void setUvIdx(int uvIdx) {
        UvIdx = uvIdx;
    }

    private String UvDescr;

    public String getUvDescr() {
        return UvDescr;
    }

    public void setUvDescr(String uvDescr) {
        UvDescr = uvDescr;
    }

    private String visibility;

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    private String sunrise;
    private String sunset;

    public String getSunrise() {
        return sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    /**
     * The list is created when the object is built, so getHourlyHeadline never returns null.
     */
    private ArrayList<WxHeadline> hourlyHeadline = new ArrayList<>();

    /**
     * Returns the list object itself, not a copy, so adding or removing items through it changes
     * this Hourly.
     */
    public ArrayList<WxHeadline> getHourlyHeadline() {
        return hourlyHeadline;
    }

    /**
     * Despite the set prefix, each call appends one entry. Calling it twice with the same headline
     * leaves the list with size 2, and a null argument is appended as a null element.
     */
    public void setHourlyHeadline(WxHeadline hourlyHeadline) {
        this.hourlyHeadline.add(hourlyHeadline);
    }
}
