/*
 * Holds an ARN together with a message id and a device id, stored as a nested DynamoDB document in
 * a notification's notifiedArns list.
 */
package zalrazo.pha.dynamo.notifications;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

@DynamoDBDocument
public class NotifiedArn implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java serialization working across compatible changes to this
     * class.
     */
    private static final long serialVersionUID = -602700581468332178L;

    private String arn;
    private String messageId;
    private String deviceId;

    @DynamoDBAttribute
    public String getArn() {
        return arn;
    }

    public void setArn(String aArn) {
        arn = aArn;
    }

    @DynamoDBAttribute
    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String aMessageId) {
        messageId = aMessageId;
    }

    @DynamoDBAttribute
    @JsonIgnore
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String aDeviceId) {
        deviceId = aDeviceId;
    }
}
