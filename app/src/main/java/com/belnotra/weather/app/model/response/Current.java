/*
 * Mutable holder for one set of current observations and day values. Most readings are strings,
 * six are java.lang.Number, and timeZone is a primitive float. Each field has a getter and setter
 * pair that stores or returns the value unchanged, with no parsing, rounding, defaults or
 * validation. Converting units, formatting text and checking for null therefore fall to the code
 * that reads these values. The object fields start null and timeZone starts at 0 until a setter
 * runs.
 */
package com.belnotra.weather.app.model.response;

public class Current {

    /**
     * This field has no m prefix and is a String. Its getter, isObservesDaylightSavings, returns
     * that String rather than a boolean, and the result is null if the field was never set.
     */
    private String ObservesDaylightSavings;
    /**
     * Heat index, today's and yesterday's highs and lows, and wind chill are held as Number.
     * Callers must choose intValue or doubleValue themselves and check for null first, since
     * unboxing a null throws NullPointerException.
     */
    private Number mHeatIndex;
    private Number mHighToday;
    private Number mHighYesterday;
    private String mIconSelect;
    private Number mLowToday;
    private Number mLowYesterday;
    private String mPressureTendency;
    private String mSkyConditions;
    private String mStation;
    /**
     * Temperature, dew point, pressure, humidity and similar readings are strings. Any arithmetic
     * or comparison on them needs parsing by the caller.
     */
    private String mTemperature;
    private String mWindDirection;
    private String mWindGusts;
    private String mWindSpeed;
    private Number mWindChill;
    private String mAltimeter;
    private String mCeiling;
    private String mCity;
    private String mDateTime;
    private String mDewPoint;
    private String mPrecipToday;
    private String mPressure;
    private String mRelativeHumidity;
    private String mSnowDepth;
    private String mState;
    private String mStateAbbr;
    private String mSunrise;
    private String mSunset;
    private String mVisibility;
    /**
     * timeZone is the only primitive field. It defaults to 0, so an object that never had it set
     * cannot be told apart from one set to 0.
     */
    private float timeZone;
    private String mTomorrowText;
    private String mDayNight;
    private String mIconUrl;
    /**
     * Unlike Daily and Hourly, this class's getIconCode returns the raw value, which may be null
     * or empty.
     */
    private String iconCode;
    private String mFeelsLike;
    /**
     * The wind direction in degrees is a separate string from mWindDirection. Setting one never
     * changes the other.
     */
    private String mWindDirectionDegrees;
    private String mWeatherConditions;

    private String uvDescription;



    public String getIconCode() {
        return iconCode;
    }

    public void setIconCode(String iconCode) {
        this.iconCode = iconCode;
    }

    public String getAltimeter() {
        return mAltimeter;
    }

    public void setAltimeter(String altimeter) {
        this.mAltimeter = altimeter;
    }

    public String getCeiling() {
        return mCeiling;
    }

    public void setCeiling(String ceiling) {
        this.mCeiling = ceiling;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        this.mCity = city;
    }

    public String getDateTime() {
        return mDateTime;
    }

    public void setDateTime(String dateTime) {
        this.mDateTime = dateTime;
    }

    public String getDayNight() {
        return mDayNight;
    }

    public void setDayNight(String dayNight) {
        this.mDayNight = dayNight;
    }

    public String getDewPoint() {
        return mDewPoint;
    }

    public void setDewPoint(String dewPoint) {
        this.mDewPoint = dewPoint;
    }

    public String getFeelsLike() {
        return mFeelsLike;
    }

    public void setFeelsLike(String feelsLike) {
        this.mFeelsLike = feelsLike;
    }

    /**
     * Returns the stored Number, possibly null.
     */
    public Number getHeatIndex() {
        return mHeatIndex;
    }

    public void setHeatIndex(Number heatIndex) {
        this.mHeatIndex = heatIndex;
    }

    public Number getHighToday() {
        return mHighToday;
    }

    public void setHighToday(Number highToday) {
        this.mHighToday = highToday;
    }

    public Number getHighYesterday() {
        return mHighYesterday;
    }

    public void setHighYesterday(Number highYesterday) {
        this.mHighYesterday = highYesterday;
    }

    public String getIconSelect() {
        return mIconSelect;
    }

    public void setIconSelect(String iconSelect) {
        this.mIconSelect = iconSelect;
    }

    public Number getLowToday() {
        return mLowToday;
    }

