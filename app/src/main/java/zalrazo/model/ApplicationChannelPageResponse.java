/*
 * Adapts the generic paged response so its content list is read from and written to the JSON key
 * "applicationChannels" as UserChannel items.
 */
package zalrazo.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import zalrazo.model.page.PageResponse;
import zalrazo.pha.model.channels.UserChannel;

public class ApplicationChannelPageResponse extends PageResponse<UserChannel> {

    private List<UserChannel> userChannels;

    @Override
    @JsonProperty("applicationChannels")
    public List<UserChannel> getContent() {

        // Creates an empty list on first read when nothing was set, so callers get an empty list
        // instead of null.
        if (userChannels == null) {

            userChannels = new ArrayList<>();
        }
        return userChannels;
    }

    @Override
    @JsonProperty("applicationChannels")
    public void setContent(List<UserChannel> userChannels) {

        this.userChannels = userChannels;
    }
}
