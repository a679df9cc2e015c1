/*
 * Holds two strings, a C2 value and a publisher code, with plain getters and setters; both stay
 * null until a setter is called, and nothing checks them.
 */
package com.belnotra.weather.app.model.config;

public class ComScoreValue {
    private String c2Value;
    private String publisherSecretCode;

    public String getC2Value() {
        return c2Value;
    }

    public void setC2Value(String c2Value) {
        this.c2Value = c2Value;
    }

    public String getPublisherSecretCode() {
        return publisherSecretCode;
    }

    public void setPublisherSecretCode(String publisherSecretCode) {
        this.publisherSecretCode = publisherSecretCode;
    }
}
