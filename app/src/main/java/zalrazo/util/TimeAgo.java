/*
 * Formats the time since a millisecond timestamp as a short relative label. It uses the largest
 * nonzero unit among weeks, days, hours, minutes and seconds and appends the matching localized
 * suffix.
 */
package zalrazo.util;

import android.content.Context;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;

import java.util.Date;

public class TimeAgo {

    public static String timeAgo(long timeMillis) {

        Context context = WeatherAppApplication.getContext();

        Date nowDate = new Date();
        // Measured against the current clock. Each later step divides by its unit and keeps the
        // remainder for the next smaller unit, so 1 day 3 hours gives diffDays 1 and diffHours 3,
        // and only the days are shown.
        long milliseconds = nowDate.getTime() - timeMillis;//from ms
        long diffDays = milliseconds / (24 * 60 * 60 * 1000);
        milliseconds = milliseconds % (24 * 60 * 60 * 1000);
        long diffHours = milliseconds / (60 * 60 * 1000);
        milliseconds = milliseconds % (60 * 60 * 1000);
        long diffMinutes = milliseconds / (60 * 1000);
        milliseconds = milliseconds % (60 * 1000);
        long diffSeconds = milliseconds / 1000;

        if (diffDays > 0) {
            // Weeks are used only above 7 days. Exactly 7 days still shows as 7 days, while 10
            // days gives 10 / 7 = 1 week and 20 days gives 2.
            if (diffDays > 7) {
                int diffWeeks = (int) Math.floor(diffDays / 7);
                return diffWeeks + context.getString(R.string.weeks_ago);
            }
            return diffDays + context.getString(R.string.days_ago);
        }
        if (diffHours > 0) {
            return diffHours + context.getString(R.string.hours_ago);
        }
        if (diffMinutes > 0) {
            return diffMinutes + context.getString(R.string.minutes_ago);
        }
        // Anything under a minute, including zero, is shown in seconds.
        return diffSeconds + context.getString(R.string.seconds_ago);

    }
}
