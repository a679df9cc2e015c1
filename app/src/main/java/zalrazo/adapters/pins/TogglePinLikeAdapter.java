/*
 * Flips a user's like on a pin using two requests in sequence. It first asks whether the user
 * already likes the pin, then sends a dislike if so or a like otherwise. The caller's callback
 * receives only the second request's reply.
 */
package zalrazo.adapters.pins;

import java.util.UUID;

import zalrazo.adapters.RequestCallback;
import zalrazo.pha.dto.StatusResponse;

public class TogglePinLikeAdapter {
    public TogglePinLikeAdapter(UUID id, UUID userId, RequestCallback<StatusResponse> callback) {
        // The lookup's error flag is not checked. Because UserLikedPinAdapter reports false when
        // it fails, a failed lookup leads to a like request.
        new UserLikedPinAdapter(id, userId, (boolValue, error) -> {
            if (boolValue) {
                dislikePin(id, userId, callback);
            } else {
                likePin(id, userId, callback);
            }
        });
    }

    private void likePin(UUID id, UUID userId, RequestCallback<StatusResponse> callback) {
        new LikePinAdapter(id, userId, callback);
    }

    private void dislikePin(UUID id, UUID userId, RequestCallback<StatusResponse> callback) {
        new DislikePinAdapter(id, userId, callback);
    }
}
