/*
 * Posts a new message from the current user to this application's message endpoint, wrapping the
 * text in a small object that the JSON converter sends as the body. Creating an instance sends the
 * request at once, and the server's status reply reaches the callback.
 */
package zalrazo.adapters.applicationMessages;

import com.belnotra.weather.app.common.WeatherAppApplication;

import org.springframework.http.HttpMethod;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.pha.dto.StatusResponse;

public class NewApplicationMessageAdapter extends AsyncAdapter<StatusResponse> {

    public NewApplicationMessageAdapter(String message, RequestCallback<StatusResponse> callback) {
        super(StatusResponse.class, "applications/" + WeatherAppApplication.getApplicationId() + "/messages/currentUser", HttpMethod.POST, generateMessage(message), callback);
    }

    private static ApplicationMessage generateMessage(String message) {
        return new ApplicationMessage(message);
    }

    /**
     * Jackson serializes it through its public getter, giving a body with a single "message"
     * property.
     */
    static class ApplicationMessage {
        private String message;

        ApplicationMessage(String message) {
            this.message = message;
        }

        public String getMessage() {
            return this.message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

}
