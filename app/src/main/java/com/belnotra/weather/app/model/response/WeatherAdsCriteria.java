/*
 * Three text fields filled through setters; each stays null until its setter runs.
 */
package com.belnotra.weather.app.model.response;

/**
 * Weather keywords for ad targeting, taken from the current conditions.
 */
public class WeatherAdsCriteria {

    private String precipitation;
    private String skyCondition;
    private String temperature;

    public void setPrecipitation(String precipitation) {
        this.precipitation = precipitation;
    }

    public void setSkyCondition(String skyCondition) {
        this.skyCondition = skyCondition;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }
}
