/*
 * Deprecated enum whose only constant is CHANNEL_INVITE.
 */
package zalrazo.pha.messages.notfications;

@Deprecated
public enum NotificationType {
    CHANNEL_INVITE
}
