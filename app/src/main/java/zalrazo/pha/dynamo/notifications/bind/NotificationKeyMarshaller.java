/*
 * Converts a NotificationKey to and from a JSON string so the DynamoDB mapper can store it as one
 * string attribute. A single Jackson ObjectMapper, created with the marshaller, serves both
 * directions.
 */
package zalrazo.pha.dynamo.notifications.bind;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMarshaller;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import zalrazo.pha.dynamo.notifications.NotificationKey;

public class NotificationKeyMarshaller implements DynamoDBMarshaller<NotificationKey> {

    private final ObjectMapper objectMapper;

    public NotificationKeyMarshaller() {
        objectMapper = new ObjectMapper();
    }

    @Override
    public String marshall(NotificationKey getterReturnResult) {
        try {
            return objectMapper.writeValueAsString(getterReturnResult);
        } catch (JsonProcessingException e) {
            // Checked Jackson failures are rethrown unchecked because the marshaller interface
            // methods declare no checked exceptions.
            throw new RuntimeException(e);
        }
    }

    @Override
    public NotificationKey unmarshall(Class<NotificationKey> clazz, String obj) {
        try {
            // Binds the JSON to the class the mapper passes in. Malformed or mismatched JSON
            // surfaces as a RuntimeException wrapping the IOException.
            return objectMapper.readValue(obj, clazz);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
