/*
 * Maps an item of the DynamoDB notifications table, with notificationId as hash key and a global
 * secondary index keyed on a marshalled NotificationKey and datePosted. Read state and user id are
 * not stored as their own attributes; they are delegated to the NotificationKey, which is created
 * lazily on first access. Several getters fill in defaults on first read: the current time for
 * datePosted, a shared id for applicationId, and empty lists for actions and notified ARNs.
 * Reading an unsaved object can therefore change its state.
 */
package zalrazo.pha.dynamo.notifications;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIgnore;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIndexHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIndexRangeKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMarshalling;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;
import com.amazonaws.services.dynamodbv2.model.ProjectionType;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import zalrazo.pha.dynamo.IndexProjection;
import zalrazo.pha.dynamo.IndexProjections;
import zalrazo.pha.dynamo.bind.EnumMarshaller;
import zalrazo.pha.dynamo.notifications.bind.NotificationKeyMarshaller;
import zalrazo.pha.model.IdEntity;

@DynamoDBTable(tableName = "notifications")
@IndexProjections(projections = {@IndexProjection(indexName = Notification.NOTIFICATION_KEY_GSI_NAME, projectionType = ProjectionType.ALL)})
public class Notification {
    // The annotations on the class and on both index-key getters share this index name, and it
    // must match the index defined on the table.
    public static final String NOTIFICATION_KEY_GSI_NAME = "userId-read-datePosted-index";
    private static final UUID NOTIFY_ALL_APP_IDS = IdEntity.ZERO_ID;

    private String notificationId;
    // Jackson skips this, so the key's parts reach JSON only through getRead and getUserId rather
    // than as a nested object.
    @JsonIgnore
    private NotificationKey notificationKey;
    private Date datePosted;
    private UUID applicationId;
    private NotificationType notificationType;
    private List<NotificationAction> actions;
    private NotificationMessage notificationMessage;
    private Date openedFromPush;
    // Jackson leaves this out of JSON, but DynamoDB still stores it through its annotated getter.
    @JsonIgnore
    private List<NotifiedArn> notifiedArns;
    private UUID fromUserId;

    public Notification() {
    }

    // @DynamoDBIgnore keeps read out of the item's own attributes; it is stored only inside the
    // marshalled index key.
    @DynamoDBIgnore
    public Boolean getRead() {
        return getNotificationKey().getRead();
    }

    // Takes a primitive, while getRead returns Boolean; the key is created first if it is absent.
    public void setRead(boolean aValue){
        getNotificationKey().setRead(aValue);
    }

    // Like read, userId lives only in the key, so setting it changes the index hash key of this
    // item.
    @DynamoDBIgnore
    public UUID getUserId() {
        return getNotificationKey().getUserId();
    }

    public void setUserId(UUID aUserId) {
        getNotificationKey().setUserId(aUserId);
    }

    @DynamoDBHashKey(attributeName = "notificationId")
    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String aNotificationId) {
        this.notificationId = aNotificationId;
    }

    @DynamoDBIndexHashKey(globalSecondaryIndexName = NOTIFICATION_KEY_GSI_NAME)
    @DynamoDBMarshalling(marshallerClass = NotificationKeyMarshaller.class)
    public NotificationKey getNotificationKey() {
        // Lazy creation keeps the delegating accessors from ever seeing null, even after
        // setNotificationKey(null), though the result is then a fresh empty key.
        if (notificationKey == null) {
            notificationKey = new NotificationKey();
        }
        return notificationKey;
    }

    public void setNotificationKey(NotificationKey aNotificationKey) {
        this.notificationKey = aNotificationKey;
    }

    @DynamoDBIndexRangeKey(globalSecondaryIndexName = NOTIFICATION_KEY_GSI_NAME)
    public Date getDatePosted() {
        // The first call fixes a missing date to the current time, and later calls return that
        // same Date.
        if (datePosted == null) {
            datePosted = new Date(System.currentTimeMillis());
        }
        return datePosted;
    }

    public void setDatePosted(Date aDatePosted) {
        this.datePosted = aDatePosted;
    }

    @DynamoDBAttribute
    public UUID getApplicationId() {
        // A null value falls back to NOTIFY_ALL_APP_IDS and is written to the field, so a
        // setApplicationId(null) is replaced on the next read.
        if (applicationId == null) {
            applicationId = NOTIFY_ALL_APP_IDS;
        }
        return applicationId;
    }

    public void setApplicationId(UUID aApplicationId) {
        this.applicationId = aApplicationId;
    }

    @DynamoDBAttribute
    @DynamoDBMarshalling(marshallerClass = EnumMarshaller.class)
    public NotificationType getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(NotificationType aNotificationType) {
        this.notificationType = aNotificationType;
    }

    @DynamoDBAttribute
    public List<NotificationAction> getActions() {
        // Returns the live list, so callers can add to it directly; after setActions(null), the
        // next read gives a new empty list.
        if (actions == null) {
            actions = new ArrayList<>();
        }
        return actions;
    }

    public void setActions(List<NotificationAction> aActions) {
        this.actions = aActions;
    }

    @DynamoDBAttribute
    public Date getOpenedFromPush() {
        return openedFromPush;
    }

    public void setOpenedFromPush(Date aOpenedFromPush) {
        openedFromPush = aOpenedFromPush;
    }

    @DynamoDBAttribute
    public List<NotifiedArn> getNotifiedArns() {
        // The same lazy default applies as for actions, so this never returns null.
        if (notifiedArns == null) {
            notifiedArns = new ArrayList<>();
        }
        return notifiedArns;
    }

    public void setNotifiedArns(List<NotifiedArn> aNotifiedArns) {
        notifiedArns = aNotifiedArns;
    }

    public NotificationMessage getNotificationMessage() {
        return notificationMessage;
    }

    public void setNotificationMessage(NotificationMessage aNotificationMessage) {
        notificationMessage = aNotificationMessage;
    }

    @DynamoDBAttribute
    public UUID getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(UUID aFromUserId) {
        fromUserId = aFromUserId;
    }
}
