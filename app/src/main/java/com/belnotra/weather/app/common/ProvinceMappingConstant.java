/*
 * Maps lower-case province and territory names, abbreviations and variant spellings to two-letter
 * codes. These codes are the keys used by ProvinceChoiceMappingConstant, so its output can be
 * passed there to get a full name.
 */
package com.belnotra.weather.app.common;

import java.util.HashMap;

public class ProvinceMappingConstant {

    private static final HashMap<String, String> hashMapOfNormalizedProvince = new HashMap<>();

    static {
        hashMapOfNormalizedProvince.put("ab", "AB");
        hashMapOfNormalizedProvince.put("alberta", "AB");
        hashMapOfNormalizedProvince.put("bc", "BC");
        // Dotted forms are separate keys, so "b.c." and "bc" both resolve to "BC".
        hashMapOfNormalizedProvince.put("b.c.", "BC");
        hashMapOfNormalizedProvince.put("british columbia", "BC");
        hashMapOfNormalizedProvince.put("mb", "MB");
        hashMapOfNormalizedProvince.put("manitoba", "MB");
        hashMapOfNormalizedProvince.put("nb", "NB");
        hashMapOfNormalizedProvince.put("new brunswick", "NB");
        // Alternative abbreviations "nf", "pq" and "yk" also map to the codes NL, QC and YT.
        hashMapOfNormalizedProvince.put("nf", "NL");
        hashMapOfNormalizedProvince.put("nl", "NL");
        hashMapOfNormalizedProvince.put("newfoundland", "NL");
        hashMapOfNormalizedProvince.put("newfoundland and labrador", "NL");
        hashMapOfNormalizedProvince.put("nt", "NT");
        hashMapOfNormalizedProvince.put("northwest territories", "NT");
        hashMapOfNormalizedProvince.put("ns", "NS");
        hashMapOfNormalizedProvince.put("nova scotia", "NS");
        hashMapOfNormalizedProvince.put("nu", "NU");
        hashMapOfNormalizedProvince.put("nunavut", "NU");
        hashMapOfNormalizedProvince.put("on", "ON");
        hashMapOfNormalizedProvince.put("ontario", "ON");
        hashMapOfNormalizedProvince.put("pe", "PE");
        hashMapOfNormalizedProvince.put("pei", "PE");
        hashMapOfNormalizedProvince.put("p.e.i.", "PE");
        hashMapOfNormalizedProvince.put("prince edward island", "PE");
        hashMapOfNormalizedProvince.put("pq", "QC");
        hashMapOfNormalizedProvince.put("qc", "QC");
        hashMapOfNormalizedProvince.put("quebec", "QC");
        hashMapOfNormalizedProvince.put("sk", "SK");
        hashMapOfNormalizedProvince.put("saskatchewan", "SK");
        hashMapOfNormalizedProvince.put("yk", "YT");
        hashMapOfNormalizedProvince.put("yt", "YT");
        hashMapOfNormalizedProvince.put("yukon", "YT");
        hashMapOfNormalizedProvince.put("yukon territory", "YT");


    }

    /**
     * Lookup is exact, so callers must pass lower-case, trimmed text: "ontario" gives "ON", but
     * "Ontario" or " ontario" gives null.
     */
    public static String getNormalizedProvince(String provinceName) {
        return hashMapOfNormalizedProvince.get(provinceName);
    }

}
