/*
 * Shows the user's channels as groups of an expandable list, with each channel's categories as
 * children, and uses checkboxes to select categories. The channel list comes from a shared cache
 * or from the server. Logged-out users get the application's channels and logged-in users get
 * their own. Each server load replaces the list, selects categories, sorts the channels by name
 * and refreshes the view. Every refresh broadcasts the list through NotificationCenter. Header and
 * row checkbox events change the selection held by SelectedCategoryUtil, and
 * saveCategorySelectionState then sends a map of each category id to its selected state, but only
 * for logged-in users.
 */
package zalrazo.adapters.channel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppApplication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import zalrazo.activities.drawer.channelList.cells.ExpandableChannelListCategoryFragment;
import zalrazo.activities.drawer.channelList.cells.ExpandableChannelListHeaderFragment;
import zalrazo.activities.forms.category.AddPinTypeFormActivity;
import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.settings.SaveSelectedCategoriesAdapter;
import zalrazo.events.NotificationCenter;
import zalrazo.managers.UserManager;
import zalrazo.model.ApplicationChannelPageResponse;
import zalrazo.model.userChannel.UserChannelPageResponse;
import zalrazo.pha.model.categories.Category;
import zalrazo.pha.model.channels.Channel;
import zalrazo.pha.model.channels.UserChannel;
import zalrazo.util.KnownCategoryUtil;
import zalrazo.util.SelectedCategoryUtil;

public class ChannelExpandableListAdapter extends BaseExpandableListAdapter implements ExpandableChannelListHeaderFragment.ChannelHeaderInteractionListener, ExpandableChannelListCategoryFragment.CategoryRowInteractionListener {

    private final Context context;
    /**
     * Replaced as a whole by each load; group positions index straight into it.
     */
    private List<UserChannel> userChannels = new ArrayList<>();
    /**
     * Makes sure group 0 is expanded only the first time it is drawn, so the user can collapse it
     * afterwards.
     */
    private boolean isCategoryExpanded = false;



