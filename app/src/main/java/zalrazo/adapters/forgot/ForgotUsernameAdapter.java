/*
 * Asks the server to recover a username for an email address. The constructor wraps the email in a
 * one-field Email body and POSTs it to forgot/username, and the StatusResponse goes back through
 * the caller's callback.
 */
package zalrazo.adapters.forgot;

import org.springframework.http.HttpMethod;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.pha.dto.StatusResponse;

public class ForgotUsernameAdapter extends AsyncAdapter<StatusResponse> {
    public ForgotUsernameAdapter(String email, RequestCallback<StatusResponse> callback) {
        super(StatusResponse.class, "forgot/username", HttpMethod.POST, emailMap(email), callback);
    }

    private static Email emailMap(String email) {
        Email e = new Email();
        e.setEmail(email);
        return e;
    }

    static class Email {
        private String email;

        public String getEmail() {
            return email;
        }

        void setEmail(String email) {
            this.email = email;
        }
    }
}
