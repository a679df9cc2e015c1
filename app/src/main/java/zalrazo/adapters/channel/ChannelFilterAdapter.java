/*
 * Lists one channel's categories as checkable rows and keeps a shared category selection in step
 * with the user's checks. The constructor starts an asynchronous channel fetch. The endpoint
 * depends on whether a user is logged in. On a non-empty result the adapter keeps all channels,
 * uses the first channel's categories as rows, marks those categories selected and sorts the
 * channels by name. Each check change, from a row checkbox or from the channel-header and category
 * listener callbacks, updates SelectedCategoryUtil, sends the full selected/deselected map to the
 * server when logged in, and refreshes the rows. Every refresh also broadcasts the channel list
 * through NotificationCenter.
 */
package zalrazo.adapters.channel;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.belnotra.weather.app.R;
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
import zalrazo.image.GlideRoundedCornerTransform;
import zalrazo.image.ImageLoader;
import zalrazo.managers.UserManager;
import zalrazo.model.ApplicationChannelPageResponse;
import zalrazo.model.userChannel.UserChannelPageResponse;
import zalrazo.model.util.ModelHelper;
import zalrazo.pha.model.categories.Category;
import zalrazo.pha.model.channels.Channel;
import zalrazo.pha.model.channels.UserChannel;
import zalrazo.util.SelectedCategoryUtil;
import zalrazo.util.UserAnalyticsWrapper;

/**
 * Rows come from categories, while userChannels feeds the saved selection map and the broadcast
 * payload.
 */
public class ChannelFilterAdapter extends BaseAdapter implements OnItemClickListener, OnClickListener, ExpandableChannelListHeaderFragment.ChannelHeaderInteractionListener, ExpandableChannelListCategoryFragment.CategoryRowInteractionListener {

    private final Context context;
    /**
     * Stays null until a fetch returns content, so getCount reports 0 until then.
     */
    private List<Category> categories;
    /**
     * Starts as an empty list so saving and broadcasting work before any response arrives.
     */
    private List<UserChannel> userChannels = new ArrayList<>();

    private final String TAG = "ChannelFilterAdapter";

    public ChannelFilterAdapter(Context context) {
        super();
        this.context = context;
        // Only starts the request; rows appear when the response callback calls
        // notifyDataSetChanged.
        loadChannelList();
    }

