/*
 * Records a like by POSTing to "pins/<pin>/likes" with a body that names the user. It is
 * package-private and is called by TogglePinLikeAdapter when the user has not yet liked the pin.
 */
package zalrazo.adapters.pins;

import java.util.UUID;

import org.springframework.http.HttpMethod;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.pha.dto.StatusResponse;

class LikePinAdapter extends AsyncAdapter<StatusResponse> {
    public LikePinAdapter(UUID id, UUID userId, RequestCallback<StatusResponse> callback) {
        super(StatusResponse.class, "pins/" + id + "/likes", HttpMethod.POST, createRequest(userId), callback);
    }

    /**
     * The user ID goes in the request body here, whereas the matching dislike call puts it in the
     * URL path.
     */
    private static PinLikeRequest createRequest(UUID userId) {
        PinLikeRequest request = new PinLikeRequest();
        request.setUserId(userId);
        return request;
    }

    static class PinLikeRequest {
        private UUID userId;

        public UUID getUserId() {
            return userId;
        }

        void setUserId(UUID userId) {
            this.userId = userId;
        }
    }
}
