/*
 * Lists a channel's categories in an expandable list, opens a pin list for a tapped category, and
 * offers menu actions to invite contacts or delete the channel. The channel arrives as a
 * ChannelParcelable under the "channel" extra, and the menu and click paths read it from
 * channelParcelable. A category-deleted notification reloads the list. Deleting the channel closes
 * this screen and dispatches notifications that make the channel list reload.
 */
package zalrazo.activities.categories;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belnotra.weather.app.R;

import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;

import zalrazo.activities.BaseAdActivity;
import zalrazo.activities.pins.PinListActivity;
import zalrazo.adapters.category.CategoryExpandableListAdapter;
import zalrazo.adapters.channel.DeleteChannelAdapter;
import zalrazo.adapters.pins.PinListType;
import zalrazo.contacts.SearchContactsActivity;
import zalrazo.events.NotificationCenter;
import zalrazo.managers.UserManager;
import zalrazo.model.category.CategoryParcelable;
import zalrazo.model.channel.ChannelParcelable;
import zalrazo.pha.model.categories.Category;
import zalrazo.util.AlertUtils;
import zalrazo.util.UserAnalyticsWrapper;

public class CategoryListActivity extends BaseAdActivity {

    /**
     * Set in onCreate from the intent; onCreateOptionsMenu, deleteChannel and sendChannelInvites
     * all read it.
     */
    private ChannelParcelable channelParcelable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserAnalyticsWrapper.logScreenView(UserAnalyticsWrapper.Screen.CHANNEL_PIN_TYPES_LIST);

        setContentView(R.layout.activity_category_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        channelParcelable = getIntent().getParcelableExtra("channel");

        final ExpandableListView categoryExpandableListView = (ExpandableListView)findViewById(R.id.categoryList);
        final ProgressBar progressBar = (ProgressBar)findViewById(R.id.progressBar);

        final CategoryExpandableListAdapter categoryExpandableListAdapter = new CategoryExpandableListAdapter(this, channelParcelable,
            (categoryCollection, fetchError) -> {
                progressBar.setVisibility(View.GONE);
                if (!fetchError) {
                    categoryExpandableListView.setVisibility(View.VISIBLE);
                }
            }
        );
        categoryExpandableListView.setAdapter(categoryExpandableListAdapter);
        categoryExpandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            UserAnalyticsWrapper.logEvent(UserAnalyticsWrapper.Screen.CHANNEL_PIN_TYPES_LIST,
                    UserAnalyticsWrapper.Event.VIEW_PINS_FOR_PIN_TYPE);
            // The children are Category objects, so the tapped one can be cast and passed on
            // directly.
            Category category = (Category) categoryExpandableListAdapter.getChild(groupPosition, childPosition);
            startPinListActivity(category);
            return true;
        });

        // Reloads the categories whenever a category is reported deleted, until onDestroy
        // unregisters.
        NotificationCenter.register("com.zalrazo.pha.notifications.category.deleted", notification -> {
            categoryExpandableListAdapter.loadCategories(null);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotificationCenter.unregister(getClass());
    }

    private void startPinListActivity(final Category category) {
        Intent pinListIntent = new Intent(this, PinListActivity.class);
        // The pin list gets the CATEGORY_IDS type plus a one-element id list that holds this
        // category's id as a string.
        pinListIntent.putExtra("pinListType", PinListType.CATEGORY_IDS);
        pinListIntent.putExtra("category", new CategoryParcelable(category));
        ArrayList<String> ids = new ArrayList<>();
        ids.add(category.getId().toString());
        pinListIntent.putStringArrayListExtra("ids", ids);
        startActivity(pinListIntent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.category_list_menu, menu);

        UUID userId = UserManager.getInstance().getLoggedInUserId();
        // Delete is offered only to the user who created the channel. Objects.equals treats two
        // nulls as equal, so the item also stays visible when both ids are null.
        if (!Objects.equals(channelParcelable.getCreatedByUserId(), userId)) {
            menu.findItem(R.id.deleteChannelMenuItem).setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.inviteMenuItem:
                sendChannelInvites();
                break;
            case R.id.deleteChannelMenuItem:
                deleteChannel();
                break;
            // Any other item, including the up arrow, closes the screen.
            default:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void deleteChannel() {
        final CategoryListActivity activity = this;
        // Cancel does nothing; on OK a progress dialog covers the delete request.
        AlertUtils.alertWithOKCancel(this, R.string.CONFIRM_DELETE_CHANNEL_TITLE, R.string.CONFIRM_DELETE_CHANNEL_MSG, (alertButton, edittext) -> {
            if (alertButton == AlertUtils.AlertButton.OK) {
                MaterialDialog progressDialog = AlertUtils.showProgressDialog(activity, getString(R.string.removing_channel)).show();
                new DeleteChannelAdapter(channelParcelable.getChannelId(), (statusResponse, fetchError) -> {
                    // These steps run whether or not fetchError is set: the dialog closes, this
                    // screen finishes, and the channel-deleted dispatch makes ChannelListActivity
                    // reload its channels.
                    progressDialog.dismiss();
                    activity.finish();
                    NotificationCenter.dispatch("com.zalrazo.pha.notifications.channel.deleted", null);
                    NotificationCenter.dispatch("com.zalrazo.pha.channel.reload", null);
                });
            }
        }).show();
    }

    private void sendChannelInvites() {
        Intent searchIntent = new Intent(this, SearchContactsActivity.class);
        // The contact search receives the channel id as a string under "channelId", the same way
        // ChannelCell's invite button passes it.
        searchIntent.putExtra("channelId", channelParcelable.getChannelId().toString());
        startActivity(searchIntent);
    }
}
