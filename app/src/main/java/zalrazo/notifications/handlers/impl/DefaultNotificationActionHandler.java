/*
 * Fallback handler that matches any action and opens the notification list screen.
 */
package zalrazo.notifications.handlers.impl;

import android.content.Context;
import android.content.Intent;

import zalrazo.activities.notifications.NotificationListActivity;
import zalrazo.notifications.handlers.NotificationActionHandler;
import zalrazo.pha.dynamo.notifications.Notification;
import zalrazo.pha.dynamo.notifications.NotificationAction;

public class DefaultNotificationActionHandler implements NotificationActionHandler {

    @Override
    public void handleNotification(NotificationAction notificationAction, Context context) {
        // The action argument is never read, so every action leads to the same list screen and no
        // extras are passed.
        context.startActivity(new Intent(context, NotificationListActivity.class));
    }

    @Override
    public boolean canHandleAction(NotificationAction notificationAction, Notification notification) {
        //the default handler accepts every action.
        return true;
    }

    @Override
    public boolean invokeAfterResponse() {
        return false;
    }
}
