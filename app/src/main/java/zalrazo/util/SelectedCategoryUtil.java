/*
 * Stores per-user category selections in their own SharedPreferences file. Each selected category
 * is one entry whose key joins the logged-in user id and the category id, and whose value is the
 * category id. All four select and deselect overloads go through commitList, which does nothing
 * when no user is logged in. selectedCategories reads the stored values back.
 */
package zalrazo.util;

import android.content.SharedPreferences;

import com.belnotra.weather.app.common.WeatherAppApplication;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import zalrazo.managers.UserManager;
import zalrazo.pha.model.categories.Category;

public class SelectedCategoryUtil {

    private static final String PREFIX = "selection";

    /**
     * Opened once, when the class loads, from the application context; mode 0 is the private mode.
     */
    private static final SharedPreferences sharedPreferences = WeatherAppApplication.getContext().getSharedPreferences(WeatherAppApplication.getContext().getPackageName() + "_preferences_categories", 0);

    public static void selectCategory(Category category) {
        commitList(Collections.singletonList(category), true);
    }

    public static void selectCategory(List<Category> categories) {
        commitList(categories, true);
    }

    public static void deselectCategory(Category category) {
        commitList(Collections.singletonList(category), false);
    }

    public static void deselectCategory(List<Category> categories) {
        commitList(categories, false);
    }

    /**
     * Returns the value of every entry in the file, so it also includes selections stored under
     * other user ids. The cast works because commitList only ever stores String values.
     */
    public static Collection<String> selectedCategories() {
        return (Collection<String>) sharedPreferences.getAll().values();
    }

    private static void commitList(List<Category> categories, boolean selected) {

        // Keys are built from the user id, so without a logged-in user there is no key to write
        // under and the call returns with no change.
        UUID userId = UserManager.getInstance().getLoggedInUserId();
        if (userId == null) {
            return;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();

        // All puts and removes go into one editor and are applied together. Selecting a category
        // twice overwrites the same key, and removing an absent key changes nothing.
        for (Category category : categories) {
            if (selected) {
                editor.putString(formattedKey(userId, category.getId().toString()), category.getId().toString());
            } else {
                editor.remove(formattedKey(userId, category.getId().toString()));
            }
        }

        editor.apply();
    }

    /**
     * For example, user id U and category id C give the key "selection_uU_cC".
     */
    private static String formattedKey(UUID userId, String categoryId) {
        return PREFIX + "_u" + userId.toString() + "_c" + categoryId;
    }

    public static void clear() {
        sharedPreferences.edit().clear().apply();
    }
}