    public ChannelExpandableListAdapter(Context context, boolean isSettingsScreen) {
        this.context = context;
        context.getApplicationContext();
        // With a null callback, cached channels are used when there are any, and a request goes
        // out only when the cache is empty.
        loadChannelList(null);
    }
    public ChannelExpandableListAdapter(Context context) {
        this.context = context;
        context.getApplicationContext();
        loadChannelList(null);
    }
    // uses the cached channels, or loads them from the server when none are cached or a callback
    // asks for them (a channel reload)
    public void loadChannelList(final ChannelAdapterCallback callback) {
        List<UserChannel> userChannels = SharedResources.newInstance().getUserChannels();
        // When channels are cached and no callback is given, no request is sent.
        if (callback != null || userChannels.size() ==0) {
            Map<String, String> params = new HashMap<>();
            // Logged-out users get the application's channel list. Logged-in users get their own
            // channels, with the application id passed as includeApplication.
            if (!UserManager.getInstance().userIsLoggedIn()) {
                new AsyncAdapter<>(ApplicationChannelPageResponse.class,
                        "applications/" + WeatherAppApplication.getApplicationId() + "/channels",
                        params,
                        (ApplicationChannelPageResponse response, boolean error) -> {
                            // A missing or empty response returns early. The list stays as it was,
                            // and the callback is not called.
                            if (response == null || response.getContent() == null || response.getContent().size() <=0) return;
                            this.userChannels = response.getContent();
                            SharedResources.newInstance().setuserChannels(this.userChannels);
                            // Taken before sorting, so the categories selected are those of the
                            // first channel in the server's order. For example, [Storm, Alerts]
                            // selects Storm's categories and is then sorted to [Alerts, Storm].
                            UserChannel defaultChannel = this.userChannels.get(0);
                            if (defaultChannel != null) {
                                SelectedCategoryUtil.selectCategory(defaultChannel.getCategories());
                                // String.compareTo is case-sensitive, so "Zeta" sorts before
                                // "alpha".
                                Collections.sort(this.userChannels, (UserChannel u1, UserChannel u2)->u1.getChannel().getName().compareTo(u2.getChannel().getName()));
                            }
                            notifyDataSetChanged();
                            if (callback != null) {
                                callback.channelsLoaded();
                            }
                        },
                        false
                );
            } else {
                params.put("includeApplication", WeatherAppApplication.getApplicationId().toString());
                new AsyncAdapter<>(UserChannelPageResponse.class,
                        "users/byLogin/channels",
                        params,
                        (UserChannelPageResponse response, boolean error) -> {
                            if (response == null || response.getContent() == null || response.getContent().size() <=0) return;
                            this.userChannels = response.getContent();
                            SharedResources.newInstance().setuserChannels(this.userChannels);
                            // For logged-in users, every server load selects the categories of all
                            // channels.
                            for (int i = 0; i < this.userChannels.size(); i++) {
                                SelectedCategoryUtil.selectCategory(this.userChannels.get(i).getCategories());
                            }
                            Collections.sort(this.userChannels, (UserChannel u1, UserChannel u2)->u1.getChannel().getName().compareTo(u2.getChannel().getName()));
                            notifyDataSetChanged();
                            if (callback != null) {
                                callback.channelsLoaded();
                            }
                        }
                );
            }
        } else {
            // The cached list is used as it is; it is neither sorted nor selected again here.
            this.userChannels = userChannels;
            notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetChanged() {

        super.notifyDataSetChanged();
        // inform listeners that the channel list has been changed
        NotificationCenter.dispatch("com.zalrazo.pha.channel.selection.change", userChannels);
    }


    @Override
    public int getGroupCount() {
        return userChannels.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Number of children is the number of categories in that channel.
        return userChannels.get(groupPosition).getCategories().size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        // getGroupView calls this for each header it draws, so the steps below run on every
        // render.
        UserChannel userChannel = userChannels.get(groupPosition);
        // Copies the categories onto the Channel, because configureForChannel and
        // didSelectChannelCheck read categories through the Channel.
        userChannel.getChannel().setCategories(userChannel.getCategories());
        List<Category> unseenCategories = new ArrayList<>();
        Collection<String> knownCategories = KnownCategoryUtil.knowCategories();
        for (Category cat : userChannel.getCategories()) {
            // Matched by id string. A category not yet recorded as known counts as new.
            if (!knownCategories.contains(cat.getId().toString())) unseenCategories.add(cat);
        }
        // When nothing is new, this returns before saving, so redrawing a header sends no request.
        if (unseenCategories.isEmpty()) {
            return userChannel;
        }
        SelectedCategoryUtil.selectCategory(unseenCategories);
        KnownCategoryUtil.addKnownCategories(unseenCategories);
        // New categories are selected and recorded as known, so each one is selected automatically
        // only once and then saved.
        saveCategorySelectionState();
        return userChannel;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return userChannels.get(groupPosition).getCategories().get(childPosition);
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
        final UserChannel userChannel = (UserChannel) getGroup(groupPosition);
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = Objects.requireNonNull((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            view = inflater.inflate(R.layout.fragment_expandable_channel_list_header, null);
        }

        ExpandableChannelListHeaderFragment channelCell = (ExpandableChannelListHeaderFragment) view;
        channelCell.configureForChannel(userChannel.getChannel(), this);
        List<String> catIds = new ArrayList<>();
        for (Category cat : userChannel.getCategories()) {
            catIds.add(cat.getId().toString());
        }
        CheckBox checkBox = view.findViewById(R.id.channelHeaderCheckBox);
        // Reset first, because a recycled view may still show the dash background from another
        // channel.
        checkBox.setBackgroundColor(Color.TRANSPARENT);
        // Three states. With all categories selected the box is checked. With some selected it is
        // unchecked with a dash background, for example 2 of 3. With none selected it is plain
        // unchecked. A channel with no categories is always unchecked.
        if (!catIds.isEmpty() && SelectedCategoryUtil.selectedCategories().containsAll(catIds)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
            if (!Collections.disjoint(catIds, SelectedCategoryUtil.selectedCategories())) {
                checkBox.setBackground(context.getResources().getDrawable(R.drawable.tristate_dash));
            }
        }

        //check if its first item in list
        if (groupPosition == 0 && isCategoryExpanded == false) {
            isCategoryExpanded = true;
            ((ExpandableListView) parent).expandGroup(groupPosition);
        }

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Category category = (Category)getChild(groupPosition, childPosition);
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = Objects.requireNonNull((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            // Passing parent with false uses the parent's layout params without attaching the
            // view, unlike the header, which is inflated with a null parent.
            view = inflater.inflate(R.layout.fargment_expandable_channel_list_category, parent, false);
        }

        ExpandableChannelListCategoryFragment categoryFragment = (ExpandableChannelListCategoryFragment) view;
        categoryFragment.configureForCategory(category, this);

        // update selection
        CheckBox categoryCheckbox = view.findViewById(R.id.channelListCategoryCheck);
        // Checked only when the shared selection contains this category's id string.
        categoryCheckbox.setChecked(SelectedCategoryUtil.selectedCategories().contains(category.getId().toString()));

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; checkbox events come back through the listener passed to
        // configureForCategory.
        return false;
    }

    @Override
    public void didSelectAddCategory(Channel channel) {
        // The channel name and id are passed to the form as string extras.
        Intent intent = new Intent(context, AddPinTypeFormActivity.class);
        intent.putExtra("channelName", channel.getName());
        intent.putExtra("channelId", channel.getId().toString());
        context.startActivity(intent);
    }

    @Override
    public void didSelectChannelCheck(Channel channel, boolean isChecked) {
        if (isChecked) {
            // A header checkbox selects or deselects every category in that channel. Saving and
            // refreshing afterwards redraws the headers and rows from the new selection.
            SelectedCategoryUtil.selectCategory(channel.getCategories());
        } else {
            SelectedCategoryUtil.deselectCategory(channel.getCategories());
        }
        saveCategorySelectionState();
        notifyDataSetChanged();
    }

    @Override
    public void didSelectCategory(Category category, boolean isChecked) {
        if (isChecked) {
            SelectedCategoryUtil.selectCategory(category);
        } else {
            SelectedCategoryUtil.deselectCategory(category);
        }
        saveCategorySelectionState();
        notifyDataSetChanged();
    }

    /**
     * For example, with loaded categories A, B and C and only A selected, the map is {A: true, B:
     * false, C: false}. Selected ids that are not in any loaded channel are still sent as true.
     */
    private void saveCategorySelectionState() {
        // save selected categories: selected ones map to true, the remaining ones to false
        Collection<String> enabledCategories = new ArrayList<>();
        for (UserChannel channel : userChannels) {
            for (Category cat : channel.getCategories()) {
                enabledCategories.add(cat.getId().toString());
            }
        }
        Collection<String> selectedCategories = SelectedCategoryUtil.selectedCategories();
        // Leaves only the loaded ids that are not selected; these are mapped to false below.
        enabledCategories.removeAll(selectedCategories);
        Map<String, Boolean> subscriptions = new HashMap<>();
        for (String uuiString : selectedCategories) {
            subscriptions.put(uuiString, true);
        }
        for (String uuidString : enabledCategories) {
            subscriptions.put(uuidString, false);
        }
        // only saved on the backend if user is logged in
        if(UserManager.getInstance().userIsLoggedIn()) {
            // The response and error are ignored, and the selection changes whatever the server
            // returns.
            new SaveSelectedCategoriesAdapter(subscriptions, (response, error) -> {
                // not particularly concerned with the response
            });
        }
    }

    /**
     * Called only after a server load that returns at least one channel; the cache path never
     * calls it.
     */
    public interface ChannelAdapterCallback {
        void channelsLoaded();
    }
}
