/*
 * A channel group header in the drawer list. It shows the channel name and shows the add-category
 * button only to the channel's creator or when the channel is OPEN. It enables the channel
 * checkbox only when the channel has categories. Button and checkbox clicks are forwarded to
 * ChannelHeaderInteractionListener along with the channel.
 */
package zalrazo.activities.drawer.channelList.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotra.weather.app.R;

import zalrazo.managers.UserManager;
import zalrazo.pha.model.channels.Channel;
import zalrazo.pha.model.channels.OpenChannelStatus;
import zalrazo.util.UserAnalyticsWrapper;

public class ExpandableChannelListHeaderFragment extends LinearLayout {

    public interface ChannelHeaderInteractionListener {
        void didSelectChannelCheck(final Channel channel, boolean checked);
        void didSelectAddCategory(final Channel channel);
    }

    public ExpandableChannelListHeaderFragment(Context context) {
        super(context);
    }

    public ExpandableChannelListHeaderFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableChannelListHeaderFragment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExpandableChannelListHeaderFragment(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void configureForChannel(final Channel channel, ChannelHeaderInteractionListener channelHeaderInteractionListener) {
        final TextView nameLabel = (TextView) this.findViewById(R.id.labelChannelHeader);
        nameLabel.setText(channel.getName());

        final ImageButton addCategoryImageButton = (ImageButton) this.findViewById(R.id.channelHeaderAddCategory);
        // A focusable button inside an ExpandableListView row takes focus from the row and keeps
        // group clicks from expanding it, so focus is turned off.
        addCategoryImageButton.setFocusable(false);

        // Say the logged-in user created the channel: the button is shown. For another user's
        // channel with status OPEN it is also shown, and for another user's channel that is not
        // open it is hidden. getCreatedBy().getId() is dereferenced, so both must be non-null.
        if( !(channel.getCreatedBy().getId().equals(UserManager.getInstance().getLoggedInUserId()) || channel.getOpenChannelStatus() == OpenChannelStatus.OPEN)){
            addCategoryImageButton.setVisibility(View.GONE);
        }else{
            // The click listener is installed only in the visible branch; a hidden button cannot
            // be clicked.
            addCategoryImageButton.setVisibility(View.VISIBLE);
            addCategoryImageButton.setOnClickListener(view -> {
                UserAnalyticsWrapper.logEvent(UserAnalyticsWrapper.Screen.CHANNEL_CATEGORY_FILTER, UserAnalyticsWrapper.Event.ADD_CATEGORY);
                channelHeaderInteractionListener.didSelectAddCategory(channel);
            });
        }

        final CheckBox channelHeaderCheckbox = (CheckBox) this.findViewById(R.id.channelHeaderCheckBox);
        // For a channel with zero categories, the checkbox is disabled and its click listener
        // cannot fire.
        channelHeaderCheckbox.setEnabled(!channel.getCategories().isEmpty());
        // As with category rows, isChecked is read after the CheckBox has toggled, so the listener
        // gets the new state.
        channelHeaderCheckbox.setOnClickListener(view -> channelHeaderInteractionListener.didSelectChannelCheck(channel, channelHeaderCheckbox.isChecked()));
    }
}
