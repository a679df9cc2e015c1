/*
 * Keeps category ids in a dedicated private preferences file while a user is logged in, and
 * returns or clears all of them.
 */
package zalrazo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnotra.weather.app.common.WeatherAppApplication;

import java.util.Collection;
import java.util.List;

import zalrazo.managers.UserManager;
import zalrazo.pha.model.categories.Category;

public class KnownCategoryUtil {
  private static final SharedPreferences sharedPreferences = WeatherAppApplication.getContext()
      .getSharedPreferences(WeatherAppApplication.getContext().getPackageName() + "_preferences_known", Context
          .MODE_PRIVATE);

  public static void addKnownCategories(List<Category> categories) {
    if (UserManager.getInstance().getLoggedInUserId() == null) return;
    SharedPreferences.Editor editor = sharedPreferences.edit();

    for (Category category : categories) {
      // Key and value both come from the id, so adding the same id twice overwrites one entry
      // instead of duplicating it; apply writes asynchronously.
      editor.putString("known_" + category.getId().toString(), category.getId().toString());
    }

    editor.apply();
  }

  public static Collection<String> knowCategories() {
    // Returns every stored value; the unchecked cast relies on this file holding only the strings
    // written above.
    return (Collection<String>) sharedPreferences.getAll().values();
  }

  public static void clear() {
    sharedPreferences.edit().clear().apply();
  }
}
