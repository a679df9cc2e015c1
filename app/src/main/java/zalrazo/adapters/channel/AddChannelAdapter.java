/*
 * Creates a channel by sending a POST to "channels" with a NewChannel body built from the name,
 * the description and an open flag; the StatusResponse goes to the callback. newChannel turns an
 * empty description into null and maps the flag to OPEN or CLOSED before the superclass sends the
 * request.
 */
package zalrazo.adapters.channel;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpMethod;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.pha.dto.StatusResponse;
import zalrazo.pha.model.channels.OpenChannelStatus;

public class AddChannelAdapter extends AsyncAdapter<StatusResponse> {

    /**
     * The request body. This adapter never sets applicationIds, so that field reads back as an
     * empty list.
     */
    static class NewChannel {
        private String name;
        private String description;
        private List<Integer> applicationIds;
        private OpenChannelStatus openChannelStatus;

        public String getName() {
            return name;
        }

        void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        void setDescription(String description) {
            this.description = description;
        }

        public List<Integer> getApplicationIds() {
            // Created on first access, so the getter never returns null.
            if (applicationIds == null) {
                applicationIds = new ArrayList<>();
            }
            return applicationIds;
        }

        public void setApplicationIds(List<Integer> applicationIds) {
            this.applicationIds = applicationIds;
        }

        public OpenChannelStatus getOpenChannelStatus() {
            return openChannelStatus;
        }

        void setOpenChannelStatus(OpenChannelStatus openChannelStatus) {
            this.openChannelStatus = openChannelStatus;
        }
    }

    public AddChannelAdapter(String name,
                             String description,
                             boolean isOpen,
                             RequestCallback<StatusResponse> callback) {
        super(StatusResponse.class,
                "channels",
                HttpMethod.POST,
                newChannel(name, description, isOpen),
                callback
        );
    }

    private static NewChannel newChannel(String channelName, String channelDescription, boolean isOpen) {
        NewChannel channel = new NewChannel();
        channel.setName(channelName);
        //allow description to be nil
        if (channelDescription != null && channelDescription.equals("")) {
            channelDescription = null;
        }
        channel.setDescription(channelDescription);
        // true gives OPEN and false gives CLOSED.
        channel.setOpenChannelStatus(isOpen ? OpenChannelStatus.OPEN : OpenChannelStatus.CLOSED);
        return channel;
    }
}
