/*
 * Lists channels in an expandable list and opens a channel's categories when one is tapped. The
 * adapter fetches the channels and reports back through the callback, which hides the spinner and
 * shows the list on success. A channel-deleted notification, which CategoryListActivity dispatches
 * after a delete, reloads the channels until onDestroy unregisters.
 */
package zalrazo.activities.channels;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.belnotra.weather.app.R;

import zalrazo.activities.BaseAdActivity;
import zalrazo.activities.categories.CategoryListActivity;
import zalrazo.adapters.channel.MyChannelsExpandableListAdapter;
import zalrazo.events.NotificationCenter;
import zalrazo.model.channel.ChannelParcelable;
import zalrazo.pha.model.channels.Channel;
import zalrazo.util.UserAnalyticsWrapper;

public class ChannelListActivity extends BaseAdActivity {

    /**
     * Kept as a field so the click listener and the notification handler reach the same adapter.
     */
    private MyChannelsExpandableListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserAnalyticsWrapper.logScreenView(UserAnalyticsWrapper.Screen.MY_CHANNELS);

        setContentView(R.layout.activity_channel_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        final ExpandableListView channelExpandableListView = (ExpandableListView)findViewById(R.id.channelList);
        final ProgressBar progressBar = (ProgressBar)findViewById(R.id.progressBar);

        adapter = new MyChannelsExpandableListAdapter(this, (channelCollection, fetchError) -> {
            // A failed fetch hides the spinner but leaves the list hidden.
            progressBar.setVisibility(View.GONE);
            if (!fetchError) {
                channelExpandableListView.setVisibility(View.VISIBLE);
            }
        });
        channelExpandableListView.setAdapter(adapter);
        channelExpandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            // The children are Channel objects, cast straight from the adapter.
            Channel channel = (Channel) adapter.getChild(groupPosition, childPosition);
            startCategoryListActivity(channel);
            return true;
        });

        NotificationCenter.register("com.zalrazo.pha.notifications.channel.deleted", notification -> {
            adapter.loadChannels(null);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotificationCenter.unregister(getClass());
    }

    private void startCategoryListActivity(final Channel channel) {
        Intent categoryListIntent = new Intent(this, CategoryListActivity.class);
        // Stored under "channel" as a ChannelParcelable, which is where CategoryListActivity reads
        // it.
        categoryListIntent.putExtra("channel", new ChannelParcelable(channel));
        startActivity(categoryListIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
