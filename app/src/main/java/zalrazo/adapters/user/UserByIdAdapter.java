/*
 * Loads a user by id and passes the caller the PhaUser from the UserResponse wrapper, or null with
 * the error flag set when the request fails.
 */
package zalrazo.adapters.user;

import java.util.UUID;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.model.user.UserResponse;
import zalrazo.pha.model.user.PhaUser;

public class UserByIdAdapter extends AsyncAdapter<UserResponse> {

    public UserByIdAdapter(UUID userId, RequestCallback<PhaUser> callback) {
        super(UserResponse.class, "users/" + userId, (response, errorOccurred) -> {
            if (!errorOccurred) {
                callback.onComplete(response.getUser(), false);
            } else {
                callback.onComplete(null, true);
            }
        });
    }

}
