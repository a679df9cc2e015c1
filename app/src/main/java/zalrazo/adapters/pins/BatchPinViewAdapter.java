/*
 * Sends one POST to "pins/batchRequests/view" that records views for a set of pin IDs, and passes
 * the server's status reply to the caller's callback. The set is wrapped in a small request object
 * that becomes the request body.
 */
package zalrazo.adapters.pins;

import java.util.Set;
import java.util.UUID;

import org.springframework.http.HttpMethod;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.pha.dto.StatusResponse;

public class BatchPinViewAdapter extends AsyncAdapter<StatusResponse> {
    public BatchPinViewAdapter(Set<UUID> pinIds, RequestCallback<StatusResponse> callback) {
        super(StatusResponse.class, "pins/batchRequests/view", HttpMethod.POST, new PinBatchRequest(pinIds), callback);
    }

    /**
     * Request body for the batch call. It stores the caller's set itself rather than a copy, and
     * exposes it through its getter.
     */
    private static class PinBatchRequest {

        private Set<UUID> pinIds;

        PinBatchRequest(Set<UUID> pinIds) {
            this.pinIds = pinIds;
        }

        public Set<UUID> getPinIds() {
            return pinIds;
        }

        public void setPinIds(Set<UUID> pinIds) {
            this.pinIds = pinIds;
        }
    }
}
