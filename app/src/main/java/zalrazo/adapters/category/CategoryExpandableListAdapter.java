/*
 * Shows one channel's categories in an expandable list that has a single group. The group view is
 * a header with the channel's name and its subscriber and pin counts, and each child is a category
 * row. The constructor starts a request for the channel's categories right away. On success the
 * list is replaced and the view is refreshed. Whether or not it fails, the caller's callback is
 * told whether an error occurred. CategoryCallback reads the JSON "categories" field as the page
 * content, and CategoryMixin keeps the creator id in its own field.
 */
package zalrazo.adapters.category;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.belnotra.weather.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import zalrazo.activities.categories.CategoryCell;
import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.model.channel.ChannelParcelable;
import zalrazo.model.page.PageResponse;
import zalrazo.pha.model.categories.Category;

// single-group list showing the categories of one channel
public class CategoryExpandableListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final ChannelParcelable channel;

    // category that keeps the id of its creator
    public static class CategoryMixin extends Category {
        /**
         * The getter and setter below both use this field in place of the superclass's own
         * storage.
         */
        private UUID createdById;

        @Override
        public void setCreatedBy(UUID user_id) {
            createdById = user_id;
        }
        @Override
        public UUID getCreatedBy() {
            return createdById;
        }
    }

    // response object for callback
    public static class CategoryCallback extends PageResponse<CategoryMixin> {
        private List<CategoryMixin> categories;

        @Override
        @JsonProperty("categories")
        public List<CategoryMixin> getContent() {
            // Created on first access, so callers never get null when the response had no
            // "categories" field or setContent was given null.
            if (categories == null) {
                categories = new ArrayList<>();
            }
            return categories;
        }

        @Override
        public void setContent(List<CategoryMixin> content) {
            categories = content;
        }
    }
    private List<CategoryMixin> categoryList = new ArrayList<>();

    public CategoryExpandableListAdapter(Context context, ChannelParcelable channel, RequestCallback<Void> callback) {
        this.context = context;
        this.channel = channel;
        // The request starts during construction, so the adapter reports zero children until the
        // response arrives.
        loadCategories(callback);
    }

    public void loadCategories(final RequestCallback<Void> callback) {
        String path = "channels/" + channel.getChannelId() + "/categories";
        new AsyncAdapter<>(CategoryCallback.class, path, (response, error) -> {
            if (!error) {
                // Copied into a new list. When the request fails, the previous list stays in
                // place.
                categoryList = new ArrayList<>(response.getContent());
                notifyDataSetChanged();
            }
            if (callback!= null) {
                // Only the error flag matters to the caller; the response value is always null.
                callback.onComplete(null, error);
            }
        });
    }

    @Override
    public int getGroupCount() {
        // Always exactly one group, the channel header, so groupPosition is 0 in every group
        // method.
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return categoryList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Gives a fresh placeholder each time; the header is drawn from the channel field instead.
        return new Object();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return categoryList.get(childPosition);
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
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = Objects.requireNonNull((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            view = inflater.inflate(R.layout.channel_header, null);
        }

        TextView channelName = view.findViewById(R.id.channelName);
        channelName.setText(channel.getChannelName());

        long subscribers = channel.getSubscriberCount();
        Resources res = context.getResources();
        // The long count is cast to int to choose the plural form, while the full long value is
        // what gets formatted into the text.
        String subscriberText = res.getQuantityString(R.plurals.subscriber_type_stats, (int)subscribers, subscribers);
        int pins = channel.getPinCount();
        TextView stats = view.findViewById(R.id.statsText);
        String pinText = res.getQuantityString(R.plurals.pins_stats, pins, pins);
        // App channels show only the pin count. Other channels show subscribers, then two
        // non-breaking spaces, then pins.
        if (channel.isAppChannel()) {
            stats.setText(Html.fromHtml(pinText));
        } else {
            stats.setText(Html.fromHtml(subscriberText + "&nbsp;&nbsp;" + pinText));
        }
        ((ExpandableListView) parent).expandGroup(groupPosition);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Category category = (Category) getChild(groupPosition, childPosition);
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = Objects.requireNonNull((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            view = inflater.inflate(R.layout.category_row, null);
        }
        // The category_row layout's root must be a CategoryCell, or this cast throws a
        // ClassCastException.
        CategoryCell categoryCell = (CategoryCell) view;
        categoryCell.setCategory(category);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
