/*
 * Maps short alert type codes such as "TO_W" to readable alert names using a table that is built
 * on first use. The first call to getWeatherConfigValue passes the still-null field to
 * populateWeatherTypeData, which creates and fills a map and returns it to be stored in the field.
 * Later calls hand in the same filled map, which populate leaves untouched, so the table is built
 * once per instance.
 */
package com.belnotra.weather.app.common;

import java.util.HashMap;

/**
 * This table contains the list of weather alert name/descriptions
 * keyed by their alert type codes.
 */
public class WSI_NWSAlertsTable {

    /**
     * Stays null until the first lookup, then holds the filled table for every later lookup on
     * this instance.
     */
    private  HashMap<String, String> hashMapOfWSI_NWSAlerts = null;

    //
    // Constructor.
    //
    public WSI_NWSAlertsTable() {

    } // WSI_NWSAlertsTable()

    /**
     * Returns the name stored for the code, for example "TO_W" gives "Tornado Warning", or null
     * when the code is not in the table, including a null code, since no null key is ever put.
     */
    public String getWeatherConfigValue(String alertTypeKeyName) {

        // The result must be assigned back because populate builds a new map when handed null;
        // without this the field would stay null and the next line would throw a
        // NullPointerException.
        hashMapOfWSI_NWSAlerts = populateWeatherTypeData(hashMapOfWSI_NWSAlerts);
        return hashMapOfWSI_NWSAlerts.get(alertTypeKeyName);

    } // getWeatherConfigValue()

    /**
     * Returns the map it was given, or a new one when given null, filled with entries only if it
     * was empty, so calling it again on a filled map adds nothing.
     */
    private HashMap<String, String>  populateWeatherTypeData(HashMap<String, String> weatherAlertHashMap)
    {

        if (weatherAlertHashMap == null)
            weatherAlertHashMap = new HashMap<String, String>();

        // If our resources are empty, then load up our weather alert name/description table.
        if (weatherAlertHashMap.size() == 0) {

            // Every code ending in "_W" is named as a warning, and most ending in "_A" as a watch.
            // Keys are distinct, so each of these 59 puts adds one entry; a repeated key would
            // replace the earlier name.
            weatherAlertHashMap.put("FF_W", "Flash Flood Warning");
            weatherAlertHashMap.put("RNFL_W", "Rainfall Warning (EC)");
            weatherAlertHashMap.put("HU_W", "Hurricane Warning");
            weatherAlertHashMap.put("TY_W", "Typhoon Warning");
            weatherAlertHashMap.put("HU_A", "Hurricane Watch");
            weatherAlertHashMap.put("TY_A", "Typhoon Watch");
            weatherAlertHashMap.put("SV_W", "Severe Thunderstorm Warning");
            weatherAlertHashMap.put("TO_W", "Tornado Warning");
            weatherAlertHashMap.put("TR_W", "Tropical Storm Warning");
            weatherAlertHashMap.put("TR_A", "Tropical Storm Watch");
            weatherAlertHashMap.put("TS_W", "Tsunami Warning");
            weatherAlertHashMap.put("WS_W", "Winter Storm Warning (NWS)");
            weatherAlertHashMap.put("SN_W", "Snowfall Warning (EC)");
            weatherAlertHashMap.put("HI_W", "Inland Hurricane Warning");
            weatherAlertHashMap.put("HI_A", "Inland Hurricane Watch");
            weatherAlertHashMap.put("TI_W", "Inland Tropical Storm Warning");
            weatherAlertHashMap.put("TI_A", "Inland Tropical Storm Watch");
            weatherAlertHashMap.put("BZ_W", "Blizzard Warning");
            weatherAlertHashMap.put("DS_W", "Dust Storm Warning");
            weatherAlertHashMap.put("TO_A", "Tornado Watch");
            weatherAlertHashMap.put("TS_A", "Tsunami Watch");
            weatherAlertHashMap.put("AVAL_W", "Avalanche Warning");
            weatherAlertHashMap.put("FF_A", "Flash Flood Watch");
            weatherAlertHashMap.put("IS_W", "Ice Storm Warning");
            weatherAlertHashMap.put("LE_W", "Lake Effect Snow Warning");
            weatherAlertHashMap.put("SV_A", "Severe Thunderstorm Watch");
            weatherAlertHashMap.put("SSRG_W", "Storm Surge Warning");
            weatherAlertHashMap.put("WC_W", "Wind Chill Warning (NWS)");
            weatherAlertHashMap.put("EC_W", "Extreme Cold Warning (EC)");
            weatherAlertHashMap.put("ZR_W", "Freezing Rain Warning");
            weatherAlertHashMap.put("SNSQ_W", "Snow Squall Warning");
            weatherAlertHashMap.put("GNWX_W", "Weather Warning (EC)");
            weatherAlertHashMap.put("FZ_W", "Freeze Warning (NWS)");
            weatherAlertHashMap.put("FFRZ_W", "Flash Freeze Warning (EC)");
            weatherAlertHashMap.put("EH_W", "Excessive Heat Warning (NWS)");
            weatherAlertHashMap.put("H_W", "Heat Warning (EC)");
            weatherAlertHashMap.put("HW_W", "High Wind Warning (NWS)");
            weatherAlertHashMap.put("HF_W", "Hurricane Force Wind Warning (NWS)");
            weatherAlertHashMap.put("SVWI_W", "Severe Wind Warning (EC)");
            weatherAlertHashMap.put("STW_W", "Strong Wind Warning (EC)");
            weatherAlertHashMap.put("WRWI_W", "Wreckhouse Wind Warning (EC)");
            weatherAlertHashMap.put("LSWI_W", "Les Suetes Wind Warning (EC)");
            weatherAlertHashMap.put("WI_W", "Wind Warning (EC)");
            // These codes fall outside the warning and watch pattern: "_Y" is an advisory and the
            // two lightning codes differ only in their last letter.
            weatherAlertHashMap.put("FR_Y", "Frost Advisory");
            weatherAlertHashMap.put("LG_D", "Lightning Alert");
            weatherAlertHashMap.put("LG_C", "Closer: Lightning Alert");
            weatherAlertHashMap.put("PR_A", "Precipitation Alert");
            // The second part of a precipitation code gives its intensity (L, M, H for light,
            // moderate, heavy), and the last letter gives its type (R, M, F, S for rain, mix,
            // freezing rain, snow), so "PR_H_F" is "Heavy Freezing Rain".
            weatherAlertHashMap.put("PR_L_R", "Light Rain");
            weatherAlertHashMap.put("PR_M_R", "Moderate Rain");
            weatherAlertHashMap.put("PR_H_R", "Heavy Rain");
            weatherAlertHashMap.put("PR_L_M", "Light Mix");
            weatherAlertHashMap.put("PR_M_M", "Moderate Mix");
            weatherAlertHashMap.put("PR_H_M", "Heavy Mix");
            weatherAlertHashMap.put("PR_L_F", "Light Freezing Rain");
            weatherAlertHashMap.put("PR_M_F", "Moderate Freezing Rain");
            weatherAlertHashMap.put("PR_H_F", "Heavy Freezing Rain");
            weatherAlertHashMap.put("PR_L_S", "Light Snow");
            weatherAlertHashMap.put("PR_M_S", "Moderate Snow");
            weatherAlertHashMap.put("PR_H_S", "Heavy Snow");

        }

        // The caller must keep this reference, because it may be a new map rather than the one
        // passed in.
        return weatherAlertHashMap;

    } // populateWeatherTypeData()
}
