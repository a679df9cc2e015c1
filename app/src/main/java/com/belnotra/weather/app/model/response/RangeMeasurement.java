package com.belnotra.weather.app.model.response;

/**
 * Holds one range as strings: max and min, the time of each, and a unit. Nothing parses the values
 * or checks that min is not above max, and each field stays null until set.
 */
public class RangeMeasurement {
    private String mMax;
    private String mMaxtime;
    private String mMin;
    private String mMintime;
    /**
     * A single unit string covers both max and min.
     */
    private String mUnit;

    /**
     * Gets max.
     *
     * @return the max
     */
    public String getMax() {
    	return mMax;
    }
    /**
     * Sets max.
     *
     * @param value the value
     */
    public void setMax(String value) {
    	mMax = value;
    }
    /**
     * Gets maxtime.
     *
     * @return the maxtime
     */
    public String getMaxtime() {
    	return mMaxtime;
    }
    /**
     * Sets maxtime.
     *
     * @param value the value
     */
    public void setMaxtime(String value) {
    	mMaxtime = value;
    }
    /**
     * Gets min.
     *
     * @return the min
     */
    public String getMin() {
    	return mMin;
    }
    /**
     * Sets min.
     *
     * @param value the value
     */
    public void setMin(String value) {
    	mMin = value;
    }
    /**
     * Gets mintime.
     *
     * @return the mintime
     */
    public String getMintime() {
    	return mMintime;
    }
    /**
     * Sets mintime.
     *
     * @param value the value
     */
    public void setMintime(String value) {
    	mMintime = value;
    }
    /**
     * Gets unit.
     *
     * @return the unit
     */
    public String getUnit() {
    	return mUnit;
    }
    /**
     * Sets unit.
     *
     * @param value the value
     */
    public void setUnit(String value) {
    	mUnit = value;
    }
}
