/*
 * Turns a list of weather alerts into display text and a colour, ranking alert names by where they
 * match in WeatherAppConstants.WEATHER_TYPES, with a smaller 1-based position meaning higher
 * priority. The methods only read the list they are given and keep no state between calls. The
 * private helpers use the same name matching to count names, pluralise a name by its ending and
 * spell small counts as words.
 */
package com.belnotra.weather.app.util

import android.content.Context

import com.belnotra.weather.app.common.WeatherAppConstants
import com.belnotra.weather.app.model.response.Alert

class AlertUtil {

    /**
     * For one or more alerts the result is the first alert's name; for an empty list the loop
     * appends nothing and an empty string is returned.
     */
    fun getAlertText(mContext: Context , alerts : List<Alert>):String{
        if(alerts.size == 1){
            return alerts[0].name
        }else if(alerts.size== 2){
                return alerts[0].name
        }else{
            val text = StringBuilder()
            for((index,_) in alerts.withIndex()){
                if(index == 0)
                    text.append(alerts[index].name)
            }
            return text.toString()
        }

    }

    private fun checkNoOccurence( alerts: List<Alert> , topPriorAlert: String):Int{
        var count = 0
        for(index in alerts.indices){
            // Counts alerts whose name appears anywhere inside topPriorAlert, not only exact
            // matches.
            if(topPriorAlert.contains(alerts[index].name)){
                ++count
            }
        }
        return count
    }

    private fun getTopPriorityAlert(alerts: List<Alert>):String{
        var topPriorAlert = ""
        var topPrior =0
        var index_no =0
        for( alert in alerts){
            // i is the 1-based position in WEATHER_TYPES, and an alert is tested against every
            // type its name contains.
            for(i in 1 .. WeatherAppConstants.WEATHER_TYPES.size){
                if(alert.name.contains(WeatherAppConstants.WEATHER_TYPES[i-1])){
                    // The first match sets the rank; a later match replaces it only when its
                    // position is smaller.
                    if(topPrior == 0){
                        topPrior = i
                        index_no = alerts.indexOf(alert)
                    }else if(topPrior > i){
                        topPrior = i
                        index_no = alerts.indexOf(alert)
                        break
                    }
                    topPriorAlert = alert.name
                }else{
                    continue
                }

            }

        }
        // Joins the recorded name and index with the literal text " index_no ", so callers must
        // split the string to read both parts.
        return "$topPriorAlert index_no $index_no"
    }

    private fun changeGrammar(singularName: String): String {
        // Only the last three characters are taken and then trimmed, so a two-letter key matches
        // only when the third-last character is whitespace; a name shorter than three characters
        // makes substring throw.
        return when(singularName.substring(singularName.length-3).trim()){
            "rm" -> singularName.replace("rm" , "rms")
            "ry" -> singularName.replace("y", "ies")
            "ch" ,"ne" ,"do","ng"  -> singularName.replace("do", "does")
                .replace("ch" , "ches")
                .replace("ne","nes")
                .replace("ng", "ngs")
            "ry"  -> singularName.replace("ry" , "ies")
            "er" -> singularName.replace("er", "ers")
            "od" -> singularName.replace("od" , "ods")
            else -> singularName
        }
    }

    /**
     * Spells counts 1 to 5 as words; zero, negatives and values above five give null.
     */
    private fun getAlertSize(size: Int):String?{
        return when(size){
            1 -> {
                "One"
            }
            2 -> {
                "Two"
            }
            3 -> {
                "Three"
            }
            4 -> {
                "Four"
            }
            5 -> {
                "Five"
            }
            else -> {
                null
            }
        }
    }

    companion object {
        // get top priority color
        /**
         * Return red when alert top priority is at most 6 else blue
         *
         */
        fun getTopPriorityColor(alerts : List<Alert>):String{
            var topPrior =0
            var color = ""
            // Keeps the colour of the lowest matching position across all alerts, e.g. matches at
            // positions 9 then 4 give blue and then red; if no alert matches any type, the empty
            // string is returned.
            for( alert in alerts){
                for(i in 1 .. WeatherAppConstants.WEATHER_TYPES.size){
                    if(alert.name.contains(WeatherAppConstants.WEATHER_TYPES[i-1])){
                        if(topPrior == 0){
                            topPrior = i
                            color = if(i <=6){
                                "red"
                            }else{
                                "blue"
                            }
                        }else if(topPrior > i){
                            topPrior = i
                            color = if(i <=6){
                                "red"
                            }else{
                                "blue"
                            }
                        }
                    }else{
                        continue
                    }

                }

            }
            return color
        }
    }


}
