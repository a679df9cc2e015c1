/*
 * Saves the feed sort choice and the time-filter choice as ints in their own preference file,
 * using string resource ids as the stored values. It also maps the chosen time filter to a window
 * length in minutes. Each choice has a getter with a default and a setter that applies
 * asynchronously, and clear removes both.
 */
package zalrazo.util;

import android.content.SharedPreferences;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;

public class SortSettingsUtil {

    private static final String SORT_KEY = "com.zalrazo.pha.settings.sort";
    private static final String TIME_KEY = "com.zalrazo.pha.settings.time";

    private static final SharedPreferences sharedPreferences = WeatherAppApplication.getContext().getSharedPreferences(WeatherAppApplication.getContext().getPackageName() + "_preferences_sort", 0);

    public static int selectedSort() {
        // Returns the SORT_BY_TIME resource id when no sort has been saved.
        return sharedPreferences.getInt(SORT_KEY, R.string.SORT_BY_TIME);
    }

    public static void setSelectedSort(int selectedSortKey) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(SORT_KEY, selectedSortKey);
        editor.apply();

    }

    public static int selectedTimeFilter() {
        // Returns the THREE_DAYS resource id when no filter has been saved, which
        // selectedTimeFilterOffset turns into 4320 minutes.
        return sharedPreferences.getInt(TIME_KEY, R.string.THREE_DAYS);
    }

    // Minutes
    public static final int kAllTime = 5256000;
    /**
     * Window lengths in minutes, for example one week is 7 × 1440 = 10080. kAllTime is 5256000
     * minutes, which is 3650 days.
     */
    private static final int kOneWeek = 10080;
    private static final int kThreeDays = 4320;
    private static final int kTwentyFourHours = 1440;
    private static final int kFourHours = 240;
    private static final int kTwoHours = 120;
    private static final int kHour = 60;

    /**
     * For example, a stored THREE_DAYS gives 3 × 1440 = 4320. Any id not listed here falls through
     * to kAllTime.
     */
    public static int selectedTimeFilterOffset() {
        switch (selectedTimeFilter()) {
            case R.string.ONE_WEEK:
                return kOneWeek;
            case R.string.THREE_DAYS:
                return kThreeDays;
            case R.string.TWENTYFOUR_HOURS:
                return kTwentyFourHours;
            case R.string.FOUR_HOURS:
                return kFourHours;
            case R.string.TWO_HOURS:
                return kTwoHours;
            case R.string.ONE_HOUR:
                return kHour;
            default:
                return kAllTime; // means all
        }
    }

    public static void setSelectedTimeFilter(int selectedTimeFilterKey) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(TIME_KEY, selectedTimeFilterKey);
        editor.apply();

    }

    public static void clear() {
        // Removes both keys, so the getters go back to their defaults.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear().apply();
    }

}
