/*
 * Notification kinds stored by constant name; the handlers pick among them with identity
 * comparisons.
 */
package zalrazo.pha.dynamo.notifications;

public enum NotificationType {
        TEXT_ONLY,
        CHANNEL_INVITE,
        CHANNEL_INVITE_ACCEPTED,
        PIN_COMMENT,
        OPEN_PIN,
        VIEW_MAP,
        DELETED,
        PUSH_ONLY
}
