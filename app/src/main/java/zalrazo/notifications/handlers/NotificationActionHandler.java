/*
 * Declares what every notification action handler provides: a test for whether it applies to an
 * action and notification, the work it performs, and an invokeAfterResponse flag.
 */
package zalrazo.notifications.handlers;

import android.content.Context;

import zalrazo.pha.dynamo.notifications.Notification;
import zalrazo.pha.dynamo.notifications.NotificationAction;

public interface NotificationActionHandler {
    public abstract void handleNotification(NotificationAction notificationAction, Context context);
    public abstract boolean canHandleAction(NotificationAction notificationAction, Notification notification);
    public abstract boolean invokeAfterResponse();
}
