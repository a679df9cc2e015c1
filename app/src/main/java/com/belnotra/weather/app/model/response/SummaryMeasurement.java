package com.belnotra.weather.app.model.response;

/**
 * Three strings: description, unit and summary. None is parsed or checked, and each stays null
 * until set.
 */
public class SummaryMeasurement {
    private String mDescription;
    private String mUnit;
    private String mSummary;

    /**
     * Gets description.
     *
     * @return the description
     */
    public String getDescription() {
    	return mDescription;
    }
    /**
     * Sets description.
     *
     * @param value the value
     */
    public void setDescription(String value) {
    	mDescription = value;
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

    /**
     * Gets summary.
     *
     * @return the summary
     */
    public String getSummary() {
    	return mSummary;
    }
    /**
     * Sets summary.
     *
     * @param value the value
     */
    public void setSummary(String value) {
    	mSummary = value;
    }
}
