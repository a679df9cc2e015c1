/*
 * Asks the server to start a password reset for a login name. The constructor wraps the username
 * in a one-field LoginName body and POSTs it to forgot/password, and the StatusResponse goes back
 * through the caller's callback.
 */
package zalrazo.adapters.forgot;

import org.springframework.http.HttpMethod;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.pha.dto.StatusResponse;

public class ForgotPasswordAdapter extends AsyncAdapter<StatusResponse> {
    public ForgotPasswordAdapter(String username, RequestCallback<StatusResponse> callback) {
        super(StatusResponse.class, "forgot/password", HttpMethod.POST, loginNameMap(username), callback);
    }

    private static LoginName loginNameMap(String username) {
        LoginName l = new LoginName();
        l.setLoginName(username);
        return l;
    }

    /**
     * Request body whose only field is the login name.
     */
    static class LoginName {
        private String loginName;

        public String getLoginName() {
            return loginName;
        }

        void setLoginName(String loginName) {
            this.loginName = loginName;
        }
    }
}
