/*
 * Builds a two-row navigation menu: row 0 is a weather section headed with the current city, and
 * row 1 is a "More" section, each holding a nested RecyclerView fed by SubMenuAdapter. The
 * constructor splits the incoming menu list into top and bottom lists. It also adds generated
 * items for the current shared notification, the app's Updates screen and, when sorted alerts
 * exist, a warnings entry, placing them according to isTrial. onBindViewHolder then gives each
 * list to a new SubMenuAdapter in its row.
 */
package com.belnotra.weather.app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.menunew.MENUNEW;
import com.belnotra.weather.app.model.response.Alert;
import com.belnotra.weather.app.model.response.AlertNotificationBase;
import com.belnotra.weather.app.model.response.Notification;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;

import java.util.ArrayList;
import java.util.List;

public class MainMenuAdapter extends RecyclerView.Adapter {
    /**
     * View types for the two fixed rows, chosen by position in getItemViewType.
     */
    private final int WEATHER_VIEW = 1;
    private final int MORE_OPTION_VIEW = 2;

    private Context _mContext;
    private List<MENUNEW> listTopMenu, listBottomMenu;
    private WeatherAppApplication weatherAppInstance;

    /**
     * A non-empty list must hold at least two items: items 0 and 1 go to the top section and items
     * from index 2 on go to the bottom, and fewer items throw IndexOutOfBoundsException. An empty
     * list leaves both lists null. With a notification and alerts, trial mode gives top = item 0,
     * item 1, warnings and bottom = notification, Updates, items 2 onward.
     */
    public MainMenuAdapter(Context context, List<MENUNEW> list, boolean isTrial) {
        _mContext = context;
        weatherAppInstance = WeatherAppApplication.getInstance();
        WeatherDataPresenter presenter = WeatherDataPresenter.newInstance();
        if (list.size() > 0) {
            if (isTrial) {
                listTopMenu = new ArrayList<>();
                listTopMenu.add(list.get(0));
                listTopMenu.add(list.get(1));
                List<Alert> sortedNotificationAlerts = presenter.getSortedNotificationAlerts();
                if (sortedNotificationAlerts != null && sortedNotificationAlerts.size() > 0) {
                    MENUNEW alertsMenuItem = new MENUNEW();
                    alertsMenuItem.setTitle(_mContext.getResources().getString(R.string.drawer_warning_updates));
                    alertsMenuItem.setScreen(_mContext.getResources().getString(R.string.drawer_alert_option));
                    listTopMenu.add(alertsMenuItem);
                }

                listBottomMenu = new ArrayList<>();
                MENUNEW tempMenuItem = new MENUNEW();
                AlertNotificationBase alertNotificationBase = SharedResources.newInstance().getNotification();
                // A notification that is neither an Alert nor a Notification is still added,
                // without a title.
                if (alertNotificationBase != null) {
                    if (alertNotificationBase instanceof Alert) {
                        tempMenuItem.setTitle(((Alert) alertNotificationBase).getName());
                    } else if (alertNotificationBase instanceof Notification) {
                        tempMenuItem.setTitle(((Notification) alertNotificationBase).getBanner());
                    }

                    tempMenuItem.setScreen(_mContext.getResources().getString(R.string.drawer_notification_option));
                    listBottomMenu.add(tempMenuItem);
                }

                MENUNEW temp = new MENUNEW();
                temp.setTitle(context.getString(R.string.app_name) + " Updates");
                temp.setScreen(_mContext.getResources().getString(R.string.drawer_met_updates));
                listBottomMenu.add(temp);
                // The trial bottom list is a new ArrayList that holds the same item references.
                listBottomMenu.addAll(list.subList(2, list.size()));

            } else {
                // Outside trial mode, with a notification and alerts, top = notification, item 0,
                // item 1, Updates, warnings, and bottom = items 2 onward.
                listTopMenu = new ArrayList<>();
                MENUNEW tempMenuItem = new MENUNEW();
                AlertNotificationBase alertNotificationBase = SharedResources.newInstance().getNotification();
                if (alertNotificationBase != null) {
                    if (alertNotificationBase instanceof Alert) {
                        tempMenuItem.setTitle(((Alert) alertNotificationBase).getName());
                    } else if (alertNotificationBase instanceof Notification) {
                        tempMenuItem.setTitle(((Notification) alertNotificationBase).getBanner());
                    }
                    tempMenuItem.setScreen(_mContext.getResources().getString(R.string.drawer_notification_option));
                    listTopMenu.add(tempMenuItem);
                }
                listTopMenu.add(list.get(0));
                listTopMenu.add(list.get(1));
                MENUNEW temp = new MENUNEW();
                temp.setTitle(context.getString(R.string.app_name) + " Updates");
                temp.setScreen(_mContext.getResources().getString(R.string.drawer_met_updates));
                listTopMenu.add(temp);

                List<Alert> sortedNotificationAlerts = presenter.getSortedNotificationAlerts();
                if (sortedNotificationAlerts != null && sortedNotificationAlerts.size() > 0) {
                    MENUNEW alertsMenuItem = new MENUNEW();
                    alertsMenuItem.setTitle(context.getResources().getString(R.string.drawer_warning_updates));
                    alertsMenuItem.setScreen(_mContext.getResources().getString(R.string.drawer_alert_option));
                    listTopMenu.add(alertsMenuItem);
                }
                // This is a subList view backed by the caller's list, so it reflects that list and
                // must not outlive structural changes to it.
                listBottomMenu = list.subList(2, list.size());
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == WEATHER_VIEW) {
            View v = inflater.inflate(R.layout.sub_menu_list, parent, false);
            return new TopViewHolder(v);
        } else {
            View v = inflater.inflate(R.layout.sub_menu_list, parent, false);
            return new BottomViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A new SubMenuAdapter is created on every bind of either row.
        int viewType = getItemViewType(position);

        if (viewType == WEATHER_VIEW) {
            TopViewHolder topViewHolder = (TopViewHolder) holder;
            topViewHolder.sub_menu_list.setAdapter(new SubMenuAdapter(_mContext, listTopMenu));
            String cityName = weatherAppInstance.getmCurrentSelectedCity();
            // An empty city name, or the literal text "null", becomes a single space, so the
            // heading reads two spaces and "Weather"; "Leeds" gives "Leeds Weather".
            if (TextUtils.isEmpty(cityName) || cityName.equalsIgnoreCase("null")) {
                cityName = " ";
            }
            topViewHolder.heading.setText(String.format("%s Weather", cityName));
        } else if (viewType == MORE_OPTION_VIEW) {
            BottomViewHolder bottomViewHolder = (BottomViewHolder) holder;
            bottomViewHolder.subItemList.setAdapter(new SubMenuAdapter(_mContext, listBottomMenu));
            bottomViewHolder.view.setVisibility(View.VISIBLE);
            bottomViewHolder.heading.setText("More");
        }
    }


    @Override
    public int getItemCount() {
        // The menu always has two rows, even when the top or bottom list is empty or null.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return WEATHER_VIEW;
        else
            return MORE_OPTION_VIEW;
    }

    /**
     * Each holder sets up its nested list with a vertical LinearLayoutManager and the default item
     * animator; the adapter is attached later, at bind time.
     */
    class TopViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView sub_menu_list;
        private TextView heading;

        public TopViewHolder(View v) {
            super(v);
            heading = v.findViewById(R.id.heading_text);
            LinearLayoutManager layoutManager = new LinearLayoutManager(_mContext, LinearLayoutManager.VERTICAL, false);
            sub_menu_list = v.findViewById(R.id.sub_menu_list);
            sub_menu_list.setLayoutManager(layoutManager);
            sub_menu_list.setItemAnimator(new DefaultItemAnimator());
        }
    }

    class BottomViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView subItemList;
        private TextView heading;
        private View view;

        public BottomViewHolder(View v) {
            super(v);
            heading = v.findViewById(R.id.heading_text);
            view = v.findViewById(R.id.view1);
            LinearLayoutManager layoutManager = new LinearLayoutManager(_mContext, LinearLayoutManager.VERTICAL, false);
            subItemList = v.findViewById(R.id.sub_menu_list);
            subItemList.setLayoutManager(layoutManager);
            subItemList.setItemAnimator(new DefaultItemAnimator());
        }
    }
}
