/*
 * Handles accepting a channel invite. It applies only when a channel-invite notification carries
 * an accept action, and it then broadcasts a channel reload event with no payload.
 */
package zalrazo.notifications.handlers.impl;

import android.content.Context;

import zalrazo.events.NotificationCenter;
import zalrazo.notifications.handlers.NotificationActionHandler;
import zalrazo.pha.dynamo.notifications.Notification;
import zalrazo.pha.dynamo.notifications.NotificationAction;
import zalrazo.pha.dynamo.notifications.NotificationActionType;
import zalrazo.pha.dynamo.notifications.NotificationType;

public class AcceptChannelInviteActionHandler implements NotificationActionHandler {

    @Override
    public boolean canHandleAction(NotificationAction notificationAction, Notification notification) {
       // Both the notification type and the action type must match, so a decline action on the
       // same invite is not taken by this handler.
       return notification.getNotificationType() == NotificationType.CHANNEL_INVITE &&
               notificationAction.getNotificationActionType() == NotificationActionType.ACCEPT_CHANNEL_INVITE;
    }

    @Override
    public void handleNotification(NotificationAction notificationAction, Context context) {
        //reload channel data.
        NotificationCenter.dispatch("com.zalrazo.pha.channel.reload", null);
    }

    @Override
    public boolean invokeAfterResponse() {
        // Of the handlers shown, this is the only one that returns true here.
        return true;
    }
}