    public void setLowToday(Number lowToday) {
        this.mLowToday = lowToday;
    }

    public Number getLowYesterday() {
        return mLowYesterday;
    }

    public void setLowYesterday(Number lowYesterday) {
        this.mLowYesterday = lowYesterday;
    }

    public String getPrecipToday() {
        return mPrecipToday;
    }

    public void setPrecipToday(String precipToday) {
        this.mPrecipToday = precipToday;
    }

    public String getPressure() {
        return mPressure;
    }

    public void setPressure(String pressure) {
        this.mPressure = pressure;
    }

    public String getPressureTendency() {
        return mPressureTendency;
    }

    public void setPressureTendency(String pressureTendency) {
        this.mPressureTendency = pressureTendency;
    }

    public String getRelativeHumidity() {
        return mRelativeHumidity;
    }

    public void setRelativeHumidity(String relativeHumidity) {
        this.mRelativeHumidity = relativeHumidity;
    }

    public String getSkyConditions() {
        return mSkyConditions;
    }

    public void setSkyConditions(String skyConditions) {
        this.mSkyConditions = skyConditions;
    }

    public String getSnowDepth() {
        return mSnowDepth;
    }

    public void setSnowDepth(String snowDepth) {
        this.mSnowDepth = snowDepth;
    }

    public String getState() {
        return mState;
    }

    public void setState(String state) {
        this.mState = state;
    }

    public String getStateAbbr() {
        return mStateAbbr;
    }

    public void setStateAbbr(String stateAbbr) {
        this.mStateAbbr = stateAbbr;
    }

    public String getStation() {
        return mStation;
    }

    public void setStation(String station) {
        this.mStation = station;
    }

    public String getSunrise() {
        return mSunrise;
    }

    public void setSunrise(String sunrise) {
        this.mSunrise = sunrise;
    }

    public String getSunset() {
        return mSunset;
    }

    public void setSunset(String sunset) {
        this.mSunset = sunset;
    }

    public String getTemperature() {
        return mTemperature;
    }

    public void setTemperature(String temperature) {
        this.mTemperature = temperature;
    }

    public String getVisibility() {
        return mVisibility;
    }

    public void setVisibility(String visibility) {
        this.mVisibility = visibility;
    }

    public Number getWindChill() {
        return mWindChill;
    }

    public void setWindChill(Number windChill) {
        this.mWindChill = windChill;
    }

    public String getWindDirection() {
        return mWindDirection;
    }

    public void setWindDirection(String windDirection) {
        this.mWindDirection = windDirection;
    }

    public String getWindDirectionDegrees() {
        return mWindDirectionDegrees;
    }

    /**
     * The parameter is named windDirection, but it is written to mWindDirectionDegrees, not
     * mWindDirection.
     */
    public void setWindDirectionDegrees(String windDirection) {
        this.mWindDirectionDegrees = windDirection;
    }

    public String getWindGusts() {
        return mWindGusts;
    }

    public void setWindGusts(String windGusts) {
        this.mWindGusts = windGusts;
    }

    public String getWindSpeed() {
        return mWindSpeed;
    }

    public void setWindSpeed(String windSpeed) {
        this.mWindSpeed = windSpeed;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.mIconUrl = iconUrl;
    }

    public String getTomorrowText() {
        return mTomorrowText;
    }

    public void setTomorrowText(String tomorrowText) {
        this.mTomorrowText = tomorrowText;
    }

    /**
     * Returns 0 when setTimeZone has never been called.
     */
    public float getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(float timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * The accessors for mWeatherConditions keep the m prefix in their names, so lookups must use
     * getmWeatherConditions and setmWeatherConditions.
     */
    public String getmWeatherConditions() {
        return mWeatherConditions;
    }

    public void setmWeatherConditions(String mWeatherConditions) {
        this.mWeatherConditions = mWeatherConditions;
    }

    /**
     * Uses an is prefix but returns a String, so it cannot be used directly as a boolean
     * condition.
     */
    public String isObservesDaylightSavings() {
        return ObservesDaylightSavings;
    }

    public void setObservesDaylightSavings(String observesDaylightSavings) {
        ObservesDaylightSavings = observesDaylightSavings;
    }

    public String getUvDescription() {
        return uvDescription;
    }

    /**
     * Stored separately from every other field, with no link to any UV value elsewhere in this
     * class.
     */
    public void setUvDescription(String uvDescription) {
        this.uvDescription = uvDescription;
    }
}
