/*
 * Builds the dialog rows once from a fixed list of string resources: a header row first, then one
 * row per choice. Time gives 8 rows and Sort gives 3. The same object serves as both adapter and
 * DialogPlus listener. A tap on a choice stores its resource id through SortSettingsUtil,
 * dispatches the id as the payload of the sort selection event, and dismisses the dialog.
 */
package zalrazo.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belnotra.weather.app.R;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import zalrazo.events.NotificationCenter;
import zalrazo.filter.cell.FilterItemCell;
import zalrazo.util.SortSettingsUtil;

/**
 * The rows of the map's time filter (or the sort order): a header, then one row per choice. A tap
 * saves the choice by its string id, announces it and closes the dialog.
 */
public class FilterListAdapter extends BaseAdapter implements OnItemClickListener, OnClickListener {

    public enum FilterListType {
        Time, Sort
    }

    /**
     * The display text is resolved once at construction. The resource id stays alongside it
     * because the id, not the text, is what gets saved and dispatched.
     */
    public static class FilterItem {
        private final String filterName;
        private final int filterNameId;
        private final boolean header;
        /**
         * Tells onItemClick which SortSettingsUtil setter to call. Every item of one adapter
         * shares the same value.
         */
        private final boolean sort;

        FilterItem(Context context, int filterNameId, boolean header, boolean sort) {
            this.filterName = context.getString(filterNameId);
            this.filterNameId = filterNameId;
            this.header = header;
            this.sort = sort;
        }

        public String getFilterName() {
            return filterName;
        }

        public int getFilterNameId() {
            return filterNameId;
        }

        public boolean isHeader() {
            return header;
        }

        public boolean isSort() {
            return sort;
        }
    }

    private static final int[] TIME_FILTERS = {R.string.ONE_HOUR, R.string.TWO_HOURS, R.string.FOUR_HOURS,
            R.string.TWENTYFOUR_HOURS, R.string.THREE_DAYS, R.string.ONE_WEEK, R.string.ALL_TIME};

    private static final int[] SORTS = {R.string.SORT_BY_TIME, R.string.SORT_BY_VIEWS};

    private final Context context;
    private final List<FilterItem> items = new ArrayList<>();

    public FilterListAdapter(Context context, FilterListType filterListType) {
        this.context = context;
        boolean sort = filterListType == FilterListType.Sort;
        // The header always sits at position 0, and every choice follows in array order.
        items.add(new FilterItem(context, sort ? R.string.SORT_HEADER : R.string.TIME_FILTER_HEADER, true, sort));
        for (int id : sort ? SORTS : TIME_FILTERS) {
            items.add(new FilterItem(context, id, false, sort));
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, because the list never changes after construction.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires filter_item_cell's root view to be a FilterItemCell. A recycled
        // convertView is reused and reconfigured for the new row.
        FilterItemCell cell = (FilterItemCell) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.filter_item_cell, parent, false));
        cell.configureForFilterItem(items.get(position));
        return cell;
    }

    @Override
    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
        FilterItem filterItem = (FilterItem) item;
        if (filterItem.isHeader()) {
            // Taps on the header do nothing, and the dialog stays open.
            return;
        }
        if (filterItem.isSort()) {
            SortSettingsUtil.setSelectedSort(filterItem.getFilterNameId());
        } else {
            SortSettingsUtil.setSelectedTimeFilter(filterItem.getFilterNameId());
        }
        // Both filter types dispatch the same event name, so listeners tell time from sort only by
        // the id in the payload.
        NotificationCenter.dispatch("com.zalrazo.pha.sort.selection.change", filterItem.getFilterNameId());
        dialog.dismiss();
    }

    @Override
    public void onClick(DialogPlus dialog, View view) {
    }
}
