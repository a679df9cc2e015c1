/*
 * Describes one action attached to a notification, stored as a nested DynamoDB document inside the
 * notification's actions list. Booleans are stored as native DynamoDB booleans, the action type is
 * stored as its enum name, and the other fields are plain attributes.
 */
package zalrazo.pha.dynamo.notifications;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMarshalling;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBNativeBoolean;

import java.util.Date;

import zalrazo.pha.dynamo.bind.EnumMarshaller;

@DynamoDBDocument
public class NotificationAction {
    private String actionId;
    private String actionTitle;
    /**
     * The handlers parse this as a URI and read query parameters from it; it may be null, and
     * their null checks reject it before any contains call.
     */
    private String actionLink;
    private boolean actionLinkIsAppLink;
    /**
     * Null until set; nothing in this class fills it in.
     */
    private Date actionInvoked;
    private NotificationActionType notificationActionType;
    private boolean destructive;
    private boolean launchFromPush;

    @DynamoDBAttribute
    public String getActionId() {
        return actionId;
    }

    public void setActionId(String aActionId) {
        this.actionId = aActionId;
    }

    @DynamoDBAttribute
    public String getActionTitle() {
        return actionTitle;
    }

    public void setActionTitle(String aActionTitle) {
        this.actionTitle = aActionTitle;
    }

    @DynamoDBAttribute
    public String getActionLink() {
        return actionLink;
    }

    public void setActionLink(String aActionLink) {
        this.actionLink = aActionLink;
    }

    @DynamoDBAttribute
    public Date getActionInvoked() {
        return actionInvoked;
    }

    public void setActionInvoked(Date aActionInvoked) {
        actionInvoked = aActionInvoked;
    }

    @DynamoDBAttribute
    @DynamoDBNativeBoolean
    public boolean isActionLinkIsAppLink() {
        return actionLinkIsAppLink;
    }

    public void setActionLinkIsAppLink(boolean aActionLinkIsAppLink) {
        actionLinkIsAppLink = aActionLinkIsAppLink;
    }

    @DynamoDBAttribute
    @DynamoDBMarshalling(marshallerClass = EnumMarshaller.class)
    public NotificationActionType getNotificationActionType() {
        return notificationActionType;
    }

    public void setNotificationActionType(NotificationActionType aNotificationActionType) {
        notificationActionType = aNotificationActionType;
    }

    @DynamoDBAttribute
    @DynamoDBNativeBoolean
    public boolean isDestructive() {
        return destructive;
    }

    public void setDestructive(boolean aDestructive) {
        destructive = aDestructive;
    }

    @DynamoDBAttribute
    @DynamoDBNativeBoolean
    public boolean isLaunchFromPush() {
        return launchFromPush;
    }

    public void setLaunchFromPush(boolean aLaunchFromPush) {
        launchFromPush = aLaunchFromPush;
    }
}
