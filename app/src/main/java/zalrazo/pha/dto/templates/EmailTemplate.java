/*
 * Callers can only read the recipient, subject and body, since no setters are shown. Fields not
 * filled stay null.
 */
package zalrazo.pha.dto.templates;

/**
 * A mail the app composes for the user (invite, support, kudos).
 */
public class EmailTemplate {

    private String to;

    private String subject;

    private String body;

    public String getTo() {
        return to;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }
}
