/*
 * read is a boxed Boolean, so it stays null until setRead is called. The setter takes a primitive
 * and so can never store null. userId can be null.
 */
package zalrazo.pha.dynamo.notifications;

import java.util.UUID;

/**
 * The index key of a notification: whose it is and whether it was read.
 */
public class NotificationKey {

    private Boolean read;

    private UUID userId;

    public Boolean getRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public UUID getUserId() {
        return userId;
    }

    public void setUserId(UUID userId) {
        this.userId = userId;
    }
}
