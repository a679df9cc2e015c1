/*
 * Opens the pin details screen at a comment. For a pin-comment notification whose link contains
 * "view/comment", the link's pinId and commentId query parameters are passed on as intent extras.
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

public class ViewCommentActionHandler implements NotificationActionHandler {
    @Override
    public boolean canHandleAction(NotificationAction notificationAction, Notification notification) {
        // The null check comes before contains, so a notification with no link fails the test
        // instead of throwing a NullPointerException.
        return notification.getNotificationType() == NotificationType.PIN_COMMENT &&
                notificationAction.getActionLink() != null && notificationAction.getActionLink().contains("view/comment");
    }

    @Override
    public void handleNotification(NotificationAction notificationAction, Context context) {
        Uri actionLink = Uri.parse(notificationAction.getActionLink());
        String pinId = actionLink.getQueryParameter("pinId");
        String commentId = actionLink.getQueryParameter("commentId");
        // Both ids are required; for example, .../view/comment?pinId=7 with no commentId opens
        // nothing at all.
        if (pinId == null || commentId == null) {
            return;
        }

        Intent pinDetailIntent = new Intent(context, PinDetailsActivity.class);
        // The extras are passed as strings under the same keys as the query parameters, without
        // parsing them into numbers.
        pinDetailIntent.putExtra("pinId", pinId);
        pinDetailIntent.putExtra("commentId", commentId);

        context.startActivity(pinDetailIntent);
    }

    @Override
    public boolean invokeAfterResponse() {
        return false;
    }
}
