/*
 * Asks the server whether a user has liked a pin, using "pins/<pin>/likes/likedBy/<user>", and
 * unwraps the nested value into a plain Boolean for the callback. TogglePinLikeAdapter uses the
 * result to choose between liking and disliking.
 */
package zalrazo.adapters.pins;

import java.util.UUID;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;

class UserLikedPinAdapter extends AsyncAdapter<UserLikedPinAdapter.UserLikedPinResponse> {
    public UserLikedPinAdapter(UUID id, UUID userId, RequestCallback<Boolean> callback) {
        super(UserLikedPinResponse.class, createUrl(id, userId), (response, error) -> {
            // Every missing level collapses to false, whether it is the response, the userLikedPin
            // object or its value. The error flag is passed through unchanged, so a reply whose
            // userLikedPin has no value yields false with error false.
            if (!error && response != null && response.getUserLikedPin() != null &&
                    response.getUserLikedPin().getValue() != null) {
                callback.onComplete(response.getUserLikedPin().getValue(), false);
            } else {
                callback.onComplete(false, error);
            }
        });
    }

    private static String createUrl(UUID pinId, UUID userId) {
        return "pins/" + pinId + "/likes/likedBy/" + userId;
    }

    /**
     * Shape of the reply: a userLikedPin object that wraps a nullable Boolean value.
     */
    static class UserLikedPinResponse {

        private BooleanResponse userLikedPin;

        BooleanResponse getUserLikedPin() {
            return userLikedPin;
        }

        public void setUserLikedPin(BooleanResponse userLikedPin) {
            this.userLikedPin = userLikedPin;
        }
    }

    static class BooleanResponse {
        private Boolean value;

        Boolean getValue() {
            return value;
        }

        public void setValue(Boolean value) {
            this.value = value;
        }
    }
}
