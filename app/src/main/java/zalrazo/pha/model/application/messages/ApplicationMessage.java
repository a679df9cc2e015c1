/*
 * Read-only message text and direction, plus the inherited id and creation time. The direction
 * tells which side of the thread wrote the text.
 */
package zalrazo.pha.model.application.messages;

import zalrazo.pha.model.TimestampEntity;

/**
 * One message of the thread between a user and the application's owner.
 */
public class ApplicationMessage extends TimestampEntity {

    private String message;

    private ApplicationMessageDirection messageDirection;

    public String getMessage() {
        return message;
    }

    public ApplicationMessageDirection getMessageDirection() {
        return messageDirection;
    }
}
