/*
 * Shows an expandable list of channels as groups with their categories as children, and lets the
 * user pick one category for a dropped pin. The adapter is given the UUID from the
 * "selectedCategoryId" extra and loads the channels itself; the spinner hides when that load calls
 * back. Tapping a child tints the row, broadcasts the chosen Category through NotificationCenter
 * and closes the screen. Typing in the toolbar search view filters the same adapter.
 */
package zalrazo.activities.forms.pin;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import com.belnotra.weather.app.R;

import java.util.UUID;

import zalrazo.activities.BaseAdActivity;
import zalrazo.adapters.channel.SelectCategoryListAdapter;
import zalrazo.events.NotificationCenter;
import zalrazo.pha.model.categories.Category;
import zalrazo.pha.model.channels.UserChannel;
import zalrazo.util.UserAnalyticsWrapper;

public class DropPinSelectCategoryList extends BaseAdActivity implements SearchView.OnQueryTextListener {
    /**
     * Created in onCreate and then shared by the child-click handler and the search filter.
     */
    private SelectCategoryListAdapter selectCategoryListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserAnalyticsWrapper.logScreenView(UserAnalyticsWrapper.Screen.SELECT_PIN_TYPE);

        setContentView(R.layout.activity_drop_pin_select_category_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ExpandableListView categoryListView = findViewById(R.id.categoryListView);

        // The launching intent must carry a valid UUID string under "selectedCategoryId". A
        // missing extra or a malformed value makes UUID.fromString throw, so the screen cannot
        // start.
        UUID selectedCategoryId = UUID.fromString(getIntent().getStringExtra("selectedCategoryId"));
        selectCategoryListAdapter = new SelectCategoryListAdapter(this, selectedCategoryId);
        categoryListView.setAdapter(selectCategoryListAdapter);

        ProgressBar categoryLoader = findViewById(R.id.categoryLoader);
        // The callback ignores its success flag, so the spinner is hidden after a failed load as
        // well.
        selectCategoryListAdapter.loadChannelList((channels, success) -> categoryLoader.setVisibility(View.GONE));

        categoryListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            v.setBackgroundColor(ContextCompat.getColor(this, R.color.globalTintColor));
            changeCategorySelection(groupPosition, childPosition);
            return false;
        });
    }

    /**
     * Group positions index UserChannel objects and child positions index that channel's category
     * list. The selection is dispatched before finish() so that listeners receive it while this
     * screen closes.
     */
    private void changeCategorySelection(int groupPosition, int childPosition) {
        UserChannel selectedChannel = (UserChannel) selectCategoryListAdapter.getGroup(groupPosition);
        Category selectedCategory = (Category) selectedChannel.getCategories().get(childPosition);
        NotificationCenter.dispatch("com.zalrazo.pha.drop.pin.category.selection.change", selectedCategory);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.drop_pin_select_category_menu, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Filtering already follows every text change, so submit adds nothing here.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each change starts a new filter pass with the full current text, so clearing the field
        // filters with an empty string.
        selectCategoryListAdapter.getFilter().filter(newText);
        return false;
    }
}
