/*
 * Shows a user's notifications in a list view and removes a row when its cell reports an action.
 * The adapter acts as its own RequestCallback: the constructor asks NotificationUtil to load the
 * user's notifications, and onComplete appends them, refreshes the view and then forwards the
 * result to the caller. Each NotificationCell is handed this adapter, so pressing its action comes
 * back to actionPressed.
 */
package zalrazo.adapters.notifications;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belnotra.weather.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import zalrazo.activities.notifications.NotificationCell;
import zalrazo.adapters.RequestCallback;
import zalrazo.notifications.NotificationUtil;
import zalrazo.pha.dynamo.notifications.Notification;

public class NotificationListAdapter extends BaseAdapter implements NotificationCell.NotificationCallback, RequestCallback<List<Notification>> {
    private final List<Notification> notifications = new ArrayList<>();
    private final Context context;
    private final RequestCallback<List<Notification>> callback;

    public NotificationListAdapter(Context context, UUID userId, RequestCallback<List<Notification>> callback) {
        this.context = context;
        this.callback = callback;

        // Passes this before the constructor returns, which is why context and callback are
        // assigned first.
        NotificationUtil.getInstance().loadNotificationsForUser(userId, this);
    }

    @Override
    public void onComplete(List<Notification> response, boolean error) {
        // The response is appended whatever the error flag says, so a null list would throw here,
        // and a second call would add the rows again.
        notifications.addAll(response);
        notifyDataSetChanged();

        callback.onComplete(response, error);
    }

    @Override
    public void actionPressed(Notification notification) {
        // Matching uses equals, and only the first equal entry is removed; an unknown notification
        // causes no refresh.
        if (notifications.contains(notification)) {
            notifications.remove(notification);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Object getItem(int i) {
        return notifications.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift after a removal.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Notification notification = (Notification) getItem(position);

        if (convertView == null)
        {
            LayoutInflater inflator = (LayoutInflater) Objects.requireNonNull(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            convertView = inflator.inflate(R.layout.notification_cell, null);
        }

        // A reused cell is given the new notification and this adapter again, so its action always
        // refers to the row it now shows.
        NotificationCell notificationCell = (NotificationCell) convertView;
        notificationCell.setNotification(notification, this);

        return convertView;
    }
}
