package com.belnotra.weather.app.model.response;

/**
 * Groups one RangeMeasurement per weather quantity. Each field stays null until its setter runs,
 * so callers must null-check every getter on its own.
 */
public class Ranges {
    private RangeMeasurement mAccumIceTotal;
    private RangeMeasurement mAccumRainTotal;
    private RangeMeasurement mAccumSnowTotal;
    private RangeMeasurement mClouds;
    private RangeMeasurement mDewPoint;
    private RangeMeasurement mFeelsLike;
    /**
     * POP is kept in upper case, and getPOP and setPOP follow that spelling.
     */
    private RangeMeasurement mPOP;
    /**
     * Precipitation type is held as a range like the numeric quantities, so its max and min are
     * strings that need not be numbers.
     */
    private RangeMeasurement mPrecipType;
    private RangeMeasurement mRelativeHumidity;
    private RangeMeasurement mTemperature;
    /**
     * The 10m suffix is part of the name in both wind fields and in all their accessors.
     */
    private RangeMeasurement mWindDirection10m;
    private RangeMeasurement mWindSpeed10m;
    
    /**
     * Gets accum ice total.
     *
     * @return the accum ice total
     */
    public RangeMeasurement getAccumIceTotal() {
    	return mAccumIceTotal;
    }
    /**
     * Sets accum ice total.
     *
     * @param value the value
     */
    public void setAccumIceTotal(RangeMeasurement value) {
    	// The setters keep the passed object itself, not a copy, so later changes to it show
    	// through here.
    	mAccumIceTotal = value;
    }
    /**
     * Gets accum rain total.
     *
     * @return the accum rain total
     */
    public RangeMeasurement getAccumRainTotal() {
    	return mAccumRainTotal;
    }
    /**
     * Sets accum rain total.
     *
     * @param value the value
     */
    public void setAccumRainTotal(RangeMeasurement value) {
    	mAccumRainTotal = value;
    }
    /**
     * Gets accum snow total.
     *
     * @return the accum snow total
     */
    public RangeMeasurement getAccumSnowTotal() {
    	return mAccumSnowTotal;
    }
    /**
     * Sets accum snow total.
     *
     * @param value the value
     */
    public void setAccumSnowTotal(RangeMeasurement value) {
    	mAccumSnowTotal = value;
    }
    /**
     * Gets clouds.
     *
     * @return the clouds
     */
    public RangeMeasurement getClouds() {
    	return mClouds;
    }
    /**
     * Sets clouds.
     *
     * @param value the value
     */
    public void setClouds(RangeMeasurement value) {
    	mClouds = value;
    }
    /**
     * Gets dew point.
     *
     * @return the dew point
     */
    public RangeMeasurement getDewPoint() {
    	return mDewPoint;
    }
    /**
     * Sets dew point.
     *
     * @param value the value
     */
    public void setDewPoint(RangeMeasurement value) {
    	mDewPoint = value;
    }
    /**
     * Gets feels like.
     *
     * @return the feels like
     */
    public RangeMeasurement getFeelsLike() {
    	return mFeelsLike;
    }
    /**
     * Sets feels like.
     *
     * @param value the value
     */
    public void setFeelsLike(RangeMeasurement value) {
    	mFeelsLike = value;
    }
    /**
     * Gets pOP.
     *
     * @return the pOP
     */
    public RangeMeasurement getPOP() {
    	return mPOP;
    }
    /**
     * Sets pOP.
     *
     * @param value the value
     */
    public void setPOP(RangeMeasurement value) {
    	mPOP = value;
    }
    /**
     * Gets precip type.
     *
     * @return the precip type
     */
    public RangeMeasurement getPrecipType() {
    	return mPrecipType;
    }
    /**
     * Sets precip type.
     *
     * @param value the value
     */
    public void setPrecipType(RangeMeasurement value) {
    	mPrecipType = value;
    }
    /**
     * Gets relative humidity.
     *
     * @return the relative humidity
     */
    public RangeMeasurement getRelativeHumidity() {
    	return mRelativeHumidity;
    }
    /**
     * Sets relative humidity.
     *
     * @param value the value
     */
    public void setRelativeHumidity(RangeMeasurement value) {
    	mRelativeHumidity = value;
    }
    /**
     * Gets temperature.
     *
     * @return the temperature
     */
    public RangeMeasurement getTemperature() {
    	return mTemperature;
    }
    /**
     * Sets temperature.
     *
     * @param value the value
     */
    public void setTemperature(RangeMeasurement value) {
    	mTemperature = value;
    }
    /**
     * Gets wind direction 10 m.
     *
     * @return the wind direction 10 m
     */
    public RangeMeasurement getWindDirection10m() {
    	return mWindDirection10m;
    }
    /**
     * Sets wind direction 10 m.
     *
     * @param value the value
     */
    public void setWindDirection10m(RangeMeasurement value) {
    	mWindDirection10m = value;
    }
    /**
     * Gets wind speed 10 m.
     *
     * @return the wind speed 10 m
     */
    public RangeMeasurement getWindSpeed10m() {
    	return mWindSpeed10m;
    }
    /**
     * Sets wind speed 10 m.
     *
     * @param value the value
     */
    public void setWindSpeed10m(RangeMeasurement value) {
    	mWindSpeed10m = value;
    }
}
