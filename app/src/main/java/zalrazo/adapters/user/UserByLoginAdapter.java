/*
 * Fetches the user for the current login from users/byLogin and reports the result through
 * ByLoginCallback as a success flag plus the user.
 */
package zalrazo.adapters.user;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpStatusCodeException;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.model.user.UserResponse;
import zalrazo.pha.model.user.PhaUser;

public class UserByLoginAdapter extends AsyncAdapter<UserResponse> {

    public interface ByLoginCallback {
        void didLogin(boolean success, PhaUser user);
    }

    public UserByLoginAdapter(ByLoginCallback callback) {
        super(UserResponse.class, "users/byLogin", (response, errorOccurred) -> {
            // Success needs no error, a response, and a user inside it; any other outcome reports
            // false with a null user.
            if (!errorOccurred && response != null && response.getUser() != null) {
                callback.didLogin(true, response.getUser());
            } else {
                callback.didLogin(false, null);
            }
        });
    }

    @Override
    public String messageForError(Exception e) {
        if (e instanceof HttpStatusCodeException) {
            if (((HttpStatusCodeException) e).getStatusCode() == HttpStatus.UNAUTHORIZED) {
                return WeatherAppApplication.getContext().getString(R.string.incorrect_login);
            }
        }
        return super.messageForError(e);
    }

}
