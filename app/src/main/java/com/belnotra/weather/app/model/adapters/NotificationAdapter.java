/*
 * Fills a ListView with weather alerts and notifications that share one base type, choosing how to
 * fill each row by the item's runtime type. getView inflates a row once, keeps its child views in
 * a ViewHolder stored as the row's tag, and reuses them when a row is recycled. setAlertData and
 * setNotificationData then write the header, an "n of m" counter, a time line, an image and the
 * body text. update only swaps the list reference; it does not call notifyDataSetChanged itself.
 */
package com.belnotra.weather.app.model.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.model.response.Alert;
import com.belnotra.weather.app.model.response.AlertNotificationBase;
import com.belnotra.weather.app.model.response.Notification;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.util.Utils;

import java.util.Date;
import java.util.List;

public class NotificationAdapter extends BaseAdapter {

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * List order is the shown order, and its size is the total in every row's "n of m" counter.
     */
    private List<AlertNotificationBase> mSortedAlerts;

    public NotificationAdapter(Context context, List<AlertNotificationBase> sortedAlerts) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSortedAlerts = sortedAlerts;
    }

    @Override
    public int getCount() {
        return mSortedAlerts.size();
    }

    @Override
    public AlertNotificationBase getItem(int position) {
        return mSortedAlerts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as a tag, so view lookups happen only when
        // a row is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.view_notification_layout, null);
            holder.sSerial = convertView.findViewById(R.id.notification_serial);
            holder.sSeparator = convertView.findViewById(R.id.separator_line);
            holder.mNotificationImageView = convertView.findViewById(R.id.notification_image);
            holder.mNotificationHeader = convertView.findViewById(R.id.notification_header);
            holder.mNotificationTime = convertView.findViewById(R.id.notification_time);
            holder.mNotificationText = convertView.findViewById(R.id.notification_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AlertNotificationBase alertNotificationBase = getItem(position);
        // Items that are neither Alert nor Notification get no fill, so a recycled row keeps
        // whatever it showed before.
        if (alertNotificationBase instanceof Alert)
            setAlertData(holder, (Alert) alertNotificationBase, position, mContext);
        else if (alertNotificationBase instanceof Notification)
            setNotificationData(holder, (Notification) alertNotificationBase, position);
        return convertView;
    }

    private void setAlertData(ViewHolder viewHolder, Alert mAlert, int position, Context mContext) {
        if (mAlert != null) {
            viewHolder.mNotificationHeader.setText(mAlert.getName());
            // Counter is one-based: position 2 in a five-item list shows "3 of 5".
            int serialPos = position + 1;
            // Only a list of exactly one item hides the counter and separator; both branches set
            // visibility because a recycled row may carry either state.
            if ((serialPos == 1) & (getCount() == 1)) {
                viewHolder.sSeparator.setVisibility(View.GONE);
                viewHolder.sSerial.setVisibility(View.GONE);
            } else {
                viewHolder.sSeparator.setVisibility(View.VISIBLE);
                viewHolder.sSerial.setVisibility(View.VISIBLE);
            }
            viewHolder.sSerial.setText(String.format("%d of %d", serialPos, getCount()));

            // Shows the start time while it has not passed, otherwise the expiry time while that
            // has not passed, otherwise blank text.
            if (mAlert.getStartUtc() != null && !mAlert.getStartUtc().trim().isEmpty() && !WeatherUtility.isTimePassed(mAlert.getStartUtc(), 1)) {
                viewHolder.mNotificationTime.setText(WeatherUtility.calculateTimeToShowForAlerts(mAlert.getStartUtc(), "begins ", 1, mContext));
            } else if (mAlert.getExpireUtc() != null && !mAlert.getExpireUtc().trim().isEmpty() && !WeatherUtility.isTimePassed(mAlert.getExpireUtc(), 1)) {
                viewHolder.mNotificationTime.setText(WeatherUtility.calculateTimeToShowForAlerts(mAlert.getExpireUtc(), "expires ", 1, mContext));
            } else {
                viewHolder.mNotificationTime.setText("");
            }
            // Alerts never show an image, which also hides one left by a recycled notification
            // row.
            viewHolder.mNotificationImageView.setVisibility(View.GONE);
            // Drop the "$$" / "&&" separators and the first paragraph of the alert text
            String[] alertTextWithNoSeparator = mAlert.getFormattedText().replace("\n$$\n","").replace("\n&&\n","").split("\n\n");
            // Paragraphs after the first are appended, each followed by a blank line:
            // "A\n\nB\n\nC" gives "B\n\nC\n\n"; text with a single paragraph gives an empty body.
            StringBuffer textToShow = new StringBuffer();
            for (int i = 0; i < alertTextWithNoSeparator.length; i++) {
                if (i != 0){
                    textToShow.append(alertTextWithNoSeparator[i]);
                    textToShow.append("\n\n");
                }
            }
            viewHolder.mNotificationText.setText(textToShow);
        }
    }

    private void setNotificationData(ViewHolder viewHolder, Notification mNotification, int position) {
        if (mNotification != null) {
            // Header is the "from" string resource plus the met value, replaced by the banner when
            // met is empty.
            viewHolder.mNotificationHeader.setText(String.format("%s %s", mContext.getString(R.string.from), mNotification.getMet()));

            if (TextUtils.isEmpty(mNotification.getMet()))
            viewHolder.mNotificationHeader.setText(mNotification.getBanner());
            int serialPos = position + 1;
            if ((serialPos == 1) & (getCount() == 1)) {
                viewHolder.sSeparator.setVisibility(View.GONE);
                viewHolder.sSerial.setVisibility(View.GONE);
            } else {
                viewHolder.sSeparator.setVisibility(View.VISIBLE);
                viewHolder.sSerial.setVisibility(View.VISIBLE);
            }
            viewHolder.sSerial.setText(String.format("%d of %d", serialPos, getCount()));
            // With no end time, the start time is shown as a relative span such as " POSTED 5
            // MINUTES AGO" (the whole string is upper-cased); otherwise calculateTimeDifference
            // supplies the text after "POSTED ".
            if (mNotification.getEndTime() == null) {
                viewHolder.mNotificationTime.setText(String.format(" Posted %s", getTimeString(mNotification.getStartTime())).toUpperCase());
            }else {
                viewHolder.mNotificationTime.setText(String.format("%s%s", "POSTED ", WeatherUtility.calculateTimeDifference(mNotification.getStartTime())));

                }

            // Glide loads the image, center-cropped, into the view; visibility is set in both
            // branches because rows are recycled.
            if (mNotification.getImage() != null) {
                RequestBuilder<Drawable> builder = Glide.with(mContext).load(mNotification.getImage()).centerCrop();

                builder.into(viewHolder.mNotificationImageView);
                viewHolder.mNotificationImageView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mNotificationImageView.setVisibility(View.GONE);
            }

            // The body is rendered as HTML through Utils.fromHtml, and only when there is text to
            // show.
            if (!TextUtils.isEmpty(mNotification.getFormattedText())) {
                viewHolder.mNotificationText.setText(Utils.fromHtml(mNotification.getFormattedText()));
            }
        }
    }

    /**
     * Treats the input as epoch seconds: "120" becomes 120000 ms before being turned into a
     * relative span. A null or non-numeric value makes parsing throw, and the empty string
     * returned leaves just " POSTED " on the row.
     */
    private String getTimeString(String milliseconde) {
        try {
            long value = Long.parseLong(milliseconde);
            Date date = new Date(value * 1000L);
            return DateUtils.getRelativeTimeSpanString(date.getTime()).toString();
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Cached child views of one row, attached to the row as its tag so that lookups run once per
     * inflated row.
     */
    private static class ViewHolder {
        private ImageView mNotificationImageView = null;
        private TextView mNotificationHeader = null;
        private TextView mNotificationTime = null;
        private TextView mNotificationText = null;
        private TextView sSerial;
        private View sSeparator;
    }


    /**
     * The new list takes effect on the next getCount or getView call.
     */
    public void update(List<AlertNotificationBase> sortedAlerts) {
        mSortedAlerts = sortedAlerts;
    }
}
