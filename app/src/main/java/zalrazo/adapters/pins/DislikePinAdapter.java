/*
 * Removes a user's like from a pin with a body-less DELETE to "pins/<pin>/likes/likedBy/<user>".
 * It is package-private and is called by TogglePinLikeAdapter when the user already likes the pin.
 */
package zalrazo.adapters.pins;

import java.util.UUID;

import org.springframework.http.HttpMethod;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.pha.dto.StatusResponse;

class DislikePinAdapter extends AsyncAdapter<StatusResponse> {
    public DislikePinAdapter(UUID id, UUID userId, RequestCallback<StatusResponse> callback) {
        super(StatusResponse.class, "pins/" + id + "/likes/likedBy/" + userId, HttpMethod.DELETE, null, callback);
    }
}
