/*
 * Binds a list of MENUNEW entries to sub-menu rows in a RecyclerView. Each row shows its title and
 * is highlighted when that title matches the selected menu item held by the application singleton.
 * The row whose screen matches the alert drawer option also shows an alert count. A tap on a title
 * reads the row index back from the view's tag, records the new selection in the application and
 * passes the entry to the hosting context's listener.
 */
package com.belnotra.weather.app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.menunew.MENUNEW;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.view.fragments.MenuFragment;

import java.util.List;

public class SubMenuAdapter extends RecyclerView.Adapter<SubMenuAdapter.SubMenuHolder> {

    private List<MENUNEW> subList;
    private MenuFragment.onMenuItemClickListener mMenuItemClickListener;
    private Context context;
    private WeatherAppApplication appInstance;

    SubMenuAdapter(Context context, List<MENUNEW> mMenuList) {
        this.subList = mMenuList;
        // The passed context must implement MenuFragment.onMenuItemClickListener, or this cast
        // throws ClassCastException when the adapter is built.
        mMenuItemClickListener = (MenuFragment.onMenuItemClickListener) context;
        this.context = context;
        appInstance = WeatherAppApplication.getInstance();
    }

    @Override
    public SubMenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inflate_sub_menu_item, parent, false);
        return new SubMenuHolder(view);
    }

    @Override
    public void onBindViewHolder(SubMenuHolder holder, int position) {
        if (subList.get(position).getTitle() != null) {
            // The match ignores case, so a title of "forecast" is shown as "Hour-by-Hour
            // forecast", keeping the title's own casing.
            if (subList.get(position).getTitle().equalsIgnoreCase("Forecast")) {
                holder.subHeadingText.setText("Hour-by-Hour " + subList.get(position).getTitle());
            } else {
                holder.subHeadingText.setText(subList.get(position).getTitle());
            }
        }
        // Both branches set the selected state because recycled holders keep whatever state they
        // were last given.
        if (appInstance.getSelectedMenuItem().equalsIgnoreCase(subList.get(position).getTitle())) {
            holder.mBackground.setSelected(true);
        } else {
            holder.mBackground.setSelected(false);
        }
        if (subList != null && subList.get(position).getScreen() != null
                && subList.get(position).getScreen().equalsIgnoreCase(context.getResources().getString(R.string.drawer_alert_option))) {
            holder.alertCount.setVisibility(View.VISIBLE);
            // The count is the size of the sorted alert list at bind time, so it only changes when
            // this row is bound again.
            holder.alertCount.setText("" + WeatherDataPresenter.newInstance().getSortedNotificationAlerts().size());
        } else {
            holder.alertCount.setVisibility(View.GONE);
        }

        // Stores the bound position so onClick can find the entry; the tag reflects the position
        // as of the last bind.
        holder.subHeadingText.setTag(position);
    }

    @Override
    public int getItemCount() {
        return subList.size();
    }

    class SubMenuHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView subHeadingText;
        ConstraintLayout mBackground;
        TextView alertCount;

        public SubMenuHolder(View view) {
            super(view);
            subHeadingText = view.findViewById(R.id.sub_heading_text);
            subHeadingText.setOnClickListener(this);
            alertCount = (TextView) view.findViewById(R.id.alert_count);
            mBackground = view.findViewById(R.id.parent_layout);
        }

        @Override
        public void onClick(View view) {
            //Get the position of the item to be clicked.
            int subMenuItemsPosition = Integer.parseInt(view.getTag().toString());
            // A null or empty title makes the click do nothing.
            String subTitle = subList.get(subMenuItemsPosition).getTitle();
            //check for null
            if (!TextUtils.isEmpty(subTitle)) {
                //pass the view and the object to the owner
                if (!appInstance.getSelectedMenuItem().equalsIgnoreCase(subTitle)) {
                    // The selection is stored only when it differs, ignoring case, from the
                    // current one; the listener below is still called when the same item is tapped
                    // again.
                    appInstance.setSelectedMenuItem(subTitle);
                    mBackground.setSelected(false);
                }
                mMenuItemClickListener.onMenuItemClick(view, subList.get(subMenuItemsPosition));

            }
        }
    }
}
