/*
 * Holds a notification's title and body as a nested DynamoDB document and builds an APNs aps map
 * from them, with isTitleMessage choosing the alert shape in covertToApn.
 */
package zalrazo.pha.dynamo.notifications;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIgnore;

import java.util.HashMap;
import java.util.Map;

@DynamoDBDocument
public class NotificationMessage {
    private String title;
    private String body;



    @DynamoDBAttribute
    public String getTitle() {
        return title;
    }

    public void setTitle(String aTitle) {
        title = aTitle;
    }

    @DynamoDBAttribute
    public String getBody() {
        return body;
    }

    public void setBody(String aBody) {
        body = aBody;
    }

    /**
     * A title only counts when body is also set; a title with a null body is dropped.
     */
    @DynamoDBIgnore
    private boolean isTitleMessage() {
        return title != null && body != null;
    }

    @DynamoDBIgnore
    public Map<String, Object> covertToApn() {
        Map<String, Object> aps = new HashMap<String, Object>();
        if (isTitleMessage()) {
            Map<String, String> msg = new HashMap<String, String>();
            msg.put("title", title);
            msg.put("body", body);
            aps.put("alert", msg);
        } else if (body != null) {
            aps.put("alert", body);
        }
        return aps;
    }
}
