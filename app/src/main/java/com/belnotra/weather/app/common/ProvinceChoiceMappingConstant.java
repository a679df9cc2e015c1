/*
 * Maps the two-letter codes of the 13 Canadian provinces and territories to their full English
 * names.
 */
package com.belnotra.weather.app.common;

import java.util.HashMap;

public class ProvinceChoiceMappingConstant {

    private static final HashMap<String, String> hashMapOfProvinceName = new HashMap<>();


    static {
        hashMapOfProvinceName.put("AB", "Alberta");
        hashMapOfProvinceName.put("BC", "British Columbia");
        hashMapOfProvinceName.put("MB", "Manitoba");
        hashMapOfProvinceName.put("NB", "New Brunswick");
        hashMapOfProvinceName.put("NL", "Newfoundland and Labrador");
        hashMapOfProvinceName.put("NT", "Northwest Territories");
        hashMapOfProvinceName.put("NS", "Nova Scotia");
        hashMapOfProvinceName.put("NU", "Nunavut");
        hashMapOfProvinceName.put("ON", "Ontario");
        hashMapOfProvinceName.put("PE", "Prince Edward Island");
        hashMapOfProvinceName.put("QC", "Quebec");
        hashMapOfProvinceName.put("SK", "Saskatchewan");
        hashMapOfProvinceName.put("YT", "Yukon");
    }

    /**
     * Lookup is exact and case-sensitive: "NL" gives "Newfoundland and Labrador", while "nl" or an
     * unknown code gives null.
     */
    public static String getProvinceName(String provinceCode) {
        return hashMapOfProvinceName.get(provinceCode);
    }

}
