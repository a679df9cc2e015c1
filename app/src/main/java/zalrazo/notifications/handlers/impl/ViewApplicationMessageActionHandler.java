/*
 * Opens the application message screen when invoked, but its canHandleAction returns false for
 * every input.
 */
package zalrazo.notifications.handlers.impl;

import android.content.Context;
import android.content.Intent;

import zalrazo.activities.appMessages.AppMessageActivity;
import zalrazo.notifications.handlers.NotificationActionHandler;
import zalrazo.pha.dynamo.notifications.Notification;
import zalrazo.pha.dynamo.notifications.NotificationAction;

public class ViewApplicationMessageActionHandler implements NotificationActionHandler {

    @Override
    public void handleNotification(NotificationAction notificationAction, Context context) {
        // The action is not read, and the screen opens without extras.
        context.startActivity(new Intent(context, AppMessageActivity.class));
    }

    @Override
    public boolean canHandleAction(NotificationAction notificationAction, Notification notification) {
        // This ignores both arguments, so the result does not depend on the notification type or
        // the link.
        return false;
    }

    @Override
    public boolean invokeAfterResponse() {
        return false;
    }
}
