/*
 * Stores a single permanent-only flag in a dedicated private preferences file; it reads as false
 * until first set.
 */
package zalrazo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnotra.weather.app.common.WeatherAppApplication;

public class PermanentOnlyUtil {
  private static final SharedPreferences sharedPreferences = WeatherAppApplication.getContext()
      .getSharedPreferences(WeatherAppApplication.getContext().getPackageName() + "_preferences_permanent_only",
          Context.MODE_PRIVATE);

  public static void setPermanentOnly(boolean permanentOnly) {
    // apply saves asynchronously, but a getPermanentOnly call right after it already sees the new
    // value.
    sharedPreferences.edit().putBoolean("permanent_only", permanentOnly).apply();
  }

  public static boolean getPermanentOnly() {
    return sharedPreferences.getBoolean("permanent_only", false);
  }
}
