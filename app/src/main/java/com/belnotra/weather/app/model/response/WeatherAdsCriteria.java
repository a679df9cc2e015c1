package com.belnotra.weather.app.model.response;

/**
 * Weather keywords for ad targeting, taken from the current conditions.
 */
public class WeatherAdsCriteria {

    private String precipitation;
    private String skyCondition;
    private String temperature;

    public String getPrecipitation() {
        return precipitation;
    }

    public void setPrecipitation(String precipitation) {
        this.precipitation = precipitation;
    }

    public String getSkyCondition() {
        return skyCondition;
    }

    public void setSkyCondition(String skyCondition) {
        this.skyCondition = skyCondition;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }
}
