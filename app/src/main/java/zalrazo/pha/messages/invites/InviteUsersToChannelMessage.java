/*
 * Carries an invitation request as mutable bean state: the email addresses to invite, the target
 * channel id, the id of the inviting user and the application id. Each field has a plain getter
 * and setter with no checks, so any of them may be null.
 */
package zalrazo.pha.messages.invites;

import java.util.List;
import java.util.UUID;

class InviteUsersToChannelMessage {

    private List<String> emails;
    private UUID channelId;
    private UUID invitedBy;
    private UUID applicationId;

    public List<String> getEmails() {
        return emails;
    }

    public void setEmails(List<String> emails) {
        this.emails = emails;
    }

    public UUID getChannelId() {
        return channelId;
    }

    public void setChannelId(UUID channelId) {
        this.channelId = channelId;
    }

    public UUID getInvitedBy() {
        return invitedBy;
    }

    public void setInvitedBy(UUID invitedBy) {
        this.invitedBy = invitedBy;
    }

    public UUID getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(UUID applicationId) {
        this.applicationId = applicationId;
    }
}
