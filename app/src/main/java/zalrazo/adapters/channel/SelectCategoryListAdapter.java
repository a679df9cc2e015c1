/*
 * Lists the user's channels as groups and their categories as children for picking a category. It
 * supports a name filter and marks the category whose id equals selectedId. loadChannelList
 * fetches the channels, drops those with no categories, and sets both the full and filtered lists
 * to the result. All group and child lookups read the filtered list, which the Filter replaces.
 * Filtering builds copies of each channel that hold only categories whose name contains the query,
 * ignoring case, and leaves out channels with no match; an empty query restores the full list.
 * Nothing is shown until loadChannelList is called.
 */
package zalrazo.adapters.channel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.image.ImageLoader;
import zalrazo.model.userChannel.UserChannelPageResponse;
import zalrazo.model.util.ModelHelper;
import zalrazo.pha.model.categories.Category;
import zalrazo.pha.model.channels.UserChannel;
import zalrazo.util.AlertUtils;
import zalrazo.util.UserAnalyticsWrapper;

public class SelectCategoryListAdapter extends BaseExpandableListAdapter implements Filterable {

    private final Context context;
    private final UUID selectedId;
    /**
     * userChannels is the unfiltered source; filteredUserChannels is what the list displays. Both
     * start empty, so counts are 0 before loading.
     */
    private List<UserChannel> userChannels = new ArrayList<>();
    private List<UserChannel> filteredUserChannels = new ArrayList<>();

    public SelectCategoryListAdapter(Context context, UUID id) {
        super();
        this.context = context;
        this.selectedId = id;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query returns the full list itself, so clearing the filter shows every
                // loaded channel again.
                if (charSequence == null || charSequence.length() == 0 || charSequence.toString().equals("")) {
                    FilterResults results = new FilterResults();
                    results.values = userChannels;
                    return results;
                } else {
                    ArrayList<UserChannel> tempChannels = new ArrayList<>();
                    for (UserChannel userChannel : userChannels) {
                        // A fresh UserChannel is built so trimming its categories leaves the full
                        // list's entries intact. The Channel object itself is shared with the
                        // original entry.
                        UserChannel filteredChannel = new UserChannel();
                        filteredChannel.setChannel(userChannel.getChannel());
                        filteredChannel.setChannelId(userChannel.getChannelId());
                        filteredChannel.setChannelType(userChannel.getChannelType());
                        filteredChannel.setCategories(new ArrayList<>());

                        boolean hasMatchForKeyword = false;
                        for (Category category : userChannel.getCategories()) {
                            // Matching is case-insensitive substring matching. For example, the
                            // query "RAIN" keeps "Heavy rain" and "Rainbow" but drops "Snow".
                            if (category.getName().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                hasMatchForKeyword = true;
                                filteredChannel.getCategories().add(category);
                            }
                        }
                        // A channel whose categories all fail to match is left out entirely rather
                        // than shown as an empty group.
                        if (hasMatchForKeyword) {
                            tempChannels.add(filteredChannel);
                        }
                    }

                    FilterResults results = new FilterResults();
                    results.values = tempChannels;
                    return results;
                }
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {
                // Replaces the displayed list with the filter output; Filter delivers this call on
                // the UI thread.
                filteredUserChannels = (List<UserChannel>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public void loadChannelList(RequestCallback<List<UserChannel>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("includeApplication", WeatherAppApplication.getApplicationId());
        new AsyncAdapter<>(UserChannelPageResponse.class, "users/byLogin/channels", params, (channelPageResponse, isError) -> {
            List<UserChannel> tempList = new ArrayList<>();
            // A null response yields empty lists, but the callback is still called with the error
            // flag.
            if (channelPageResponse != null) {
                List<UserChannel> serverChannelList = channelPageResponse.getContent();

                for (UserChannel userChannel : serverChannelList) {
                    // Channels with no categories are dropped, since they offer nothing to pick.
                    if (!userChannel.getCategories().isEmpty()) {
                        tempList.add(userChannel);
                    }
                }
            }

            // Both fields point to the same new list, so a reload also resets any active filter.
            filteredUserChannels = tempList;
            userChannels = tempList;
            this.notifyDataSetChanged();

            if (callback != null) {
                callback.onComplete(tempList, isError);
            }
        });
    }

    @Override
    public int getGroupCount() {
        return filteredUserChannels.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return filteredUserChannels.get(groupPosition).getCategories().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        UserChannel userChannel = filteredUserChannels.get(groupPosition);
        // Each lookup sets the Channel's categories to this entry's list. For a filtered entry
        // that is the matching subset, applied to the Channel object shared with the full list.
        userChannel.getChannel().setCategories(userChannel.getCategories());
        return userChannel;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return filteredUserChannels.get(groupPosition).getCategories().get(childPosition);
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
        UserChannel userChannel = (UserChannel) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = Objects.requireNonNull(inflater).inflate(R.layout.select_category_channel_header, null);
        }
        TextView name = convertView.findViewById(R.id.channel_name);
        name.setText(userChannel.getChannel().getName());
        ((ExpandableListView) parent).expandGroup(groupPosition);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Category category = (Category) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = Objects.requireNonNull(inflater).inflate(R.layout.select_category_category_cell, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.category_name);
        name.setText(category.getName());
        ImageView icon = (ImageView) convertView.findViewById(R.id.category_icon);
        ImageLoader.loadWithoutLoader(Glide.with(context), ModelHelper.categoryImageUrl(category), ImageLoader.ImageScaleType.FIT_CENTER, icon);

        View categorySelectedIcon = convertView.findViewById(R.id.categorySelectedIcon);
        // Visibility is set on every bind in both branches because rows are recycled between
        // categories.
        if (Objects.equals(selectedId, category.getId())) {
            categorySelectedIcon.setVisibility(View.VISIBLE);
        } else {
            categorySelectedIcon.setVisibility(View.GONE);
        }

        ImageButton infoIcon = convertView.findViewById(R.id.categoryInfoIcon);
        // The info button is hidden when instructions are null or empty.
        if (category.getInstructions() == null || category.getInstructions().equals("")) {
            infoIcon.setVisibility(View.GONE);
        } else {
            infoIcon.setVisibility(View.VISIBLE);
        }

        // The listener is reattached on each bind, so the dialog shows the category the row
        // currently displays.
        infoIcon.setOnClickListener(v -> {
            UserAnalyticsWrapper.logEvent(UserAnalyticsWrapper.Screen.SELECT_PIN_TYPE, UserAnalyticsWrapper.Event.VIEW_PIN_TYPE_DESCRIPTION);
            AlertUtils.alertWithOK(context, category.getName(), category.getInstructions()).show();
        });

        return convertView;
    }

}
