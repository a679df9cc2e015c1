/*
 * Sends a DELETE to channels/{channelId} with no request body and passes the resulting
 * StatusResponse and error flag to the callback.
 */
package zalrazo.adapters.channel;

import java.util.UUID;

import org.springframework.http.HttpMethod;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.pha.dto.StatusResponse;

public class DeleteChannelAdapter extends AsyncAdapter<StatusResponse> {

    public DeleteChannelAdapter(UUID channelId, RequestCallback<StatusResponse> requestCallback) {
        super(StatusResponse.class, "channels/"+channelId, HttpMethod.DELETE, null, requestCallback);
    }
}