    @Override
    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
    }

    @Override
    public void onClick(DialogPlus dialog, View view) {
    }

    @Override
    public void didSelectAddCategory(Channel channel) {
        // Open the pin type form to add a category to this channel
        Intent intent = new Intent(context, AddPinTypeFormActivity.class);
        // The channel id is passed as a string, not as a UUID extra.
        intent.putExtra("channelName", channel.getName());
        intent.putExtra("channelId", channel.getId().toString());
        context.startActivity(intent);
    }

    @Override
    public void didSelectChannelCheck(Channel channel, boolean isChecked) {
        // A channel header check applies to all of that channel's categories at once, not to a
        // single row.
        if (isChecked) {
            SelectedCategoryUtil.selectCategory((channel.getCategories()));
        } else {
            SelectedCategoryUtil.deselectCategory((channel.getCategories()));
        }
        // The selection is saved before refreshing, so redrawn checkboxes and the broadcast
        // reflect the new state.
        saveCategorySelectionState();
        notifyDataSetChanged();
    }

    @Override
    public void didSelectCategory(Category category, boolean isChecked) {
        if (isChecked) {
            SelectedCategoryUtil.selectCategory((category));
        } else {
            SelectedCategoryUtil.deselectCategory((category));
        }
        saveCategorySelectionState();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Guards the window before the first successful load, when categories is still null.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int position) {
        // Has no bounds guard; the list only asks for positions below getCount.
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Category category = categories.get(position);

        // A new view is inflated only when there is no recycled one. Title, image and checkbox are
        // rebound every time because a recycled row may still show another category.
        if (convertView == null) {
            LayoutInflater categoryInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int layout = R.layout.fargment_expandable_channel_list_category;
            convertView = Objects.requireNonNull(categoryInflater).inflate(layout, parent, false);
        }
        configureForCategory(category, convertView);

        // set correct state of the checkbox
        CheckBox checkBox = (CheckBox) (convertView.findViewById(R.id.channelListCategoryCheck));
        // Checked state is derived from the selected id strings, not stored in the row. For
        // example, a category whose id string is in the selected set is drawn checked.
        checkBox.setChecked(SelectedCategoryUtil.selectedCategories().contains(category.getId().toString()));

        return convertView;
    }

    private void loadChannelList() {
        Map<String, Object> params = new HashMap<>();

        // Logged-out users get the application's public channel list; logged-in users get their
        // own channels, which include this application's channels.
        if (!UserManager.getInstance().userIsLoggedIn()) {
            String applicationChannelEndPoint = "applications/" + WeatherAppApplication.getApplicationId() + "/channels";
            new AsyncAdapter<>(ApplicationChannelPageResponse.class, applicationChannelEndPoint, params, (response, isError) -> {
                // A null, empty or failed response leaves the previous channels and rows
                // untouched; isError itself is not consulted.
                if (response != null && response.getContent() != null && !response.getContent().isEmpty()) {
                    userChannels = response.getContent();
                    // Rows use the first channel in server order, because this line runs before
                    // the sort below.
                    categories = ((UserChannel) response.getContent().get(0)).getCategories();
                    // Each successful load marks all of that channel's categories selected.
                    SelectedCategoryUtil.selectCategory(categories);
                    // Sorts by channel name with String.compareTo, so the ordering is
                    // case-sensitive.
                    Collections.sort(userChannels, (o1, o2) -> o1.getChannel().getName().compareTo(o2.getChannel().getName()));
                    this.notifyDataSetChanged();
                }
            });
        } else {
            String endPoint = "users/byLogin/channels";
            params.put("includeApplication", WeatherAppApplication.getApplicationId());
            new AsyncAdapter<>(UserChannelPageResponse.class, endPoint, params, (response, isError) -> {
                if (response != null && response.getContent() != null && !response.getContent().isEmpty()) {
                    userChannels = response.getContent();
                    categories = ((UserChannel) response.getContent().get(0)).getCategories();
                    SelectedCategoryUtil.selectCategory(categories);
                    Collections.sort(userChannels, (o1, o2) -> o1.getChannel().getName().compareTo(o2.getChannel().getName()));
                    this.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Every refresh dispatches the current channel list, including refreshes triggered by
        // loads and check changes.
        NotificationCenter.dispatch("com.zalrazo.pha.channel.selection.change", userChannels);
    }

    /**
     * Sends every known category id with true if selected and false otherwise. For example,
     * channels holding A, B and C with selection {A, X} give allCategories [B, C] after removeAll
     * and params {A:true, X:true, B:false, C:false}. Selected ids that belong to no loaded channel
     * are still sent as true.
     */
    private void saveCategorySelectionState() {
        // all available category ids
        List<String> allCategories = new ArrayList<>();
        for (UserChannel info : userChannels) {
            for (Category category : info.getCategories()) {
                allCategories.add(category.getId().toString());
            }
        }

        // get selected ids
        Collection<String> selectedCategories = SelectedCategoryUtil.selectedCategories();

        // get deselected categories
        allCategories.removeAll(selectedCategories);

        // Call service to save list of selected categories
        Map<String, Boolean> params = new HashMap<>();
        for (String string : selectedCategories) {
            params.put(string, true);
        }

        // False entries cannot overwrite true ones, because removeAll has already stripped every
        // selected id from allCategories.
        for (String string : allCategories) {
            params.put(string, false);
        }
        // When nobody is logged in, the selection is kept only locally. The save response is
        // ignored.
        if (UserManager.getInstance().userIsLoggedIn()) {
            new SaveSelectedCategoriesAdapter(params, (response, isError) -> {
            });
        }
    }

    private void configureForCategory(final Category category, View convertView) {
        ImageLoader.loadWithoutLoader(Glide.with(WeatherAppApplication.getContext()),
                ModelHelper.categoryImageUrl(category),
                new GlideRoundedCornerTransform(WeatherAppApplication.getContext()),
                (ImageView) convertView.findViewById(R.id.channelListTreeImageView));

        TextView title = (TextView) convertView.findViewById(R.id.labelCategoryName);
        title.setText(category.getName());

        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.channelListCategoryCheck);
        // The listener is reattached on every bind, so a recycled row reports the category it
        // currently shows. By the time onClick runs, CheckBox has already toggled, so isChecked is
        // the new state.
        checkBox.setOnClickListener(v -> {
            UserAnalyticsWrapper.logEvent(UserAnalyticsWrapper.Screen.CHANNEL_CATEGORY_FILTER, UserAnalyticsWrapper.Event.TOGGLE_PIN_TYPE_FILTERED);
            didSelectCategory(category, checkBox.isChecked());
        });
    }
}
