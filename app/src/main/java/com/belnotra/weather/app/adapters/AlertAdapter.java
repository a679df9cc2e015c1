/*
 * Shows weather alerts as RecyclerView rows with a red or blue background chosen by each alert's
 * priority color. Tapping a row makes MainActivity select tab 4 and swaps an AlertFragment into
 * the drawer container, so the context passed in must be a MainActivity. The constructor copies
 * the alerts and keeps their count, and it turns the distinct alert-type set into a list. Two
 * private builders use these to write summary sentences that count alerts by type, matching types
 * against alert names by substring.
 */
package com.belnotra.weather.app.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.response.Alert;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belnotra.weather.app.view.fragments.AlertFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AlertAdapter extends RecyclerView.Adapter<AlertAdapter.AlertViewHolder> {
    /**
     * Filled with addAll in the constructor, so adding or removing items in the caller's list
     * later does not change this adapter.
     */
    private List<Alert> alertsList = new ArrayList<>();
    private Context _mContext;
    /**
     * The alert count taken at construction; the multi-type summary subtracts from it to get the
     * number of "Other Alerts".
     */
    int totalSize;
    /**
     * The list follows the passed Set's iteration order, which decides which type counts as
     * "first" (index 0) and "second" (index 1).
     */
    List<String> differentAlertTypes;

    public AlertAdapter(List<Alert> alertList,
                        Context _context, Set<String> alertTypeSet) {
        this.alertsList.addAll(alertList);
        this._mContext = _context;
        totalSize = alertsList.size();
        this.differentAlertTypes = new ArrayList<String>(alertTypeSet);
    }


    class AlertViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView alertText;
        RelativeLayout parentLayout;

        public AlertViewHolder(View view) {
            super(view);
            alertText = (TextView) view.findViewById(R.id.alert_name);
            parentLayout = (RelativeLayout) view.findViewById(R.id.parent_layout);
            view.setOnClickListener(this);

        }


        @Override
        public void onClick(View view) {
            ((MainActivity)_mContext).lastSelectedTabPosition = 4;
            ((MainActivity)_mContext).markTabAsSelected(4);
            Bundle bundle = new Bundle();
            bundle.putString("title", _mContext.getResources().getString(R.string.updates));
            AlertFragment fragment = AlertFragment.newInstance();
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransactionObject = ((MainActivity)_mContext).getSupportFragmentManager().beginTransaction();
            // The fragment is tagged with the drawer-alert string, and the transaction goes on the
            // back stack so Back undoes it. commitAllowingStateLoss lets it commit even after
            // state is saved, at the cost of possibly losing it on restore.
            fragmentTransactionObject.replace(R.id.radar_left_drawer_wrapper, fragment, _mContext.getString(R.string.drawer_alert_option));
            fragmentTransactionObject.addToBackStack(null);
            fragmentTransactionObject.commitAllowingStateLoss();
        }
    }

    @Override
    public AlertViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inflate_alert_text, parent, false);
        return new AlertViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AlertViewHolder holder, int position) {
        Alert alert = alertsList.get(position);
        // The match is exact and case-sensitive: only "red" gives the red background, and any
        // other value gives blue.
        if (alert.getmPriorityColor().equals("red")) {
            holder.parentLayout.setBackgroundResource(R.drawable.red_weather_alert_background);
        } else {
            holder.parentLayout.setBackgroundResource(R.drawable.blue_weather_alert_background);
        }

        holder.alertText.setText(alert.getText());

    }

    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * Needs at least two types, because it reads indexes 0 and 1. The type named first in the
     * sentence is the last one in differentAlertTypes that contains any WEATHER_TYPES entry; if
     * none does, it falls back to the first type.
     */
    private String getStatementForTwoAlertTypes() {
        StringBuffer statement = new StringBuffer();
        String alertTypeWhichOccursMore = "";
        int minIdxOfTwoAlertType = 0;
        for (String alertType : differentAlertTypes) {
            for (int idx = 1; idx <= WeatherAppConstants.WEATHER_TYPES.length; idx++) {
                if (alertType.contains(WeatherAppConstants.WEATHER_TYPES[idx - 1])) {
                    if (minIdxOfTwoAlertType == 0 || minIdxOfTwoAlertType > idx) {
                        minIdxOfTwoAlertType = idx;
                    }
                    alertTypeWhichOccursMore = alertType;
                    break;
                }
            }
        }
        if (alertTypeWhichOccursMore.trim().length() == 0) {
            alertTypeWhichOccursMore = differentAlertTypes.get(0);
        }

        int totalAlertsOfFirstType = 0;
        int totalAlertsOfSecondType = 0;
        // Each alert is counted at most once: the first type is tested first, and alerts matching
        // neither type are skipped.
        for (Alert alert : alertsList) {
            if (alert.getName().contains(differentAlertTypes.get(0))) {
                totalAlertsOfFirstType++;
                continue;
            } else if (alert.getName().contains(differentAlertTypes.get(1))) {
                totalAlertsOfSecondType++;
                continue;
            }
        }

        // Each count picks "A" or a number word; e.g. counts 1 and 3 give "A <named type> and
        // <word for 3> <other type> are in effect." If the second count is 0, nothing is appended
        // and the result is empty.
        if (totalAlertsOfFirstType == 1) {
            if (totalAlertsOfSecondType == 1) {
                statement.append("A " + alertTypeWhichOccursMore + " and " + " A " + (differentAlertTypes.get(0).equalsIgnoreCase(alertTypeWhichOccursMore) ?
                        differentAlertTypes.get(1) : differentAlertTypes.get(0)) + " is in effect.");
            } else if (totalAlertsOfSecondType > 1) {
                statement.append("A " + alertTypeWhichOccursMore + " and " + WeatherUtility.convertNumberToWord(totalAlertsOfSecondType) + " " + (differentAlertTypes.get(0).equalsIgnoreCase(alertTypeWhichOccursMore) ?
                        differentAlertTypes.get(1) : differentAlertTypes.get(0)) + " are in effect.");
            }
        } else {
            if (totalAlertsOfSecondType == 1) {
                statement.append(WeatherUtility.convertNumberToWord(totalAlertsOfFirstType) + " " + alertTypeWhichOccursMore + " and " + " A " + (differentAlertTypes.get(0).equalsIgnoreCase(alertTypeWhichOccursMore) ?
                        differentAlertTypes.get(1) : differentAlertTypes.get(0)) + " are in effect.");
            } else if (totalAlertsOfSecondType > 1) {
                statement.append(WeatherUtility.convertNumberToWord(totalAlertsOfFirstType) + " " + alertTypeWhichOccursMore + " and " + WeatherUtility.convertNumberToWord(totalAlertsOfSecondType) + " " + (differentAlertTypes.get(0).equalsIgnoreCase(alertTypeWhichOccursMore) ?
                        differentAlertTypes.get(1) : differentAlertTypes.get(0)) + " are in effect.");
            }
        }

        return statement.toString();
    }

    /**
     * Chooses the named type by the same last-match scan as the two-type builder, but with no
     * fallback. It counts the alerts whose name contains that type and reports the rest as others;
     * e.g. totalSize 5 with 2 matches gives "<word for 2> <type>, <word for 3> Other Alerts."
     */
    private String getStatementForMultipleAlertTypes() {
        StringBuffer statement = new StringBuffer();
        String alertTypeWhichOccursMore = "";
        int minIdxOfTwoAlertType = 0;
        for (String alertType : differentAlertTypes) {
            for (int idx = 1; idx <= WeatherAppConstants.WEATHER_TYPES.length; idx++) {
                if (alertType.contains(WeatherAppConstants.WEATHER_TYPES[idx - 1])) {
                    if (minIdxOfTwoAlertType == 0 || minIdxOfTwoAlertType > idx) {
                        minIdxOfTwoAlertType = idx;
                    }
                    alertTypeWhichOccursMore = alertType;
                    break;
                }
            }
        }
        int totalAlertsOfFirstType = 0;
        for (Alert alert : alertsList) {
            if (alert.getName().contains(alertTypeWhichOccursMore)) {
                totalAlertsOfFirstType++;
            }
        }
        // A single match reads "A <type>", and any other count is written out with
        // convertNumberToWord.
        if (totalAlertsOfFirstType == 1) {
            statement.append("A " + alertTypeWhichOccursMore + ", " + WeatherUtility.convertNumberToWord(totalSize - totalAlertsOfFirstType) + " Other Alerts.");

        } else {
            statement.append(WeatherUtility.convertNumberToWord(totalAlertsOfFirstType) + " " + alertTypeWhichOccursMore + ", " + WeatherUtility.convertNumberToWord(totalSize - totalAlertsOfFirstType) + " Other Alerts.");
        }

        return statement.toString();
    }
}
