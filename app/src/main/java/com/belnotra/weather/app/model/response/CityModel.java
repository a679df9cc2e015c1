/*
 * Mutable city value whose identity ignores coordinates and the timestamp. equals and hashCode
 * apply the same normalisation (null counts as empty, case is ignored), so equal objects hash
 * alike and the class can be used as a set or map key to drop duplicates.
 */
package com.belnotra.weather.app.model.response;

import android.text.TextUtils;

import java.util.Objects;

/**
 * A tracked or searched city. Two cities are equal when name, state and country match
 * (ignoring case).
 */
public class CityModel {

    /**
     * Has only a setter and takes no part in equality.
     */
    private String timeStamp;
    private String name;
    private String state;
    private String country;
    private double lat;
    private double lon;

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CityModel)) {
            return false;
        }
        CityModel c = (CityModel) o;
        // Example: "Paris", "", "FR" equals "paris", null, "fr", because an empty and a null state
        // count as the same.
        return same(name, c.name) && same(state, c.state) && same(country, c.country);
    }

    private static boolean same(String a, String b) {
        // Null and empty are one value; otherwise it compares ignoring case, and a non-empty a
        // against a null b is false.
        return TextUtils.isEmpty(a) ? TextUtils.isEmpty(b) : a.equalsIgnoreCase(b);
    }

    @Override
    public int hashCode() {
        // Must stay in step with same(): empty and null both map to "" and text is lowercased, so
        // objects that equals() matches get the same hash.
        return Objects.hash(lower(name), lower(state), lower(country));
    }

    private static String lower(String s) {
        return TextUtils.isEmpty(s) ? "" : s.toLowerCase();
    }
}
