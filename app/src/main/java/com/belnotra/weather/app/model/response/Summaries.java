package com.belnotra.weather.app.model.response;

/**
 * Summary data for one period: four SummaryMeasurement values plus a free text string. All five
 * start null and are set independently.
 */
public class Summaries {
    private SummaryMeasurement mClouds;
    private SummaryMeasurement mIcon;
    private SummaryMeasurement mPhrase;
    /**
     * Wind direction also appears in Ranges as a RangeMeasurement. The two are stored separately
     * and are never kept in sync here.
     */
    private SummaryMeasurement mWindDirection10m;

    private String mText;
    
    /**
     * Gets clouds.
     *
     * @return the clouds
     */
    public SummaryMeasurement getClouds() {
    	return mClouds;
    }
    /**
     * Sets clouds.
     *
     * @param value the value
     */
    public void setClouds(SummaryMeasurement value) {
    	mClouds = value;
    }
    /**
     * Gets icon.
     *
     * @return the icon
     */
    public SummaryMeasurement getIcon() {
    	return mIcon;
    }
    /**
     * Sets icon.
     *
     * @param value the value
     */
    public void setIcon(SummaryMeasurement value) {
    	mIcon = value;
    }
    /**
     * Gets phrase.
     *
     * @return the phrase
     */
    public SummaryMeasurement getPhrase() {
    	return mPhrase;
    }
    /**
     * Sets phrase.
     *
     * @param value the value
     */
    public void setPhrase(SummaryMeasurement value) {
    	mPhrase = value;
    }
    /**
     * Gets wind direction 10 m.
     *
     * @return the wind direction 10 m
     */
    public SummaryMeasurement getWindDirection10m() {
    	return mWindDirection10m;
    }
    /**
     * Sets wind direction 10 m.
     *
     * @param value the value
     */
    public void setWindDirection10m(SummaryMeasurement value) {
    	mWindDirection10m = value;
    }

    /**
     * Gets text.
     *
     * @return the text
     */
    public String getText() {
    	return mText;
    }
    /**
     * Sets text.
     *
     * @param value the value
     */
    public void setText(String value) {
    	mText = value;
    }
}
