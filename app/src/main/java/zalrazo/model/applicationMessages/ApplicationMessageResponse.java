/*
 * Adapts the generic paged response so its content list maps to the JSON key "applicationMessages"
 * and holds ApplicationMessage items.
 */
package zalrazo.model.applicationMessages;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import zalrazo.model.page.PageResponse;
import zalrazo.pha.model.application.messages.ApplicationMessage;

public class ApplicationMessageResponse extends PageResponse<ApplicationMessage> {

    private List<ApplicationMessage> messages;

    @Override
    @JsonProperty("applicationMessages")
    public List<ApplicationMessage> getContent() {

        // A never-set or null list is replaced here by an empty one, which is kept, so later reads
        // return that same list.
        if (messages == null) {

            messages = new ArrayList<>();
        }
        return messages;
    }

    @Override
    @JsonProperty("applicationMessages")
    public void setContent(List<ApplicationMessage> messages) {

        this.messages = messages;
    }
}
