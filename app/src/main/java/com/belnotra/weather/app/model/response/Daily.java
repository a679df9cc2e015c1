/*
 * Mutable holder for one day's values: strings for names, times, temperatures, phrases and icons,
 * plus a Ranges object, a Summaries object and a list of WxHeadline entries. The accessors store
 * and return values unchanged, with one exception: getIconCode replaces a missing code with "-1".
 * Fields are declared among the methods rather than at the top, and all of them start null until
 * set.
 */
package com.belnotra.weather.app.model.response;

import android.text.TextUtils;

import com.wsi.wxworks.WxHeadline;

import java.util.ArrayList;

public class Daily {

    private String mDayname;
    private String mEnd;
    private Ranges mRanges;
    private String mStart;
    private String date;
    private String moonPhase;

    /**
     * mSummaries is declared just below these accessors. Java allows this, and the field starts
     * null like the other object fields.
     */
    public Summaries getSummaries() {
        return mSummaries;
    }

    public void setSummaries(Summaries summaries) {
        mSummaries = summaries;
    }

    private Summaries mSummaries;
    private String mIconUrl;
    private String maxTemp;
    private String minTemp;

    public String getDayname() {
        return mDayname;
    }

    public void setDayname(String dayname) {
        this.mDayname = dayname;
    }

    public String getEnd() {
        return mEnd;
    }

    public void setEnd(String end) {
        this.mEnd = end;
    }

    public Ranges getRanges() {
        return mRanges;
    }

    public void setRanges(Ranges ranges) {
        this.mRanges = ranges;
    }

    public String getStart() {
        return mStart;
    }

    public void setStart(String start) {
        this.mStart = start;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.mIconUrl = iconUrl;
    }

    public String getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(String maxTemp) {
        this.maxTemp = maxTemp;
    }

    public String getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(String minTemp) {
        this.minTemp = minTemp;
    }

    /**
     * POP is kept as a string and never parsed here.
     */
    private String POP;

    public String getPOP() {
        return POP;
    }

    public void setPOP(String POP) {
        this.POP = POP;
    }


    private String phraseDay;

    public String getPhraseDay() {
        return phraseDay;
    }

    public void setPhraseDay(String phraseDay) {
        this.phraseDay = phraseDay;
    }

    private String iconCode;

    public String getIconCode() {
        // Falls back to "-1" when the code is null, empty or the literal text "null". For example,
        // setIconCode(null) and setIconCode("null") both make this return "-1", while "32" comes
        // back as "32". Callers never get null here, but they must handle "-1".
        return !TextUtils.isEmpty(iconCode) && !TextUtils.equals(iconCode, "null") ? iconCode : "-1";
    }

    public void setIconCode(String iconCode) {
        this.iconCode = iconCode;
    }

    /**
     * Sunrise and Sunset are capitalized field names. Their setters assign without this., which
     * works because the parameters are lowercase.
     */
    private String Sunrise;

    public String getSunrise() {
        return Sunrise;
    }

    public void setSunrise(String sunrise) {
        Sunrise = sunrise;
    }

    private String Sunset;

    public String getSunset() {
        return Sunset;
    }

    public void setSunset(String sunset) {
        Sunset = sunset;
    }

    private String skyText;

    public String getSkyText() {
        return skyText;
    }

    public void setSkyText(String skyText) {
        this.skyText = skyText;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMoonPhase(String moonPhase) {
        this.moonPhase = moonPhase;
    }

    public String getMoonPhase() {
        return moonPhase;
    }

    private String phraseNight;

    public String getPhraseNight() {
        return phraseNight;
    }

    public void setPhraseNight(String phraseNight) {
        this.phraseNight = phraseNight;
    }


    private ArrayList<WxHeadline> headline;

    /**
     * Keeps the caller's list itself, so later changes to that list show through this getter. The
     * field stays null until this is called, whereas Hourly's headline list starts empty.
     */
    public void setHeadline(ArrayList<WxHeadline> headline) {
        this.headline = headline;
    }

    public ArrayList<WxHeadline> getHeadline() {
        return headline;
    }
}
