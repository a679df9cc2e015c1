/*
 * Binds one row of a filter and sort list to a FilterListAdapter.FilterItem.
 * configureForFilterItem finds the row's filterImage and filterName child views, sets the name,
 * and picks the icon and colours by item kind. Header rows get a fixed icon, the tint background
 * and white text. Sort and time-filter rows are white with black text, and show a check icon when
 * their id matches the current selection in SortSettingsUtil. The cell must come from a layout
 * that holds both child ids before it is configured.
 */
package zalrazo.filter.cell;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belnotra.weather.app.R;

import zalrazo.filter.FilterListAdapter;
import zalrazo.util.SortSettingsUtil;

public class FilterItemCell extends LinearLayout
{
    public FilterItemCell(Context context)
    {
        super(context);
    }

    public FilterItemCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FilterItemCell(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public FilterItemCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void configureForFilterItem(FilterListAdapter.FilterItem filterItem)
    {
        // The views are looked up on every call. If the layout lacks either id, the lookup gives
        // null and the later setText or setImageDrawable throws.
        final ImageView filterImage = (ImageView) this.findViewById(R.id.filterImage);
        final TextView filterName = (TextView) this.findViewById(R.id.filterName);

        filterName.setText(filterItem.getFilterName());

        Drawable drawable = null;

        // Header is tested before sort, so an item that reports both is drawn as a header. Every
        // branch sets both the background and the text colour, so a reused cell that last showed a
        // header does not keep the tint background on a normal row.
        if(filterItem.isHeader())
        {
            drawable = ContextCompat.getDrawable(this.getContext(),R.drawable.ic_time_filter);

            this.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.globalTintColor));
            filterName.setTextColor(ContextCompat.getColor(getContext(), R.color.whiteColor));
        }
        else if(filterItem.isSort())
        {
            // The selected sort is read from SortSettingsUtil at bind time, so the check mark only
            // moves when the row is bound again after the selection changes.
            drawable = (filterItem.getFilterNameId() == SortSettingsUtil.selectedSort()) ?
                    ContextCompat.getDrawable(this.getContext(),R.drawable.ic_action_done_18dp) :
                    ContextCompat.getDrawable(this.getContext(),R.drawable.ic_action_sort_18dp);

            this.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.whiteColor));
            filterName.setTextColor(ContextCompat.getColor(getContext(), R.color.blackColor));
        }
        else
        {
            // Any item that is neither a header nor a sort is treated as a time filter and
            // compared with the selected time filter.
            drawable = (filterItem.getFilterNameId() == SortSettingsUtil.selectedTimeFilter()) ?
                    ContextCompat.getDrawable(this.getContext(),R.drawable.ic_action_done_18dp) :
                    ContextCompat.getDrawable(this.getContext(),R.drawable.ic_action_schedule_18dp);

            this.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.whiteColor));
            filterName.setTextColor(ContextCompat.getColor(getContext(), R.color.blackColor));
        }

        filterImage.setImageDrawable(drawable);
    }
}
