/*
 * Opens pin details for an open-pin notification whose link contains "view/pin", passing the
 * link's pinId query parameter as an intent extra.
 */
package zalrazo.notifications.handlers.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import zalrazo.activities.pinDetails.PinDetailsActivity;
import zalrazo.notifications.handlers.NotificationActionHandler;
import zalrazo.pha.dynamo.notifications.Notification;
import zalrazo.pha.dynamo.notifications.NotificationAction;
import zalrazo.pha.dynamo.notifications.NotificationType;

public class ViewPinActionHandler implements NotificationActionHandler {


    @Override
    public boolean canHandleAction(NotificationAction notificationAction, Notification notification) {
        // The link check is a substring match, and it follows the null check, so a missing link
        // returns false rather than throwing.
        return notification.getNotificationType() == NotificationType.OPEN_PIN &&
                notificationAction.getActionLink() != null && notificationAction.getActionLink().contains("view/pin");
    }

    @Override
    public void handleNotification(NotificationAction notificationAction, Context context) {
        Uri actionLink = Uri.parse(notificationAction.getActionLink());
        final String pinId = actionLink.getQueryParameter("pinId");
        // With no pinId, nothing opens; any other query parameters in the link are ignored.
        if (pinId == null){
            return;
        }

        Intent i = new Intent(context, PinDetailsActivity.class);
        // Only pinId is set here, whereas the comment handler also passes commentId to the same
        // activity.
        i.putExtra("pinId", pinId);
        context.startActivity(i);
    }

    @Override
    public boolean invokeAfterResponse() {
        return false;
    }
}
