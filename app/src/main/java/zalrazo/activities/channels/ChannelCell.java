/*
 * A channel list cell that shows a channel's name, its optional description, its category and pin
 * totals, and an invite button. setChannel finds its child views by id, so the cell's layout must
 * already contain them. It rebinds every view on each call.
 */
package zalrazo.activities.channels;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotra.weather.app.R;

import zalrazo.contacts.SearchContactsActivity;
import zalrazo.pha.model.categories.Category;
import zalrazo.pha.model.channels.Channel;
import zalrazo.util.UserAnalyticsWrapper;

public class ChannelCell extends LinearLayout {

    public ChannelCell(Context context) {
        super(context);
    }

    public ChannelCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChannelCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChannelCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setChannel(final Channel channel) {

        TextView channelNameText = (TextView)findViewById(R.id.channelNameText);
        channelNameText.setText(channel.getName());

        TextView descriptionText = (TextView)findViewById(R.id.channelDescription);
        // A null or empty description hides the text view. The else branch sets VISIBLE again, so
        // a cell that hid the view on an earlier call shows it once more.
        if (channel.getDescription() == null || channel.getDescription().equals("")) {
            descriptionText.setVisibility(GONE);
        } else {
            descriptionText.setVisibility(VISIBLE);
            descriptionText.setText(channel.getDescription());
        }

        TextView statsLabel = (TextView)findViewById(R.id.statsText);
        Resources resources = getContext().getResources();
        int pinCount = 0;
        // The pin total is summed over the channel's categories; for example, categories with 2
        // and 5 pins give 7. The category count comes from getCategoryCount, not from the size of
        // the list.
        for (Category category : channel.getCategories()) {
            pinCount += category.getPinCount();
        }
        String categoryCount = resources.getQuantityString(R.plurals.pin_type_stats, channel.getCategoryCount(), channel.getCategoryCount());
        String pinCountString = resources.getQuantityString(R.plurals.pins_stats, pinCount, pinCount);
        // The two &nbsp; entities become non-breaking spaces once Html.fromHtml renders them.
        statsLabel.setText(Html.fromHtml(categoryCount + "&nbsp;&nbsp;" + pinCountString));

        ImageButton button = (ImageButton)findViewById(R.id.inviteFriendsButton);
        // Tapping invite logs the event and opens contact search for this channel, passing its id
        // as a string under "channelId".
        button.setOnClickListener(view -> {
            UserAnalyticsWrapper.logEvent(UserAnalyticsWrapper.Screen.MY_CHANNELS, UserAnalyticsWrapper.Event.INVITE_TO_CHANNEL);
            Intent searchIntent = new Intent(getContext(), SearchContactsActivity.class);
            searchIntent.putExtra("channelId", channel.getId().toString());
            getContext().startActivity(searchIntent);
        });
    }
}
