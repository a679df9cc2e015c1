/*
 * Shows the logged-in user's channels in two expandable groups: channels the user created and
 * channels the user joined. loadChannels resets the groups to two empty lists and requests
 * users/byLogin/channels for this application. On success, it places each channel in group 0 or
 * group 1 by comparing the creator's id with the logged-in user id, then refreshes. The caller's
 * callback receives only the error flag. Group headers expand themselves whenever they are drawn,
 * and each row is a ChannelCell bound to a Channel.
 */
package zalrazo.adapters.channel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import zalrazo.activities.channels.ChannelCell;
import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.managers.UserManager;
import zalrazo.model.userChannel.UserChannelPageResponse;
import zalrazo.pha.model.channels.Channel;
import zalrazo.pha.model.channels.UserChannel;

public class MyChannelsExpandableListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    /**
     * Index 0 holds created channels and index 1 holds joined channels; the list is rebuilt on
     * each load.
     */
    private List<List<Channel>> channelList;

    public MyChannelsExpandableListAdapter(Context context, RequestCallback<Void> callback) {
        super();
        this.context = context;
        loadChannels(callback);
    }

    public void loadChannels(RequestCallback<Void> callback) {
        // The groups are cleared before the request starts, so a reload empties the list and
        // leaves it empty if the request fails.
        channelList = new ArrayList<>();
        // add groups of channels by ownership
        channelList.add(new ArrayList<Channel>());
        channelList.add(new ArrayList<Channel>());
        Map<String, Object> params = new HashMap<>();
        String endPoint = "users/byLogin/channels";
        params.put("includeApplication", WeatherAppApplication.getApplicationId());
        new AsyncAdapter<>(UserChannelPageResponse.class, endPoint, params, (response, isError) -> {
            if (!isError) {
                processChannelResponse(response);
            }
            if (callback != null) {
                // Runs on both success and failure, always with a null result, so callers learn
                // only whether the load failed.
                callback.onComplete(null, isError);
            }
        });
    }

    private void processChannelResponse(UserChannelPageResponse response) {
        List<UserChannel> channels = response.getContent();
        UUID currentUserId = UserManager.getInstance().getLoggedInUserId();
        for (UserChannel channel : channels) {
            UUID userId = channel.getChannel().getCreatedBy().getId();
            // Copies the membership's categories onto the Channel, since rows receive only the
            // Channel.
            channel.getChannel().setCategories(channel.getCategories());
            // Objects.equals tolerates nulls; a channel whose creator id differs from the current
            // id, including when only one of them is null, goes to the joined group.
            if (Objects.equals(userId, currentUserId)) {
                channelList.get(0).add(channel.getChannel());
            } else {
                channelList.get(1).add(channel.getChannel());
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // Always 2, even when both groups are empty, so both headers are always drawn.
        return channelList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ((List<Channel>) getGroup(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return channelList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((List<Channel>) (getGroup(groupPosition))).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String titleString;
        // Group 0 gets the created header; any other position gets the joined header.
        if (groupPosition == 0) {
            titleString = context.getString(R.string.channels_created_header);
        } else {
            titleString = context.getString(R.string.channels_joined_header);
        }
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = Objects.requireNonNull(inflater).inflate(R.layout.my_channels_header, null);
        }
        TextView headerText = (TextView) convertView.findViewById(R.id.headerText);
        headerText.setText(titleString);
        ((ExpandableListView) parent).expandGroup(groupPosition);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean lastChild, View convertView, ViewGroup parent) {
        Channel channel = (Channel) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = Objects.requireNonNull(inflater).inflate(R.layout.my_channels_row, null);
        }

        ((ChannelCell) convertView).setChannel(channel);
        return convertView;
    }
}
