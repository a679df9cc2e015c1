/*
 * Fetches an email template of a chosen kind and gives the caller the EmailTemplate itself rather
 * than its wrapper. The constructor builds the path from TemplateType and sends the application id
 * as the applicationId parameter. It wraps the caller's callback in one that unwraps
 * EmailTemplateResponse, and a failed request reaches the caller as a null template with the error
 * flag set.
 */
package zalrazo.adapters.template;

import com.belnotra.weather.app.common.WeatherAppApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.pha.dto.templates.EmailTemplate;

public class EmailTemplateAdapter extends AsyncAdapter<EmailTemplateAdapter.EmailTemplateResponse> {

    public EmailTemplateAdapter(TemplateType templateType, RequestCallback<EmailTemplate> callback) {
        super(EmailTemplateResponse.class,
                url(templateType),
                appIdMap(),
                ((response, errorOccurred) -> {
                    if (errorOccurred) {
                        callback.onComplete(null, true);
                    } else {
                        callback.onComplete(response.getEmailTemplate(), false);
                    }
                }));
    }

    private static String url(TemplateType templateType) {
        // A null templateType throws NullPointerException at this switch, before any request is
        // made.
        switch (templateType) {
            case INVITE:
                return "templates/emails/invite";
            case SUPPORT:
                return "templates/emails/support";
            case KUDOS:
                return "templates/emails/kudos";
            default:
                return "templates/email";
        }
    }

    private static Map<String, UUID> appIdMap() {
        Map<String, UUID> map = new HashMap<>();
        map.put("applicationId", WeatherAppApplication.getApplicationId());
        return map;
    }

    @Override
    protected boolean useAuthHeader() {
        // Returns false from the base adapter's hook, so this request is built without the auth
        // header; unlike the user-scoped adapters, its path holds no logged-in user id.
        return false;
    }

    static class EmailTemplateResponse {
        private EmailTemplate emailTemplate;

        /**
         * Package-private getter, used only by the wrapped callback; the public setter is the one
         * the response body fills.
         */
        EmailTemplate getEmailTemplate() {
            return emailTemplate;
        }

        public void setEmailTemplate(EmailTemplate emailTemplate) {
            this.emailTemplate = emailTemplate;
        }
    }

    public enum TemplateType {
        INVITE,
        SUPPORT,
        KUDOS
    }

}
