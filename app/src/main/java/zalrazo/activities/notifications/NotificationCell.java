/*
 * Renders one notification as a row. setNotification fills an already inflated layout with the
 * message body, the sender's profile picture and one ActionButton per available action, and keeps
 * the notification and callback for later clicks. A tap on any of those buttons first tells the
 * callback which notification was pressed, then hands the button's action to NotificationUtil to
 * run. Child views are looked up by id, so the cell must contain the matching layout children
 * before setNotification is called.
 */
package zalrazo.activities.notifications;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.belnotra.weather.app.R;

import java.util.List;

import zalrazo.image.ImageLoader;
import zalrazo.model.util.ModelHelper;
import zalrazo.notifications.NotificationUtil;
import zalrazo.pha.dynamo.notifications.Notification;
import zalrazo.pha.dynamo.notifications.NotificationAction;
import zalrazo.views.ActionButton;

public class NotificationCell extends LinearLayout implements View.OnClickListener {

    private final NotificationUtil notificationUtil = NotificationUtil.getInstance();

    private Notification notification;

    private NotificationCallback callback;

    public NotificationCell(Context context) {
        super(context);
    }

    public NotificationCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NotificationCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setNotification(Notification notification, NotificationCallback callback) {
        this.notification = notification;
        this.callback = callback;

        // Get rid of any existing Notification actions.
        LinearLayout notificationActionGroup = findViewById(R.id.notificationActionGroup);
        // Clearing first lets the same cell be bound again without keeping buttons from the
        // previous notification.
        notificationActionGroup.removeAllViews();

        // Add any applicable Notification Actions.
        List<NotificationAction> actions = notification.getActions();
        for (NotificationAction action : actions) {
            // Actions that NotificationUtil reports as unavailable get no button, so a
            // notification with no available actions leaves the group empty.
            if (!notificationUtil.actionIsAvailable(action)) {
                continue;
            }

            ActionButton actionButton = new ActionButton(getContext(), action);
            actionButton.setOnClickListener(this);
            notificationActionGroup.addView(actionButton);
        }

        // Set the body message.
        TextView textView = findViewById(R.id.notificationText);
        textView.setText(notification.getNotificationMessage().getBody());

        ImageView userImageView = findViewById(R.id.userImageView);
        String imageUrl = ModelHelper.profilePicutreFromNotification(notification);
        ImageLoader.loadWithoutLoader(Glide.with(getContext()), imageUrl, ImageLoader.ImageScaleType.CENTER_CROP, userImageView);
    }

    @Override
    public void onClick(View view) {
        if (view instanceof ActionButton) {
            ActionButton actionButton = (ActionButton) view;
            // The callback runs before the action is started. The empty completion handler means
            // the action's success or failure is not reported back to this cell.
            callback.actionPressed(notification);
            notificationUtil.invokeNotificationAction(actionButton.getAction(), notification, getContext(), (notification1, success) -> {
            });
        }
    }

    /**
     * Implemented by whoever binds the cell, to learn which notification had an action pressed.
     */
    public interface NotificationCallback {
        void actionPressed(Notification notification);
    }
}
