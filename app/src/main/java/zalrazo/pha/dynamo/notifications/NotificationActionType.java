/*
 * Action kinds stored by constant name, so renaming a constant makes existing stored rows read
 * back as null.
 */
package zalrazo.pha.dynamo.notifications;

public enum NotificationActionType {
        DISMISS,
        VIEW_PIN,
        VIEW_MAP,
        ACCEPT_CHANNEL_INVITE,
        DECLINE_CHANNEL_INVITE
}
